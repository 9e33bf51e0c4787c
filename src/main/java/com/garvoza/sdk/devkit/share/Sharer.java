package com.garvoza.sdk.devkit.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvoza.sdk.devkit.R;
import com.garvoza.sdk.devkit.XAPP;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares a web page: to a WeChat chat or Moments through the WeChat open SDK (with the request's
 * bitmap as thumbnail), to a QQ chat or Qzone through the QQ SDK (with the request's local image
 * path). The app ids come from the settings resource. WeChat's answer is not awaited; QQ's goes to
 * the listener set here (null: nobody is told).
 */
public class Sharer {

    /** WeChat refuses thumbnails over 32 KB; a 150 px JPEG stays well under. */
    private static final int THUMB_SIZE = 150;

    /**
     * Used only for WeChat. The QQ and Qzone methods take their own activity argument.
     */
    private final Activity activity;
    /**
     * One listener serves both QQ and Qzone shares. It must be set before sharing to take effect.
     */
    private IUiListener qqShareListener;

    public Sharer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null is allowed, and then nobody is told of QQ's answer.
     */
    public void setQQShareListener(IUiListener listener) {
        qqShareListener = listener;
    }

    public void share2Wechat(ShareReq req) {
        share2Wx(req, SendMessageToWX.Req.WXSceneSession);
    }

    public void share2Moments(ShareReq req) {
        share2Wx(req, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Shares from the activity passed here, not the one given to the constructor.
     */
    public void share2QQ(Activity activity, ShareReq req) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, req.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, req.getDescription());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, req.getShareUrl());
        // A local file path, unlike the bitmap used for WeChat.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, req.getImageUrl());
        tencent().shareToQQ(activity, params, qqShareListener);
    }

    public void share2Qzone(Activity activity, ShareReq req) {
        ArrayList<String> images = new ArrayList<>();
        // A null or empty path is left out, so Qzone gets an empty list rather than a null entry.
        if (!TextUtils.isEmpty(req.getImageUrl())) {
            images.add(req.getImageUrl());
        }
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, req.getTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, req.getDescription());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, req.getShareUrl());
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent().shareToQzone(activity, params, qqShareListener);
    }

    private void share2Wx(ShareReq req, int scene) {
        // A new API object is created and registered for every share.
        String appId = XAPP.instance().ctx().getString(R.string.xapp_wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // WeChat needs the app registered before sendReq.
        api.registerApp(appId);

        // The page url is what the chat opens. Title and description are only shown with it.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(req.getShareUrl()));
        msg.title = req.getTitle();
        msg.description = req.getDescription();
        if (req.getImage() != null) {
            // Scaled to 150 × 150 whatever the aspect ratio, so non-square images are stretched.
            // The request's own bitmap is not changed.
            msg.setThumbImage(Bitmap.createScaledBitmap(req.getImage(), THUMB_SIZE, THUMB_SIZE, true));
        }

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        // The millisecond suffix gives each request its own transaction tag.
        wxReq.transaction = "webpage" + System.currentTimeMillis();
        wxReq.message = msg;
        // WXSceneSession sends to a chat, WXSceneTimeline to Moments.
        wxReq.scene = scene;
        api.sendReq(wxReq);
    }

    private Tencent tencent() {
        String appId = XAPP.instance().ctx().getString(R.string.xapp_qq_app_id);
        // A new Tencent instance is created for every share.
        return Tencent.createInstance(appId, XAPP.instance().ctx());
    }

    /** What to share: a web page (title, description, url) and its picture. */
    public static class ShareReq {

        private String title;
        private String description;
        private String shareUrl;
        /** The picture as a bitmap, for WeChat and Moments. */
        private Bitmap image;
        /** The picture as a local file path, for QQ and Qzone. */
        private String imageUrl;

        /**
         * Setters return this, so a request can be built in one chain.
         */
        public ShareReq setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareReq setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareReq setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public ShareReq setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public ShareReq setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public Bitmap getImage() {
            return image;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
