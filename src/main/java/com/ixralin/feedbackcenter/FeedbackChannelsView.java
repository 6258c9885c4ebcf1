package com.ixralin.feedbackcenter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.doorentrytouch.FeedbackDimens;

import java.util.List;

/**
 * A Vertical scrolling list of Feedback Channels.
 */
class FeedbackChannelsView extends RecyclerView {

    /**
     * May be null. Adapter events are dropped until a listener is set.
     */
    private FeedbackChannelsListener listener;

    interface FeedbackChannelsListener {

        /**
         * Notifies that a channel was selected.
         *
         * @param p_channel the channel that was selected
         */
        void onChannelSelected(FeedbackChannel p_channel);

        /**
         * Notifies the listener that the list of channels has changed.
         * @param p_channels the new list of channels
         */
        void onChannelsChanged(List<FeedbackChannel> p_channels);
    }

    public FeedbackChannelsView(Context p_ctxt, AttributeSet p_as) {
        this(p_ctxt, p_as, 0);
    }

    public FeedbackChannelsView(Context p_ctxt, AttributeSet p_as, int p_style) {
        super(p_ctxt, p_as, p_style);
        setUpLayout(p_ctxt);
    }

    /**
     * Sets up the initial layout for the RecyclerView.
     */
    private void setUpLayout(Context p_ctxt) {
        int spacing = p_ctxt.getResources().getDimensionPixelOffset(FeedbackDimens.listSpacing);
        setLayoutManager(new LinearLayoutManager(p_ctxt, LinearLayoutManager.VERTICAL, false));
        setVerticalScrollBarEnabled(true);
        // With clipping off, items still draw inside the padding while scrolling.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect p_outRect, View p_view, RecyclerView p_parent, State p_state) {
                // Only ChannelButton items are offset; any other item view gets no spacing.
                if (p_view instanceof ChannelButton) {
                    // The horizontal inset is twice the list spacing, e.g. 8px spacing gives 16px
                    // on each side and 8px below.
                    p_outRect.left = spacing * 2;
                    p_outRect.right = spacing * 2;

                    // check not to put a bottom margin on the last button
                    if (p_parent.getChildAdapterPosition(p_view) != p_parent.getAdapter().getItemCount() - 1) {
                        p_outRect.bottom = spacing;
                    }
                }
            }
        });
    }

    /**
     * Sets the collection of channels to display.
     */
    void setChannels(List<FeedbackChannel> p_channels) {
        // Every call builds a new adapter, which replaces the previous list.
        var adapter = new FeedbackChannelsAdapter(p_channels);
        adapter.setListener(new FeedbackChannelsAdapter.ChannelListener() {
            @Override
            public void onChannelClicked(FeedbackChannel p_channel) {
                // The listener field is read when the event fires, so setListener may be called
                // before or after setChannels.
                if(listener != null)
                    listener.onChannelSelected(p_channel);
            }

            @Override
            public void onInAppChannelsChanged(List p_channels) {
                if(listener != null)
                    listener.onChannelsChanged(p_channels);
            }

        });
        setAdapter(adapter);
    }

    void setListener(FeedbackChannelsListener p_listener) {
        listener = p_listener;
    }
}
