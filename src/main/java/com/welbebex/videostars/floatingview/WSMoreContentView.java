/*
 * Builds the More menu in code in a fixed order, so the click listener gets 0 for Take video, 1
 * for Take photo and 2 for the Recent group, which stacks the thumbnail circle above its label.
 */
package com.welbebex.videostars.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camerasideas.instashot.common.CircleView;
import com.videoshow.star.videostars.R;

/** The More menu: Take video, Take photo and Recent, whose CircleView shows the newest capture. */
public class WSMoreContentView extends FloatingActionContentView {
    private final CircleView circleView;

    public WSMoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem(button(R.string.take_video));
        addItem(button(R.string.take_photo));
        LinearLayout recent = new LinearLayout(context);
        recent.setOrientation(VERTICAL);
        // 48 dp in pixels; at a density of 3 the circle is 144 pixels square, and the int cast
        // truncates any fraction.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        circleView = new CircleView(context);
        recent.addView(circleView, new LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText(R.string.recent);
        recent.addView(label);
        addItem(recent);
    }

    private Button button(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    public CircleView getCircleView() {
        return circleView;
    }
}
