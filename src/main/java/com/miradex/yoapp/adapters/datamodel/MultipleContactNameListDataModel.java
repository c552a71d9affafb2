/*
 * Groups one contact name with its phone numbers. The name defaults to an empty string, and the
 * list stays null until setPhoneNumberList stores the caller's list itself rather than a copy.
 */
package com.miradex.yoapp.adapters.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MultipleContactNameListDataModel implements Serializable {

	String contactName="";
	ArrayList<MultiplePhoneNumberListDataModel> contactList;
	
	public void setContactName( String cotactname ){
		contactName = cotactname;
	}
	
	public String getContactName(){
		return contactName;
	}
	
	public void setPhoneNumberList( ArrayList<MultiplePhoneNumberListDataModel> list ){
		contactList = list;
	}
	
	public ArrayList<MultiplePhoneNumberListDataModel> getPhoneNumberList(){
		return contactList;
	}
}
