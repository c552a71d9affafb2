/*
 * Single-method contract for handing an integer message code and an integer case value to whoever
 * implements it.
 */
package com.miradex.yoapp.architecture.control.contact;

public interface UICallback {

	public void update(int message, int caseValue);
	
}
