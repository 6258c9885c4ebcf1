package com.ixralin.feedbackcenter;

import android.content.Intent;

/**
 * An intent feedback channel. These channels open an outside intent.
 */
/* package */ class IntentChannel extends FeedbackChannel {
    private final Intent intent;
    /**
     * Chooses the ChannelButton styling: the pressed drawable with primary text colour, or the
     * selected drawable with a state colour list.
     */
    private final boolean external;

    /**
     * Create a new channel.
     *
     * @param title The channel title.
     * @param subtitle The channel subtitle.
     * @param intent The channel intent.
     * @param enabled Enable state. True to enable the channel. False otherwise.
     * @param external True to consider this channel as external.
     */
    /* package */ IntentChannel(String title, String subtitle, Intent intent, boolean enabled, boolean external) {
        // The fixed type id 0 is what lets the adapter and launcher cast to IntentChannel.
        super(0, title, subtitle, enabled);
        this.intent = intent;
        this.external = external;
    }

    /**
     * Get the channel intent.
     *
     * @return The channel intent.
     */
    /* package */ Intent getIntent() {
        return intent;
    }

    /**
     * Get the external state for this channel.
     *
     * @return True if this channel is external.
     */
    /* package */ boolean isExternal() {
        return external;
    }
}
