/*
 * Declares the operations a rating screen relies on: listener registration, recording a display,
 * saving a channel request, requesting UI data and saving a rating.
 */
package com.ixralin.feedbackcenter;

import androidx.annotation.NonNull;

interface RatingController {

    void setListener(RatingListener ratingListener);

    void recordShown(String uniqueIdentifier, long currentTime);

    void saveRequest(@NonNull String uniqueIdentifier, @NonNull FeedbackChannel channel);

    void requestRating(RatingInfo ratingInfo);

    void saveRating(String productCode, float rating);

    void removeListener(RatingListener ratingListener);
}
