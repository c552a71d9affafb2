/*
 * Describes one phone number of a contact: the number, its type label and whether it is primary.
 * The strings default to empty and the primary flag to false until set.
 */
package com.miradex.yoapp.adapters.datamodel;

import java.io.Serializable;

public class MultiplePhoneNumberListDataModel implements Serializable {
	
	String phoneNumber ="";
	String phoneNumberType="";
	boolean isPrimary;
	
	public void setPhoneNumber( String number ){
		phoneNumber = number;
	}
	
	public String getPhoneNumber(){
		return phoneNumber;
	}
	
	public void setPhoneNumberIsPrimary( boolean isprimary ){
		isPrimary = isprimary;
	}
	
	public boolean getPhoneNumberIsPrimary(){
		return isPrimary;
	}
	
	public void setPhoneNumberType( String type ){
		phoneNumberType = type;
	}
	
	public String getPhoneNumberType(){
		return phoneNumberType;
	}
	

}
