/*
 * Date header row whose headerText is Today, Yesterday or a weekday.
 */
package com.miradex.activity_feed.model;

public class HeaderFeed extends Feed{
    public String headerText;
}
