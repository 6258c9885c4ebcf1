package com.ixralin.feedbackcenter;

/**
 * The model definition for feedback channels.
 * There are two types of channels:
 * <li>IntentChannel (type 0): opens an intent</li>
 * <li>SelectableChannel (type 1): in-app channel</li>
 */
abstract class FeedbackChannel {
    private String title;
    private String subtitle;
    private boolean enabled;
    /**
     * id is the channel type, not a unique identifier: 0 means IntentChannel and 1 means
     * SelectableChannel. The adapter and the launcher cast based on it.
     */
    private int id;

    /**
     * Construct a new channel.
     *
     * @param id Channel type.
     * @param title The channel title.
     * @param subtitle The channel subtitle.
     * @param enabled Enable state. True to enable the channel. False otherwise.
     */
    /* package */ FeedbackChannel(int id, String title, String subtitle, boolean enabled) {
        // Subclasses fix the id: IntentChannel passes 0.
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    /**
     * Get the channel subtitle.
     *
     * @return The subtitle string.
     */
    /* package */ String getSubtitle() {
        return subtitle;
    }

    /**
     * Get the channel title.
     *
     * @return The title string.
     */
    /* package */ String getTitle() {
        return title;
    }

    /**
     * Get this channel type.
     *
     * @return The channel type.
     */
    /* package */ int getId() {
        return id;
    }

    /**
     * Get this channel current enabled state.
     *
     * @return True if the channel is enabled.
     */
    /* package */ boolean isEnabled() {
        return enabled;
    }
}
