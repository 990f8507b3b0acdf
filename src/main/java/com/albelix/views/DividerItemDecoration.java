/*
 * Gives each RecyclerView row one extra pixel of space below it, then after the rows are drawn
 * paints a 1-pixel line across the list's padded width at the bottom of each attached child except
 * the last one laid out.
 */
package com.albelix.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1-pixel light grey line under every row but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public DividerItemDecoration() {
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reserves 1px under each item so the line drawn later sits in that gap instead of over
        // the next row's content.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stopping one short of getChildCount() skips the last attached child, which is the last
        // visible row and not necessarily the last adapter item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The half-pixel offset centres the 1px stroke on the pixel row reserved under the
            // child.
            float y = child.getBottom() + 0.5f;
            canvas.drawLine(left, y, right, y, paint);
        }
    }
}
