/*
 * Finds its menu as the first direct child that is a WSMoreContentView and shows or hides it by
 * visibility, using GONE so a collapsed menu takes no space. Every call searches the children
 * again, so the menu has to be a direct child of this layout.
 */
package com.welbebex.videostars.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the More menu; expanded means the menu shows. */
public class WSMoreFrameLayout extends FrameLayout {
    public WSMoreFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WSMoreContentView getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WSMoreContentView) {
                return (WSMoreContentView) getChildAt(i);
            }
        }
        return null;
    }

    public boolean isExpanded() {
        return getContentView().getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        getContentView().setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
    }

    public void collapse() {
        getContentView().setVisibility(View.GONE);
    }
}
