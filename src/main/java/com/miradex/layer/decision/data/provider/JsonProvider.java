/*
 * Groups short JSON key names in a package-private interface; the private constructor keeps the
 * class from being instantiated.
 */
package com.miradex.layer.decision.data.provider;

public class JsonProvider {

    private JsonProvider() {
    }

    interface JsonKey {
        String KEY_FROM = "fr";
        String KEY_TO = "to";
        String KEY_TYPE = "t";
        String KEY_DATA_TYPE = "dt";
        String KEY_CONTENTS = "c";
        String KEY_CONTENT_IDS = "ci";
    }
}
