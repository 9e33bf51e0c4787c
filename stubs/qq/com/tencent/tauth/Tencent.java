// Stand-in for the Tencent QQ SDK's entry point (com.tencent.tauth, not served by Maven Central): sharing needs the QQ app, which is not here, so every share fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The QQ SDK hands a share to the QQ app. There is no QQ app here, so each share reports
 * "QQ is not installed" to its listener (when one is given) and does nothing else.
 */
public class Tencent {

    public static final int ERROR_NOT_INSTALLED = -1;

    /** The app id and context would tie the shares to this app in the QQ app; nothing to tie here. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
        }
    }
}
