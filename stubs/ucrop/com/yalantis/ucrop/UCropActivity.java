// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not served by the registries here): crops the centre of the image at once; uCrop's editing UI is not reproduced.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source image (scaled down to at most {@link #MAX_SIDE} pixels a side), cuts out the
 * centred largest rectangle of the aspect ratio (the whole image when no ratio was given), writes
 * it as a JPEG of the compression quality to the destination, answers RESULT_OK with the
 * destination and finishes. A failure finishes without a result (RESULT_CANCELED).
 */
public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap image = decode(source);
            if (image != null) {
                Bitmap cropped = crop(image,
                        intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                        intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
                try (OutputStream out = openOutput(destination)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG,
                            intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
                }
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "crop failed: " + source, e);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = openInput(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static Bitmap crop(Bitmap image, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width * ratioY > height * ratioX) {
            width = Math.max(1, Math.round(height * ratioX / ratioY));
        } else {
            height = Math.max(1, Math.round(width * ratioY / ratioX));
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot write " + uri);
        }
        return out;
    }
}
