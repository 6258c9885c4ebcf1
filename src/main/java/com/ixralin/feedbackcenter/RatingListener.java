/*
 * Declares the single callback that receives built rating UI data.
 */
package com.ixralin.feedbackcenter;

interface RatingListener {

    void onRatingReady(RatingUiData data);

}
