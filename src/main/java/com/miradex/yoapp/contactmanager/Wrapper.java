/*
 * Mutable holder pairing a status code string with a populated flag; both fields are also public.
 */
package com.miradex.yoapp.contactmanager;

public class Wrapper {

	public String statusCode;
	
	public boolean populated;

	public boolean isPopulated() {
		return populated;
	}

	public void setPopulated(boolean populated) {
		this.populated = populated;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	
}
