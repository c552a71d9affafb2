/*
 * Holds the display data for one file group: an image resource id, a type label, an extension
 * label and an item count. Only the count can change after construction; the other three fields
 * are fixed.
 */
package com.miradex.filemanager;

public class FileGroupItem {
    private final int groupResourceId;
    private final CharSequence groupType;
    private final CharSequence groupExtension;
    private int groupItemCount;

    public FileGroupItem(int groupResourceId, CharSequence groupType, CharSequence groupExtension, int groupItemCount) {
        this.groupResourceId = groupResourceId;
        this.groupType = groupType;
        this.groupExtension = groupExtension;
        this.groupItemCount = groupItemCount;
    }

    public int getGroupResourceId() {
        return groupResourceId;
    }

    public CharSequence getGroupType() {
        return groupType;
    }

    public CharSequence getGroupExtension() {
        return groupExtension;
    }

    public int getGroupItemCount() {
        return groupItemCount;
    }

    /**
     * Replaces the count in place. The adapter reads it again in getView, so the new count shows
     * the next time that row is drawn.
     */
    public void setGroupItemCount(int groupItemCount) {
        this.groupItemCount = groupItemCount;
    }
}
