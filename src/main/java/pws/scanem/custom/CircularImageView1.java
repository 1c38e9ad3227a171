/*
 * Draws a local image inside the same circle as CircularImageView, setting the clip before the
 * image draws so nothing outside the circle shows.
 */
package pws.scanem.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A local image drawn inside a circle.
 */
public class CircularImageView1 extends ImageView {

    public CircularImageView1(Context context) {
        super(context);
    }

    public CircularImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(CircularImageView.circle(getWidth(), getHeight()));
        super.onDraw(canvas);
    }
}
