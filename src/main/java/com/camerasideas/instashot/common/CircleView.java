/*
 * Crops the image to fill the view, then clips every draw to a circle centred in the view.
 */
package com.camerasideas.instashot.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/** An ImageView whose image is drawn clipped to a circle. */
public class CircleView extends ImageView {
    private final Path circle = new Path();

    public CircleView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side, so a 96 by 48 view gets a circle of radius 24
        // centred at (48, 24); the path is rebuilt each draw, so size changes are picked up.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
