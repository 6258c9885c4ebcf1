package com.ixralin.feedbackcenter;

import android.content.Context;

import com.ixralin.doorentrytouch.VctApplication;

import app.log.AppLog;

/**
 * Class responsible for tracking the analytics events involved in user feedback.
 */
abstract class FeedbackTracker {

    /**
     * Tracks a vote event.
     *
     * @param p_productCode the product code written to the log
     * @param p_feedbackChannel the channel that was chosen
     */
    static void trackVote(String p_productCode, FeedbackChannel p_feedbackChannel) {
        // An enabled channel counts as a positive vote sent to the store. Any other channel counts
        // as negative feedback.
        String event = (p_feedbackChannel.isEnabled()) ? "rating_positive_store" : "rating_negative_feedback";
        final String KEY = "identifier";
        // The product code appears only in the log line. The analytics event carries just the
        // channel title under "identifier".
        AppLog.info("Tracker",
                "Tracking: " + event + " / " + "product_code" + " = " + p_productCode + " / " + KEY + " = " + p_feedbackChannel.getTitle());
        VctApplication.logEvent(event, KEY, p_feedbackChannel.getTitle());
    }

    static void trackNegativeStore(String p_feedbackChannelID) {
        String event = "rating_negative_store";
        final String KEY = "identifier";
        AppLog.info("Tracker",
                "Tracking: " + event + " / " + KEY + " = " + p_feedbackChannelID);
        VctApplication.logEvent(event, KEY, p_feedbackChannelID);
    }

    /**
     * Tracks an event when the user made a rating.
     *
     * @param p_productCode the product code written to the log
     * @param p_newRating the rating the user gave
     * @param p_oldRating the previous rating, 0 if there was none
     */
    static void trackRated(String p_productCode, float p_newRating, float p_oldRating) {
        String tendency;
        // An old rating of exactly 0 means there was none, so the tendency is "new" whatever the
        // new rating is. An unchanged rating falls through to "increase".
        if (p_oldRating == 0)
            tendency = "new";
        else if (p_newRating < p_oldRating)
            tendency = "decrease";
        else
            tendency = "increase";
        String event = "rating_rated";
        final String KEY_1 = "rating";
        final String KEY_2 = "tendency";
        AppLog.info("Tracker",
                "Tracking: " + event + " / " + "product_code" + " = " + p_productCode + " / " + KEY_1 + " = " + p_newRating + " / " + KEY_2 + " = " + tendency);
        // The rating is sent as text, e.g. 4.0f becomes "4.0".
        VctApplication.logEventWithPair(event, KEY_1, String.valueOf(p_newRating), KEY_2, tendency);
    }

    /**
     * Tracks an event when the user dismissed the rating prompt.
     *
     * @param p_ratingInfo the rating information of the dismissed prompt
     */
    static void trackDismissed(Context p_ctxt, RatingInfo p_ratingInfo) {
        String event = "rating_dismissed";
        AppLog.info("Tracker",
                "Tracking: " + event + " / " + "product_code" + " = " + p_ratingInfo.getType().getProductCode()  + " / " + "dotmailer" + " -> " + p_ratingInfo.getIdentifier());
        // Only the event name is sent; the product code and identifier reach the log alone.
        VctApplication.logEventWithName(event);
    }

    /**
     * Tracks an event when the user is prompted to rate.
     *
     * @param p_ratingInfo the rating information of the displayed prompt
     */
    static void trackDisplayed(RatingInfo p_ratingInfo) {
        String event = "rating_displayed";
        final String KEY = "reason";
        // A prompt the user did not open is reported as "auto".
        String reason = p_ratingInfo.isByUser() ? "user" : "auto";
        AppLog.info("Tracker",
                "Tracking: " + event + " / " + "product_code" + " = " + p_ratingInfo.getType().getProductCode() + " / " + KEY  + " = " + reason);
        VctApplication.logEvent(event, KEY, reason);
    }

}
