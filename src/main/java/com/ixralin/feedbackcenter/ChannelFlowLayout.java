package com.ixralin.feedbackcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixralin.doorentrytouch.FeedbackDimens;

import java.util.ArrayList;
import java.util.List;

/**
 * A FlowLayout that arranges {@link ChannelChipView} views into rows. Sized based on the size
 * of the children views and the view's layout parameters.
 */
class ChannelFlowLayout extends FrameLayout {

    interface SelectionListener {

        /**
         * Notifies the listener that the selection state has changed.
         *
         * @param p_selected the new list of selected items in the group, if there are any
         */
        void onSelectionChanged(List<SelectableChannel> p_selected);
    }

    private ChannelChipView.ChipSelectListener chipListener;
    private SelectionListener selectionListener;
    /**
     * A scratch list of the children in the current row, shared by onMeasure and onLayout. Each
     * pass clears it at the end so the next pass starts empty.
     */
    private List<View> rowChildren;
    /**
     * Holds the channels currently toggled on, in click order. contains and remove rely on
     * SelectableChannel equality.
     */
    private List<SelectableChannel> selectedChannels;
    private int spacing;

    ChannelFlowLayout(Context p_ctxt) {
        this(p_ctxt, null);
    }

    ChannelFlowLayout(Context p_ctxt, AttributeSet p_as) {
        this(p_ctxt, p_as, 0);
    }

    ChannelFlowLayout(Context p_ctxt, AttributeSet p_as, int p_style) {
        super(p_ctxt, p_as, p_style);
        initState();
    }

    private void initState() {
        selectedChannels = new ArrayList<>();
        rowChildren = new ArrayList<>();
        spacing = getResources().getDimensionPixelOffset(FeedbackDimens.chipSpacing);
        chipListener = new ChannelChipView.ChipSelectListener() {
            @Override
            public void onChipSelected(SelectableChannel p_channel) {
                // A click on a chip already in the list removes it, and any other click adds it,
                // mirroring the chip's own toggle.
                if (selectedChannels.contains(p_channel)) {
                    selectedChannels.remove(p_channel);
                } else {
                    selectedChannels.add(p_channel);
                }

                // The listener receives this live list, not a copy, so later clicks change what it
                // holds.
                if(selectionListener != null)
                    selectionListener.onSelectionChanged(selectedChannels);
            }
        };
    }

    void setSelectionListener(SelectionListener p_listener) {
        selectionListener = p_listener;
    }

    /**
     * Removes the current set of channels and populates the view with new ones.
     *
     * @param p_channels the collection of channels to add as chips
     */
    void populate(List<SelectableChannel> p_channels) {
        Context context = getContext();

        // removeAllViewsInLayout does not request a layout; the addView calls below do.
        removeAllViewsInLayout();
        selectedChannels.clear();
        for (SelectableChannel input : p_channels) {
            ChannelChipView chip = new ChannelChipView(context);
            chip.setSelectListener(chipListener);
            chip.setChannel(input);
            chip.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            addView(chip);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // Every row uses the first child's measured height, so chips are expected to share one
        // height.
        int height = getChildAt(0).getMeasuredHeight();
        // From here r holds this view's own width rather than its right edge in the parent.
        r -= l;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // rowWidth starts at the left padding and gains each child's width plus one spacing, so it
        // always ends with a trailing spacing that the centering subtracts.
        int rowWidth = paddingLeft;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();

            // The current child would overflow, so the row collected so far is placed and this
            // child starts the next row.
            if (rowWidth + childWidth + paddingRight > r) {
                // Centers the row. Example with no padding, spacing 10, r 300 and two 100px chips:
                // rowWidth is 220, content is 210, rowLeft is (300 - 210) / 2 = 45, and the chips
                // sit at 45..145 and 155..255.
                int rowLeft = paddingLeft + ((r - (rowWidth - spacing + paddingRight)) / 2);
                for (View rowChild : rowChildren) {
                    int childRight = rowLeft + rowChild.getMeasuredWidth();
                    rowChild.layout(rowLeft, paddingTop, childRight, paddingTop + height);
                    rowLeft = childRight + spacing;
                }

                paddingTop += spacing + height;
                rowChildren.clear();
                rowWidth = paddingLeft;
            }
            rowChildren.add(child);
            rowWidth += childWidth + spacing;
        }

        // The last row never reaches the overflow check, so it is placed here with the same
        // centering.
        int rowLeft = paddingLeft + ((r - (rowWidth - spacing + paddingRight)) / 2);
        for (View rowChild : rowChildren) {
            int childWidth = rowChild.getMeasuredWidth();
            int rowRight = rowLeft + childWidth;
            rowChild.layout(rowLeft, paddingTop, rowRight, paddingTop + height);
            rowLeft = rowRight + spacing;
        }

        rowChildren.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        int rowWidth = paddingLeft;
        int viewHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Measure the child with at most the available width.
            int atMostWidth = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.AT_MOST);
            // Each child may take up to the full width; the height spec passes through unchanged.
            child.measure(atMostWidth, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();

            if (rowWidth + childWidth + paddingRight > specWidth) {
                // A wrapped row adds one row height plus spacing. The final row is added after the
                // loop.
                viewHeight += child.getMeasuredHeight() + spacing;
                rowChildren.clear();
                rowWidth = paddingLeft + childWidth + spacing;
            } else {
                rowWidth += childWidth + spacing;
            }
            rowChildren.add(child);
        }
        // childCount is at least 1 here, so the last row holds at least one child. Example: three
        // 40px rows with spacing 10 give 40 + 10 + 40 + 10 + 40 = 140 before padding.
        viewHeight += (rowChildren.get(0).getMeasuredHeight());

        /*
         Determine the height of this ViewGroup from the height MeasureSpec. An EXACTLY spec
         height uses exactly that value, an AT_MOST spec height uses the smaller of the spec and
         the content height, and UNSPECIFIED just uses the height of our children.
         */
        int height;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            int govHeight = MeasureSpec.getSize(heightMeasureSpec);
            height = Math.min(govHeight, viewHeight + getPaddingTop() + getPaddingBottom());
        } else {
            height = viewHeight + getPaddingTop() + getPaddingBottom();
        }
        // The width is always the spec size, whatever the width mode.
        setMeasuredDimension(specWidth, height);

        rowChildren.clear();
    }
}
