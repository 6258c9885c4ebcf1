package com.ixralin.feedbackcenter;

/**
 * A {@link FeedbackChannel} of type 1, shown as a selectable chip.
 */
class SelectableChannel extends FeedbackChannel {

    /**
     * Always passes type 1 to FeedbackChannel; the other arguments go through unchanged.
     */
    SelectableChannel(String p_str, String p_title, boolean isSelected) {
        super(1, p_str, p_title, isSelected);
    }
}
