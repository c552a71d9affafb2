package com.miradex.yoapp.mediagallery.fragment;

import android.provider.MediaStore;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.util.List;

/**
 * The Camera tab: the photos taken with the camera (DCIM), newest first.
 */
public class CameraFragment extends PhotoFragment {

    public CameraFragment() {
        TAG = "Media - Camera tab";
    }

    @Override
    protected void register() {
        mediaActivity.setCurrentCameraFragment(this);
    }

    @Override
    protected List<ContentModel> load() {
        return loadImages(MediaStore.Images.Media.DATA + " LIKE ?", new String[]{"%/DCIM/%"});
    }
}
