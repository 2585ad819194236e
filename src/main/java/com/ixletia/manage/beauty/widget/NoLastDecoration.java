/*
 * A RecyclerView divider decoration that reserves space for a divider and draws it below each item
 * (vertical) or to its right (horizontal), except after the last adapter item. getItemOffsets and
 * onDraw both ask isLast, so the space reserved and the strips drawn always match. Both methods
 * draw from a drawable kept in this class's own field, which setDrawable keeps in step with the
 * parent.
 */
package com.ixletia.manage.beauty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * DividerItemDecoration that draws no divider after the last row (or column). The drawable is
 * kept here because the parent's copy is private.
 */
public class NoLastDecoration extends DividerItemDecoration {
    /**
     * Picks the axis in both onDraw and getItemOffsets.
     */
    private final int orientation;
    /**
     * This is null when getDrawable gave nothing at construction; then no space is reserved and
     * nothing is drawn.
     */
    private Drawable divider;
    /**
     * One Rect is reused for every child on every frame instead of allocating one per child.
     */
    private final Rect bounds = new Rect();

    public NoLastDecoration(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
        divider = getDrawable();
    }

    @Override
    public void setDrawable(@NonNull Drawable drawable) {
        super.setDrawable(drawable);
        divider = drawable;
    }

    /**
     * Besides the true last item, this returns true when there is no adapter or the view has no
     * adapter position (NO_POSITION), so such views get no divider. For example, with 5 items,
     * position 4 is last.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        c.save();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // These bounds include the offsets added by getItemOffsets, so their bottom (or right)
            // edge is the outer edge of the reserved strip, where the divider goes.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // The child's translation is added so the divider moves with the item while it
                // animates.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // Example: bounds.bottom 200 and an intrinsic height of 2 draw the divider from
                // 198 to 200, across the width inside the parent's horizontal padding.
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The offset equals the divider's intrinsic size, which is the exact strip onDraw fills.
        // The last item and a null divider get a zero rect.
        if (divider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
