/*
 * Declares one callback that passes a boolean update flag to its implementer.
 */
package com.miradex.yoapp.callback;

public interface UserFeedbackUpdateUICallBack {
	public void onUIUpdate(boolean isUpdate);
}
