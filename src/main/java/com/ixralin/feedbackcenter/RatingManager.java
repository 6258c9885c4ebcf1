/*
 * Implements RatingController by handing display records, ratings and UI-data building to a
 * RatingHelper and channel requests to a FeedbackChannelLauncher, while holding at most one
 * listener for the built data.
 */
package com.ixralin.feedbackcenter;

import android.content.Context;

import androidx.annotation.NonNull;

class RatingManager implements RatingController {

    private RatingHelper helper;
    private FeedbackChannelLauncher storage;
    private RatingListener listener;

    RatingManager(Context context) {
        storage = new FeedbackChannelLauncher(context);
        helper = new RatingHelper(context);
    }

    @Override
    public void setListener(RatingListener ratingListener) {
        listener = ratingListener;
    }

    @Override
    public void recordShown(String uniqueIdentifier, long currentTime) {
        helper.recordShown(uniqueIdentifier, currentTime);
    }

    @Override
    public void saveRequest(@NonNull String uniqueIdentifier, @NonNull FeedbackChannel channel) {
        storage.launch(uniqueIdentifier, channel);
    }

    @Override
    public void requestRating(RatingInfo ratingInfo) {
        // With no listener registered, no data is built and no resources are read.
        if (listener != null) {
            RatingUiData ratingData = helper.createRatingData(ratingInfo);
            listener.onRatingReady(ratingData);
        }
    }

    @Override
    public void saveRating(String productCode, float rating) {
        helper.saveRating(productCode, rating);
    }

    @Override
    public void removeListener(RatingListener ratingListener) {
        // Clears only when the same instance is passed, so removing an older listener leaves a
        // newer one in place.
        if (listener == ratingListener) {
            listener = null;
        }
    }

}
