package com.miradex.layer.misc.discover.callback;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.util.List;

/**
 * CallBack for Content Thumb request for remote buddy
 */
public interface ContentThumbCallBack {
	/**
	 * "final" on these parameters does not bind implementing methods.
	 */
	void onReceiveContent(final List<ContentModel> contentModels, final ContentModel contentModel, final String address);
}
