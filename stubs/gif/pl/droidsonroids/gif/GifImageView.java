// Stand-in for android-gif-drawable (pl.droidsonroids.gif; the real one needs its native decoder): an ImageView that shows GIF resources as GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * An ImageView whose image resource (setImageResource, or android:src / android:background in
 * XML) becomes a {@link GifDrawable} when it is a GIF; any other resource is shown as ImageView
 * shows it.
 */
public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readXml(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readXml(attrs);
    }

    /**
     * Only this method and the XML attributes turn a GIF into a GifDrawable here; the library's
     * GifImageView does this in setBackgroundResource and setImageURI too.
     */
    @Override
    public void setImageResource(int resId) {
        GifDrawable gif = gifOrNull(resId);
        if (gif != null) {
            setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }

    private void readXml(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        GifDrawable srcGif = gifOrNull(src);
        if (srcGif != null) {
            setImageDrawable(srcGif);
        }
        int background = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        GifDrawable backgroundGif = gifOrNull(background);
        if (backgroundGif != null) {
            setBackground(backgroundGif);
        }
    }

    private GifDrawable gifOrNull(int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return new GifDrawable(getResources(), resId);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }
}
