/*
 * Base content item holding a file path and a thumbnail path, which subclasses extend.
 */
package com.miradex.message.data.model.content;

public abstract class Content {
    /*
     * Config
     */
    public String path;
    public String thumbPath;
}
