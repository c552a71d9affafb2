/*
 * Progress callbacks: one reports a completed part of a total, the other a single request or
 * status code.
 */
package com.miradex.yoapp.architecture.control.contact;

public interface ContactCallBack {
	
	public void updateUpon(int percentComplete, int totalValue);
	public void updateUpon(int requestFor);
}
