// Stand-in for uCrop (com.yalantis.ucrop, not served by the registries here): crops at once, without uCrop's editing screen.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Starts {@link UCropActivity}, which writes the centred largest part of the source image that has
 * the aspect ratio to the destination as a JPEG, and answers RESULT_OK with the destination.
 */
public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropIntent.putExtra(EXTRA_COMPRESSION_QUALITY, options.compressionQuality);
        return this;
    }

    /** The fragment gets the crop in onActivityResult(requestCode); read it with {@link #getOutput}. */
    public void start(Context context, Fragment fragment, int requestCode) {
        cropIntent.setClass(context, UCropActivity.class);
        fragment.startActivityForResult(cropIntent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Crop options; without the editing screen, only the compression quality has an effect. */
    public static class Options {

        int compressionQuality = 90;

        public void setCompressionQuality(int compressionQuality) {
            this.compressionQuality = compressionQuality;
        }

        /**
         * This and setStatusBarColor do nothing here, while uCrop colours its crop screen's
         * toolbar and status bar with them.
         */
        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }
    }
}
