/*
 * Single-method contract for contact jobs such as CacheFrequentContactsCommand.
 */
package com.miradex.yoapp.architecture.control.contact;

public interface ContactCommand {
	
	public void executeContactCommand();

}
