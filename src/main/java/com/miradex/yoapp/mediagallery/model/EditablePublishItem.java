package com.miradex.yoapp.mediagallery.model;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

/**
 * An item being edited before publishing; PublishAdapter sets which of its fields has the focus
 * (the setters take Boolean, as the adapter looks them up by reflection).
 */
public class EditablePublishItem extends ContentModel {

    public void setIsDescriptionOnFocussed(Boolean focussed) {
        setDescriptionOnFocussed(focussed);
    }

    public void setTitleOnFocussed(Boolean focussed) {
        setSetTitleOnFocussed(focussed);
    }
}
