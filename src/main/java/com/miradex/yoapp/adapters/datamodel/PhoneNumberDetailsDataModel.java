/*
 * Holds one phone-number row with its contact lookup key, contact and raw contact ids, display
 * name, favourite status and raw contact version. The ids and the favourite status are kept as
 * strings.
 */
package com.miradex.yoapp.adapters.datamodel;

public class PhoneNumberDetailsDataModel {

	private String lookUpKey;
	private String CONTACT_ID;
	private String RAW_CONTACT_ID;
	private String CONTACT_DISPLAY_NAME;
	private String number;
	private String FAVORITE_STATIUS;
	private int version;
	
	public String getLookUpKey() {
		return lookUpKey;
	}
	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
	public String getCONTACT_DISPLAY_NAME() {
		return CONTACT_DISPLAY_NAME;
	}
	public void setCONTACT_DISPLAY_NAME(String cONTACT_DISPLAY_NAME) {
		CONTACT_DISPLAY_NAME = cONTACT_DISPLAY_NAME;
	}
	public String getCONTACT_ID() {
		return CONTACT_ID;
	}
	public void setCONTACT_ID(String cONTACT_ID) {
		CONTACT_ID = cONTACT_ID;
	}
	public String getRAW_CONTACT_ID() {
		return RAW_CONTACT_ID;
	}
	public void setRAW_CONTACT_ID(String rAW_CONTACT_ID) {
		RAW_CONTACT_ID = rAW_CONTACT_ID;
	}
	/**
	 * Stored in the field named version; it reads 0 until set.
	 */
	public void setRawContactVersion(int version){
		this.version = version;
	}
	public int getRawContactVersion(){
		return this.version;
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getFAVORITE_STATIUS() {
		return FAVORITE_STATIUS;
	}
	/**
	 * This setter, spelled FAVORITE_STATUS, writes the field FAVORITE_STATIUS, which
	 * getFAVORITE_STATIUS reads.
	 */
	public void setFAVORITE_STATUS(String fAVORITE_STATIUS) {
		FAVORITE_STATIUS = fAVORITE_STATIUS;
	}
	
	
}
