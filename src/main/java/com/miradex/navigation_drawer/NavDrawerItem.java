package com.miradex.navigation_drawer;

/**
 * An entry of the older navigation drawer; CreateHotspotOrInstantTransfer only keeps a list of
 * them.
 */
public class NavDrawerItem {
}
