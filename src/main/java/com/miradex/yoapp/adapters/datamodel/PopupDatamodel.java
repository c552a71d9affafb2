package com.miradex.yoapp.adapters.datamodel;

/**
 * Sender details for a popup. There is no constructor with arguments and no field defaults, so
 * every getter returns null until its setter is called.
 */
public class PopupDatamodel {

	private String senders_imgString;
	private String senders_name;
	private String senders_ip;
	private String msg;
	private String type;
	private String local_or_internet;
	private String pho_num;
	private String myName;
	private String co_id;
	private String disp_name;
	

	
	public String getSenders_name() {
		return senders_name;
	}

	public void setSenders_name(String senders_name) {
		this.senders_name = senders_name;
	}

	public String getSenders_ip() {
		return senders_ip;
	}

	public void setSenders_ip(String senders_ip) {
		this.senders_ip = senders_ip;
	}

	public String getSenders_imgString() {
		return senders_imgString;
	}

	public void setSenders_imgString(String senders_imgString) {
		this.senders_imgString = senders_imgString;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPho_num() {
		return pho_num;
	}

	public void setPho_num(String pho_num) {
		this.pho_num = pho_num;
	}

	/**
	 * Local or internet is kept as a String, not a boolean.
	 */
	public String getLocal_or_internet() {
		return local_or_internet;
	}

	public void setLocal_or_internet(String local_or_internet) {
		this.local_or_internet = local_or_internet;
	}
	
	
	/**
	 * Holds a name separate from the sender's name and from the display name.
	 */
	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}


	/**
	 * get the contact ID of the present sender
	 * @return the contact ID
	 */
	
	public String getCo_id() {
		return co_id;
	}
	/**
	 * Set the contact Id of the Present sender
	 * @param co_id the contact ID
	 */
	public void setCo_id(String co_id) {
		this.co_id = co_id;
	}
	
	/**
	 * Get the contact display name
	 * @return the display name
	 */
	public String getDisp_name() {
		return disp_name;
	}
	/**
	 * Set the contact display name
	 * @param disp_name the display name
	 */
	public void setDisp_name(String disp_name) {
		this.disp_name = disp_name;
	}
	
}
