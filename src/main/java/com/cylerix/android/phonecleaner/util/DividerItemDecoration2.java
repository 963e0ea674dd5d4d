/*
 * Draws a divider between RecyclerView rows in a vertical or horizontal list and reserves room for
 * it. getItemOffsets reserves the drawable's intrinsic height (vertical) or width (horizontal)
 * next to each decorated item. onDraw paints the drawable into that gap for the rows now laid out.
 * An optional DecorationFilter gets the adapter position and view type in both methods and decides
 * which items are decorated. With no filter, every item gets space in getItemOffsets.
 */
package com.cylerix.android.phonecleaner.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.R;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic size sets both the reserved gap and the drawn thickness; the constructor loads
     * it from resId.
     */
    private Drawable divider;
    /**
     * Solid, anti-aliased fill in R.color.line_symbol, drawn only behind an inset vertical
     * divider.
     */
    private Paint dividerPaint;
    /**
     * Pixels cut from each end of a vertical divider; the constructor sets it to 0, where no inset
     * is applied.
     */
    private int dividerInset;
    /**
     * Either LinearLayoutManager.VERTICAL or HORIZONTAL, as the constructor enforces.
     */
    private int orientation;
    /**
     * True puts the gap before the item (top or left); false puts it after (bottom or right).
     */
    private boolean atStart = true;
    /**
     * Null means no filtering: every item is decorated.
     */
    private DecorationFilter filter;

    /**
     * Replaces any filter, including one set through setSkipPredicate; null turns filtering off.
     */
    public void setFilter(DecorationFilter filter) {
        this.filter = filter;
    }

    /** Items for which skip answers true get no divider. */
    public void setSkipPredicate(DecorationFilter skip) {
        // Stores the inverse of skip. skip is called each time an item is measured or drawn, so it
        // must not be null by then.
        this.filter = (position, viewType) -> !skip.shouldDecorate(position, viewType);
    }

    /**
     * Any orientation other than the two LinearLayoutManager constants throws
     * IllegalArgumentException.
     */
    public DividerItemDecoration2(Context context, int orientation, int resId) {
        divider = context.getResources().getDrawable(resId);
        dividerInset = 0;
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.line_symbol));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final int itemPosition, final RecyclerView parent) {
        // A filtered-out item gets an all-zero rect, so no gap; the adapter must be set, since its
        // view type is read here.
        if (filter != null && !filter.shouldDecorate(itemPosition, parent.getAdapter().getItemViewType(itemPosition))) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example: a 2 px tall divider in a vertical list with atStart true gives the rect (0, 2,
        // 0, 0), pushing the item 2 px down.
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (atStart) {
                outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
            } else {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            if (atStart) {
                outRect.set(divider.getIntrinsicWidth(), 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

    @Override
    public void onDraw(final Canvas canvas, final RecyclerView parent) {
        int left;
        int right;
        int top;
        int bottom;
        if (orientation == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            // The list's first item gets no divider above it; the first row shown does, when it is another
            for (int i = 0; i < childCount; i++) {
                // The child's own position, as getItemOffsets is given it, not its index among the rows shown
                final int position = parent.getChildLayoutPosition(parent.getChildAt(i));
                if (position > 0 && (filter == null || filter.shouldDecorate(position, parent.getAdapter().getItemViewType(position)))) {
                    final View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The divider fills the gap above the child, ending at its top plus
                    // params.bottomMargin. Example: top 100, margin 0 and height 2 give bounds 98
                    // to 100.
                    top = child.getTop() + params.bottomMargin - divider.getIntrinsicHeight();
                    bottom = top + divider.getIntrinsicHeight();
                    if (dividerInset > 0) {
                        // Fill the full width with the paint, then draw the divider inset on both sides
                        canvas.drawRect(left, top, right, bottom, dividerPaint);
                        divider.setBounds(left + dividerInset, top, right - dividerInset, bottom);
                    } else {
                        divider.setBounds(left, top, right, bottom);
                    }
                    divider.draw(canvas);
                }
            }
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final int position = parent.getChildLayoutPosition(parent.getChildAt(i));
                // Unlike the vertical branch, position 0 is not skipped here, so the first item
                // also gets a divider when the filter allows it.
                if (filter == null || filter.shouldDecorate(position, parent.getAdapter().getItemViewType(position))) {
                    final View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    if (atStart) {
                        // With atStart true the divider spans the intrinsic width just left of the
                        // child's left edge plus leftMargin.
                        left = child.getLeft() + params.leftMargin - divider.getIntrinsicWidth();
                        right = left + divider.getIntrinsicWidth();
                    } else {
                        // With atStart false it starts at the child's right edge, matching the gap
                        // getItemOffsets puts on the right.
                        left = child.getRight();
                        right = left + divider.getIntrinsicWidth();
                    }
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        }
    }

    /**
     * Receives the item's adapter position and view type; false leaves that item with no gap and
     * no divider.
     */
    public interface DecorationFilter {
        boolean shouldDecorate(int positionInAdapter, int adapterViewType);
    }
}
