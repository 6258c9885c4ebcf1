/*
 * Collects products and a force flag through chained calls on an activity, then show() checks them
 * and opens a rating dialog. The constructor records the start time and creates a RatingHelper.
 * show() keeps only the first product. When force() was called it builds the request directly;
 * otherwise it asks the helper whether any product is due. It then gives the request to
 * RatingDialogFragment. setProducts must be called before show(), and show() returns false
 * whenever no dialog is opened.
 */
package com.ixralin.feedbackcenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public final class RatingBuilder {

    private final RatingHelper ratingHelper;

    private boolean forced;

    private Collection<ProductWithCount> products;

    private String email;

    // Creation time in ms. It is passed to the helper as the current time, so the schedule checks
    // use the moment the builder was made, not the moment show() runs.
    private long startTime;

    private Collection<ProductType> productTypes;

    private final AppCompatActivity activity;

    private RatingBuilder(@NonNull AppCompatActivity activity) {
        this.activity = activity;
        forced = false;
        ratingHelper = new RatingHelper(activity);
        email = "";
        startTime = System.currentTimeMillis();
    }

    public static RatingBuilder create(@NonNull AppCompatActivity activity) {
        return new RatingBuilder(activity);
    }

    public boolean show() {

        // A missing or empty product collection ends the call before any helper or dialog work.
        if (products == null || products.isEmpty()) {
            Logger.error("Rating", "Can't display the rating without any products");
            return false;
        }

        if (email == null) {
            Logger.error("Rating", "Can't display the rating with a null mail. Don't call `mail()` if you don't have an email.");
            return false;
        }

        if (productTypes == null) {
            productTypes = new HashSet<>();
            productTypes.add(ProductType.Unknown);
        }

        // Only the first product is rated
        List<ProductWithCount> productWithCounts = new ArrayList<>();

        // Only the collection's first element in its iteration order is kept; for a HashSet that
        // order is not the insertion order.
        productWithCounts.add(0, products.iterator().next());

        if (productWithCounts.isEmpty()) {
            Logger.debug("Rating", "Can't display the rating, products ignored.");
            return false;
        }

        RatingRequest request;

        // force() skips the helper's launch-intent and schedule checks and always sets the
        // newsletter flag on the request.
        if (forced) {
            request = new RatingRequest.Builder(productWithCounts, email, startTime).setNewsletter(true).build();
        } else {
            RatingRequest.Builder builder = ratingHelper.createRatingRequest(productWithCounts, email, activity.getIntent(), startTime);
            // Null means the launch intent or the stored display history rules out every product
            // at this time.
            if (builder == null) {
                Logger.debug("Rating", "No product to rate at the given time.");
                return false;
            }
            request = builder.build();
        }
        RatingDialogFragment ratingDialogFragment = RatingDialogFragment.newInstance(request);

        ratingDialogFragment.showIn(activity.getSupportFragmentManager());

        return true;
    }

    public RatingBuilder force() {
        this.forced = true;
        return this;
    }

    public RatingBuilder setProducts(Collection<ProductWithCount> products) {
        // Only the first non-empty collection is kept and later calls are logged and ignored, but
        // a stored empty collection can still be replaced.
        if (this.products == null || this.products.isEmpty()) {
            this.products = products;
        } else {
            Logger.error("Rating", "product() or products() already called! chaining call "
                    + "would erase previous one. Must group every product inside the same list!");
        }
        return this;
    }

}
