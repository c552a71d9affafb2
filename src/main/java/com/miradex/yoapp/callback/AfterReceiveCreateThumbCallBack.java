/*
 * Declares one callback, saveComplete, that hands a ContentBuilder to its implementer.
 */
package com.miradex.yoapp.callback;

import com.miradex.layer.api.builder.ContentBuilder;

public interface AfterReceiveCreateThumbCallBack {
	public void saveComplete(ContentBuilder contentBuilder);
}
