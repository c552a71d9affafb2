/*
 * Request code used when asking for location permission.
 */
package com.miradex.yoapp.architecture.control.constant;

public interface HypernetConstants {
    public static final int REQUEST_CODE_FOR_LOCATION_PERMISSION = 0x43;
}
