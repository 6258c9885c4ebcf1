package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.Intent;

/**
 * The channels launcher can be used to open the channel providing correct
 * intent in an activity context.
 */
/* package */ class FeedbackChannelLauncher {
    private Context context;

    /**
     * Create a new launcher for a particular context.
     *
     * @param context Current context where the channel will be open.
     */
    /* package */ FeedbackChannelLauncher(Context context) {
        this.context = context;
    }

    /**
     * Track the vote and open the channel intent when an activity can handle it.
     *
     * @param channel Channel to open. Not null.
     * @param feedbackReference Current request feedbackReference, for tracking data.
     */
    /* package */ void launch(String feedbackReference, FeedbackChannel channel) {
        // The vote is tracked before any launch, including for in-app channels and for intents
        // that no activity handles.
        FeedbackTracker.trackVote(feedbackReference, channel);
        int channelTypeRb = channel.getId();
        Intent intentRab;

        switch(channelTypeRb) {
            case 0:
                intentRab = ((IntentChannel) channel).getIntent();
                // Starting only when an activity resolves avoids ActivityNotFoundException.
                // Otherwise nothing is opened.
                if (intentRab.resolveActivity(context.getPackageManager()) != null) {
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                    // Activity.
                    intentRab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentRab);
                }

                return;
            // In-app channels are tracked only, not launched.
            case 1:
                return;
            default:
                String unknownChannelRb = "Unknown feedback channel type: ";

                // Any id other than 0 or 1 is rejected here.
                throw new IllegalStateException(unknownChannelRb + channel.getId());
        }
    }
}
