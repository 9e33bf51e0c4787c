// Stand-in for the Tencent QQ SDK's QzoneShare keys (com.tencent.connect.share, not served by Maven Central): the Bundle keys of a share to Qzone.
package com.tencent.connect.share;

public class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    /** A web page with text and images. */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    /** An ArrayList of image urls or paths to image files on this device. */
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
