package pws.scanem.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture from a uri, scaled down to fit a given size.
 */
public class ImageLoadingUtils {
    Context context;

    public ImageLoadingUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns the picture scaled down, keeping its shape, to fit width x height; null when it
     * cannot be read.
     */
    public Bitmap compress(Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: fills outWidth and outHeight without decoding any pixels.
            decode(uri, options);
            // Decode at the largest power-of-two reduction that still covers the target size.
            options.inSampleSize = 1;
            // E.g. 4000 x 3000 into 500 x 500: 2 and 4 pass (1000 x 750 still covers), 8 gives 500
            // x 375, which fails the height, so 4 is kept.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Opens the uri again, because the first stream is already closed.
            Bitmap bitmap = decode(uri, options);
            // Null when the data cannot be decoded as a picture.
            if (bitmap == null) {
                return null;
            }
            // Never scales up, since scale is at most 1; the example above ends at 0.5, giving 500
            // x 375.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            // At least 1 pixel on each side, since createScaledBitmap rejects 0.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
