/*
 * Callback contract for reporting a reaction to an item and its type.
 */
package com.miradex.yoapp.modules.settings;

public interface ContentReactionListener {
    public void onContentReaction(String item, String itemType);

}
