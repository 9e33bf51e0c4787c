// Stand-in for the Tencent QQ SDK's QQShare keys (com.tencent.connect.share, not served by Maven Central): the Bundle keys of a share to a QQ chat.
package com.tencent.connect.share;

public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    /** A web page: title, summary, target url and an image. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    /** A path to an image file on this device. */
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
}
