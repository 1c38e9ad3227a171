/*
 * Clips a Volley network image to a circle before it is drawn; circle builds the clip path shared
 * with CircularImageView1.
 */
package pws.scanem.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a circle.
 */
public class CircularImageView extends NetworkImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(circle(getWidth(), getHeight()));
        super.onDraw(canvas);
    }

    static Path circle(int width, int height) {
        Path path = new Path();
        // The circle is centred in the view, with a radius of half the shorter side. For example,
        // 200 by 100 gives centre (100, 50) and radius 50, and float division keeps half pixels
        // for odd sizes.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        return path;
    }
}
