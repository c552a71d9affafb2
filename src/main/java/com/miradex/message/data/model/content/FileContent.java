/*
 * A file found on storage, with its name; its own thumbPath field hides the inherited one.
 */
package com.miradex.message.data.model.content;

public class FileContent extends Content {
    /*
     * Config
     */
    public String name;
    public String thumbPath;
}
