/*
 * Contract for one step of the Facebook flow that FBRegisterManager queues and runs.
 */
package com.miradex.yoapp.architecture.control.facebook;

public interface FBRegisterCommand {

	public void executeCommand();
	public void stopCommand();
}
