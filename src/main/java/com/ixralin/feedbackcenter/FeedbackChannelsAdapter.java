/*
 * Splits a mixed list of feedback channels into intent channels and in-app channels and shows them
 * in a RecyclerView. Each intent channel gets its own ChannelButton row. If there is at least one
 * in-app channel, a single ChannelFlowLayout row holding all of them follows the button rows. The
 * constructor builds two forwarding listeners, one for button clicks and one for flow layout
 * selection changes. At event time each forwards to the ChannelListener given through setListener,
 * and does nothing if none is set.
 */
package com.ixralin.feedbackcenter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* package */class FeedbackChannelsAdapter extends RecyclerView.Adapter {
    /**
     * Intent channels in input order; the row at position i for i below this list's size shows
     * element i.
     */
    private List intentChannels = new ArrayList();
    /**
     * In-app channels, shown together in one trailing row rather than one row each.
     */
    private List inAppChannels = new ArrayList();
    private ChannelListener listener;
    private ChannelFlowLayout.SelectionListener inAppListener;
    private ChannelButton.ChannelClickListener channelClickListener;

    @Override
    public int getItemCount() {
        // The in-app channels add one row in total, not one each. With 2 intent and 3 in-app
        // channels the count is 3: two button rows plus one flow row. With no in-app channels
        // there is no extra row.
        return inAppChannels.isEmpty() ? intentChannels.size() : intentChannels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a ChannelButton row and type 1 the flow layout row; onCreateViewHolder and
        // bindViewHolder switch on the same two values.
        int intentViewType = 0;
        int inAppViewType = 1;
        int intentCount = this.intentChannels.size();

        if (position < intentCount) {
            return intentViewType;
        } else if (position == intentCount) {
            return inAppViewType;
        } else {
            throw new IllegalStateException("Unhandled feedback channel type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRb, int position) {
        bindViewHolder((ChannelViewHolder) holderRb, position);
    }

    public void bindViewHolder(ChannelViewHolder holderRb, int positionRb) {
        switch (holderRb.getItemViewType()) {
            case 0:
                // Intent rows come first, so the adapter position is also the index into
                // intentChannels.
                IntentChannel channelRab = (IntentChannel) intentChannels.get(positionRb);
                holderRb.button.setChannel(channelRab);

                return;
            case 1:
                // The whole in-app list goes to the one flow layout row, which handles the
                // selection itself.
                holderRb.channelView.populate(inAppChannels);

                return;
            default:
                throw new IllegalStateException("View type not handled : " + holderRb.getItemViewType());
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parentRb, int viewTypeRb) {
        ChannelViewHolder holder;
        ChannelButton channelButton;
        int matchParentRab = RecyclerView.LayoutParams.MATCH_PARENT;
        int wrapContentRab = RecyclerView.LayoutParams.WRAP_CONTENT;
        // Every row, of either type, fills the parent's width and wraps its content height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(matchParentRab, wrapContentRab);

        switch (viewTypeRb) {
            case 0:
                channelButton = new ChannelButton(parentRb.getContext());
                channelButton.setLayoutParams(layoutParams);
                // All buttons share the one forwarding listener, so a listener set later through
                // setListener still reaches rows created before it.
                channelButton.setClickListener(channelClickListener);
                holder = new ChannelViewHolder(channelButton);

                return holder;
            case 1:
                ChannelFlowLayout layoutRab = new ChannelFlowLayout(parentRb.getContext());
                layoutRab.setLayoutParams(layoutParams);
                // Selection changes from the flow row go through the shared forwarding listener
                // created in the constructor.
                layoutRab.setSelectionListener(inAppListener);
                holder = new ChannelViewHolder(layoutRab);

                return holder;
            default:
                throw new IllegalStateException("View type not handled : " + viewTypeRb);
        }
    }

    /**
     * Create a new feedback channels adapter with all feedback channels.
     *
     * @param channelsRab All channels.
     */
    /* package */ FeedbackChannelsAdapter(List channelsRab) {
        // Sorts channels by the type that getId returns: 0 goes to intentChannels and 1 to
        // inAppChannels, while any other value is dropped. Every element must be a
        // FeedbackChannel, or the cast fails.
        Iterator iteratorRb = channelsRab.iterator();

        while (iteratorRb.hasNext()) {
            FeedbackChannel feedbackChannelRb = (FeedbackChannel) iteratorRb.next();

            switch (feedbackChannelRb.getId()) {
                case 0:
                    intentChannels.add((IntentChannel) feedbackChannelRb);
                    break;
                case 1:
                    inAppChannels.add((SelectableChannel) feedbackChannelRb);
                default:
                    break;
            }
        }

        channelClickListener = new ChannelButton.ChannelClickListener() {
            @Override
            public void onIntentChannelClicked(IntentChannel channelRb) {
                // The listener is read when the click happens, so clicks made while no listener is
                // set are ignored.
                if (listener != null) {
                    listener.onChannelClicked(channelRb);
                }
            }
        };
        inAppListener = new ChannelFlowLayout.SelectionListener() {
            @Override
            public void onSelectionChanged(List channelsRabMethod) {
                if (listener != null) {
                    listener.onInAppChannelsChanged(channelsRabMethod);
                }
            }
        };
    }

    /* package */ void setListener(ChannelListener listenerRb) {
        // May be called after rows exist, since both forwarding listeners look the listener up on
        // every event.
        this.listener = listenerRb;
    }

    /* package */class ChannelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder sets only one of these two fields, depending on which constructor made it;
         * bindViewHolder reads the one that matches the view type.
         */
        private ChannelButton button;
        private ChannelFlowLayout channelView;

        /* package */ ChannelViewHolder(ChannelButton buttonRb) {
            super(buttonRb);
            button = buttonRb;
        }

        /* package */ ChannelViewHolder(ChannelFlowLayout flowLayoutRb) {
            super(flowLayoutRb);
            channelView = flowLayoutRb;
        }
    }

    /**
     * The event listener for channels which will be notified on user click
     * to open one of the channels.
     */
    interface ChannelListener {
        /**
         * Called when the user clicks an intent channel.
         */
        void onChannelClicked(FeedbackChannel channelRb);

        /**
         * Called when the selection of the in-app channels changes.
         */
        void onInAppChannelsChanged(List channelsRaB);
    }
}
