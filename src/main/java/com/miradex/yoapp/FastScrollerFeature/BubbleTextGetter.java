/*
 * Supplies the text the fast scroller's bubble shows for an adapter position.
 */
package com.miradex.yoapp.FastScrollerFeature;

public interface BubbleTextGetter
{
    String getTextToShowInBubble(int position);
}
