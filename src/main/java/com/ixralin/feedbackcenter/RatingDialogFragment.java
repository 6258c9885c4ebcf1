/*
 * Shows a rating request in a dialog and reports the outcome when the dialog closes. newInstance
 * stores the request as a Parcelable argument, and onCreate reads it back or throws if it is
 * absent. onCreateDialog wraps a newly built RatingView in an AlertDialog. The view's callbacks
 * record the initial rating, the current rating and the selected info. onDismiss compares these to
 * choose between a dismissal event, a rating-change event or nothing. showIn adds the fragment
 * under a fixed tag so that a second dialog is not added while one is attached.
 */
package com.ixralin.feedbackcenter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import logging.Logger;

import com.ixralin.doorentrytouch.AppResourceIdsExtra;
import com.ixralin.doorentrytouch.ColorIds;

public class RatingDialogFragment extends DialogFragment {

    /**
     * Fragment tag that showIn uses to detect an existing dialog; it is also the log tag in
     * onDismiss.
     */
    private static final String TAG = "p";

    private static final String ARG_RATING_REQUEST = "arg_rating_request";

    private RatingView ratingView;
    private float currentRating;
    private RatingInfo ratingInfo;
    private RatingRequest ratingRequest;
    /**
     * Stays 0 until the view reports a rating through onRatingReceived; onDismiss treats 0 as
     * meaning there was no earlier rating.
     */
    private float initialRating = 0;

    public RatingDialogFragment() {
        this.currentRating = 0;
    }

    private void createRatingView(Context context) {
        ratingView = new RatingView(context);
        ratingView.setListener(new RatingView.RatingListener() {
            @Override
            public void onRatingSent(float rating) {
                currentRating = rating;
            }

            @Override
            public void onClosed() {
                dismiss();
            }

            @Override
            public void onInfoSelected(RatingInfo ratingInfo) {
                RatingDialogFragment.this.ratingInfo = ratingInfo;
                FeedbackTracker.trackDisplayed(ratingInfo);
            }

            @Override
            public void onRatingReceived(float initialRating) {
                RatingDialogFragment.this.initialRating = initialRating;
            }
        });
        // ratingRequest must already have been read in onCreate, because the view receives it
        // here.
        ratingView.setRequest(ratingRequest);
        int color = ContextCompat.getColor(context, ColorIds.ratingBackground);
        ratingView.setBackgroundColor(color);
    }

    static RatingDialogFragment newInstance(RatingRequest ratingRequest) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RATING_REQUEST, ratingRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey(ARG_RATING_REQUEST)) {
            throw new IllegalArgumentException("Missing required arguments, use new instance pattern.");
        }
        ratingRequest = arguments.getParcelable(ARG_RATING_REQUEST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Must run before setView, because it assigns the ratingView field that setView receives.
        createRatingView(context);
        builder.setView(ratingView);

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = AppResourceIdsExtra.ratingDialogAnimation;
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Context context = getContext();

        if (context != null) {
            // Nothing is tracked unless the view has reported an info through onInfoSelected.
            if (ratingInfo != null) {
                // With no earlier rating, a dismissal is tracked only when nothing was sent. With
                // an earlier rating, a change is tracked only when the value differs: for example,
                // 3 then 5 tracks (3, 5), while 3 then 3 tracks nothing.
                if (initialRating == 0) {
                    if (currentRating == 0)
                        FeedbackTracker.trackDismissed(context, ratingInfo);
                } else if (initialRating != currentRating) {
                    FeedbackTracker.trackRated(
                            ratingInfo.getType().getProductCode(),
                            initialRating,
                            currentRating
                    );
                }
            }
        } else {
            Logger.error(TAG, new IllegalStateException("Tracking not sent - fragment host null").toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Applied in onResume, once the dialog window exists, so the dialog spans the full
            // width and its height wraps the content.
            window.setLayout(MATCH_PARENT, WRAP_CONTENT);
        }
    }

    void showIn(@NonNull FragmentManager fragmentManager) {
        // Any fragment already registered under TAG blocks adding this one.
        boolean alreadyShown = fragmentManager.findFragmentByTag(TAG) != null;
        if (!alreadyShown) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, TAG);
            fragmentTransaction.commit();
        }
    }

}
