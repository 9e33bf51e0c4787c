// Stand-in for android-gif-drawable (pl.droidsonroids.gif; the real one needs its native decoder): draws a GIF's first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF as a Drawable that does not animate: it draws the first frame (decoded with
 * BitmapFactory) scaled to its bounds. The frame count and the duration are read from the GIF's
 * blocks: one frame per image descriptor, each lasting its graphic control delay, or 100 ms when
 * it has none or one under 20 ms (as browsers do). Its intrinsic size is the GIF's screen size.
 */
public class GifDrawable extends Drawable {

    private static final int DEFAULT_FRAME_MS = 100;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Bitmap firstFrame;
    private final int width;
    private final int height;
    private final int numberOfFrames;
    private final int duration;
    private int loopCount;

    /** Reads a GIF resource; throws IOException when it is not a GIF. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(readAll(res.openRawResource(id)));
    }

    private GifDrawable(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        width = u16(data, 6);
        height = u16(data, 8);
        int[] framesAndDuration = countFrames(data);
        numberOfFrames = framesAndDuration[0];
        duration = framesAndDuration[1];
        firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** How many times the animation should play (0 = forever); kept only, nothing animates. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * getLoopCount gives 0 until setLoopCount is called, whatever loop count the GIF holds; the
     * library's GifDrawable reads that count from the file.
     */
    public int getLoopCount() {
        return loopCount;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    /** Length of one loop in milliseconds. */
    public int getDuration() {
        return duration;
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /** {frames, duration in ms}, walking the blocks after the header; stops at the trailer or a broken block. */
    private static int[] countFrames(byte[] data) {
        int pos = 10;
        int packed = data[pos] & 0xFF;
        pos += 3;
        if ((packed & 0x80) != 0) {
            pos += 3 * (1 << ((packed & 0x07) + 1));
        }
        int frames = 0;
        int total = 0;
        int delay = -1;
        while (pos < data.length) {
            int block = data[pos++] & 0xFF;
            if (block == 0x21) {
                if (pos >= data.length) {
                    break;
                }
                int label = data[pos++] & 0xFF;
                if (label == 0xF9 && pos + 4 < data.length) {
                    delay = u16(data, pos + 2);
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2C) {
                if (pos + 9 > data.length) {
                    break;
                }
                int imagePacked = data[pos + 8] & 0xFF;
                pos += 9;
                if ((imagePacked & 0x80) != 0) {
                    pos += 3 * (1 << ((imagePacked & 0x07) + 1));
                }
                pos += 1; // LZW minimum code size
                pos = skipSubBlocks(data, pos);
                frames++;
                total += delay >= 2 ? delay * 10 : DEFAULT_FRAME_MS;
                delay = -1;
            } else {
                break; // 0x3B trailer, or a broken file
            }
        }
        return new int[] {frames, total};
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos < data.length) {
            int size = data[pos++] & 0xFF;
            if (size == 0) {
                return pos;
            }
            pos += size;
        }
        return data.length;
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
