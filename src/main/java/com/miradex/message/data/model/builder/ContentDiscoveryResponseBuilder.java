/*
 * Holds one shared builder instance, created lazily on the first getInstance call; the private
 * constructor keeps other classes from creating more instances.
 */
package com.miradex.message.data.model.builder;

import com.miradex.message.data.model.Response;

import org.json.JSONObject;

public class ContentDiscoveryResponseBuilder {
    private static ContentDiscoveryResponseBuilder sContentDiscoveryResponseBuilder;

    private ContentDiscoveryResponseBuilder() {

    }

    /**
     * Synchronized so two threads making the first call together cannot both see null and create
     * two builders.
     */
    public static synchronized ContentDiscoveryResponseBuilder
    getInstance() {
        if (sContentDiscoveryResponseBuilder == null) {
            sContentDiscoveryResponseBuilder = new
                    ContentDiscoveryResponseBuilder();
        }
        return sContentDiscoveryResponseBuilder;
    }

    public Response buildResponse(JSONObject jsonObject) {
        return null;
    }
}
