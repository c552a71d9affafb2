/*
 * Holder pairing a content message with its Request; setContent replaces both at once, so the two
 * always come from the same call.
 */
package com.miradex.message.data.model;

public class ContentInfoDataModel {
    ContentMessage contentMessage;
    Request contentRequest;

    public void setContent(ContentMessage contentMessage, Request request) {
        this.contentMessage = contentMessage;
        this.contentRequest = request;
    }

    public ContentMessage getContentMessage() {
        return contentMessage;
    }

    public Request getContentRequest() {
        return contentRequest;
    }

}
