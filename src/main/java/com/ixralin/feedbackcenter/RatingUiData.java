/*
 * Holds the saved rating, the launchable option channels and the selectable feature channels that
 * RatingHelper builds for one product.
 */
package com.ixralin.feedbackcenter;

import java.util.List;

class RatingUiData {

    @SuppressWarnings({"FieldCanBeLocal"})
    private List<IntentChannel> options;
    @SuppressWarnings({"FieldCanBeLocal"})
    private List<SelectableChannel> features;
    /**
     * Previously saved rating for the product, or 0 when none is stored.
     */
    private float rating;

    RatingUiData(float rating, List<IntentChannel> options, List<SelectableChannel> features) {
        this.rating = rating;
        this.options = options;
        this.features = features;
    }

    List<SelectableChannel> getFeatures() {
        return features;
    }

    List<IntentChannel> getOptions() {
        return options;
    }

    float getRating() {
        return rating;
    }
}
