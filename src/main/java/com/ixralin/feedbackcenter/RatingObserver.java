package com.ixralin.feedbackcenter;

/**
 * RatingListener under the name RatingView uses, since RatingView nests its own RatingListener.
 */
interface RatingObserver extends RatingListener {
}
