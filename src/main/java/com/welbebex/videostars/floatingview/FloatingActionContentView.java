/*
 * A LinearLayout whose subclasses add items in order; each item gets a generated view id and a
 * click listener that reports its insertion index, so the first item added reports 0 and the
 * second 1. The listener is read at click time, so it can be set after the items are added, but
 * touch dimming reaches only the items added before setButtonTouchListener is called.
 */
package com.welbebex.videostars.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.camerasideas.instashot.common.ButtonTouchListener;

import java.util.ArrayList;
import java.util.List;

/** A row of menu items; a click on item i reports i to the listener. */
public class FloatingActionContentView extends LinearLayout {
    public interface MoreItemClickListener {
        /**
         * viewId receives the item's index, not its generated view id.
         */
        void onMoreItemClicked(int viewId, View view);
    }

    private final List<View> items = new ArrayList<>();
    private MoreItemClickListener listener;

    public FloatingActionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void addItem(View item) {
        final int index = items.size();
        item.setId(View.generateViewId());
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreItemClicked(index, v);
            }
        });
        items.add(item);
        addView(item);
    }

    public void setMoreItemClickListener(MoreItemClickListener listener) {
        this.listener = listener;
    }

    public void setButtonTouchListener(ButtonTouchListener touchListener) {
        for (View item : items) {
            item.setOnTouchListener(touchListener);
        }
    }

    /** The id of the item that view is, else View.NO_ID. */
    public int getItemViewId(View view) {
        return items.contains(view) ? view.getId() : View.NO_ID;
    }
}
