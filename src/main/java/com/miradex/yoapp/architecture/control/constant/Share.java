/*
 * Request codes for the camera, crop and gallery flows, and a marker string for deleted published
 * content.
 */
package com.miradex.yoapp.architecture.control.constant;

public interface Share {

    int REQUEST_FOR_OPEN_CAMERA =0x47;
    int REQUEST_FOR_CROP_IMAGE  =0x48;
    int REQUEST_FOR_GALLERY_IMAGE  =0x49;
    String PUBLISH_CONTENT_DELETED = "PUBLISH_CONTENT_DELETED";

}
