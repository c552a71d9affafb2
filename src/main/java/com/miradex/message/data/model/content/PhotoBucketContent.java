/*
 * A photo folder: its name is the caption, and count holds how many photos it has.
 */
package com.miradex.message.data.model.content;

public class PhotoBucketContent extends Content {
    /*
     * Config
     */
    public boolean isFolder;
    public String caption;
    public int count;
}
