package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DimenIds;

/**
 * The button representing a feedback channel. This button can be used
 * to let the user open a particular channel using its associated intent.
 */
/* package */ class ChannelButton extends AppCompatTextView {
    private IntentChannel channel;
    private ChannelClickListener clickListener;
    private String labelFormat;

    /**
     * Create a new channel button.
     *
     * @param contextRb Current context.
     */
    /* package */ ChannelButton(Context contextRb) {
        this(contextRb, null);
    }

    /**
     * Initialize this channel button for a particular context.
     *
     * @param contextRb The view context.
     */
    private void initialize(Context contextRb) {
        Resources resourcesRb = contextRb.getResources();
        int paddingRab = resourcesRb.getDimensionPixelOffset(DimenIds.ratingPadding);
        // The same link format RatingView uses for the store text, filled here with the channel
        // subtitle.
        this.labelFormat = resourcesRb.getString(AppResourceIds.ratingLinkFormat);

        // 17 is Gravity.CENTER.
        setGravity(17);
        setPadding(paddingRab, paddingRab, paddingRab, paddingRab);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View viewRab) {
                ChannelButton.this.onClick(viewRab);
            }
        });
        // Unit 0 is COMPLEX_UNIT_PX, because the size is already in pixels.
        setTextSize(0, (float) resourcesRb.getDimensionPixelSize(DimenIds.ratingTextSize));
    }

    /**
     * Reports the channel bound at click time, which is null before setChannel.
     */
    private void onClick(View viewRb) {
        ChannelClickListener listenerRb = clickListener;

        if (listenerRb != null) {
            listenerRb.onIntentChannelClicked(channel);
        }
    }

    /* package */ void setChannel(IntentChannel channelRb) {
        String labelFormatRb;
        this.channel = channelRb;
        labelFormatRb = this.labelFormat;

        if (labelFormatRb != null) {
            // The label uses the subtitle, not the title.
            labelFormatRb = String.format(labelFormatRb, channelRb.getSubtitle());
            setText(labelFormatRb);
        } else {
            setText(channelRb.getSubtitle());
        }

        // External channels get the pressed drawable and the primary colour. Others get the
        // selected drawable and a state colour list.
        if (channelRb.isExternal()) {
            setBackgroundDrawable(FeedbackStyles.createPressedDrawable(getContext()));
            setTextColor(FeedbackStyles.getPrimaryColor(getContext()));
        } else {
            setBackgroundDrawable(FeedbackStyles.createSelectedDrawable(getContext()));
            setTextColor(FeedbackStyles.createTextColorList(getContext()));
        }
    }

    /* package */ void setClickListener(ChannelClickListener listener) {
        this.clickListener = listener;
    }

    /* package */ ChannelButton(Context contextRd, AttributeSet attrSetRab) {
        this(contextRd, attrSetRab, 0);
    }

    /* package */ ChannelButton(Context contextRd, AttributeSet attrSetRd, int defStyleRd) {
        super(contextRd, attrSetRd, defStyleRd);
        initialize(contextRd);
    }

    /**
     * This listener can be used to know when a particular channel
     * is clicked in order to open it.
     */
    /* package */ interface ChannelClickListener {
        /**
         * Called when the channel is tapped in the dialog.
         *
         * @param channelRd The clicked channel.
         */
        void onIntentChannelClicked(IntentChannel channelRd);
    }
}
