/*
 * One photo item, with a folder flag beside the inherited file and thumbnail paths.
 */
package com.miradex.message.data.model.content;

public class PhotoContent extends Content {
    /*
     * Config
     */
    public boolean isFolder;
}
