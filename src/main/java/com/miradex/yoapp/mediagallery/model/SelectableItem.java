package com.miradex.yoapp.mediagallery.model;

import com.miradex.yoapp.mediagallery.interfaces.Selectable;

/**
 * A media item of the gallery lists that can be selected: a file with its thumbnail, caption and
 * size, and for music and videos their duration, album and artist.
 */
public abstract class SelectableItem implements Selectable {

    private boolean selected;

    public abstract String getPath();

    public abstract String getThumbPath();

    public abstract String getCaption();

    public abstract long getSize();

    public abstract long getMediaDuration();

    public abstract String getAlbum();

    public abstract String getArtist();

    @Override
    public void alterSelection() {
        selected = !selected;
    }

    @Override
    public void setSelection(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
