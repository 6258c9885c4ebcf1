/*
 * Runs a rating dialog for the product types in a RatingRequest. When attached, it selects the
 * product directly if there is only one, or else shows a ProductTypeChoiceView. It then asks a
 * RatingController for rating data and receives the result through an observer that is registered
 * only while the view is attached. The one action button moves through the steps by replacing its
 * own click listener: submit the rating, then either close (rating above 3) or send the selected
 * channels, then close after the newsletter step. Ratings and chosen channels are saved through
 * the controller, and progress is reported to an optional RatingListener.
 */
package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixralin.doorentrytouch.AnimIds;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DimenIds;
import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.ViewIds;

import java.util.Iterator;
import java.util.List;

/**
 * The view used to rate a product type and to offer feedback channels.
 */
class RatingView extends LinearLayout {
    private ImageView starImageA;
    private ImageView starImageB;
    private TextView titleText;
    private TextView actionButton;
    private CheckBox newsletterCheckBox;
    private TextView thanksText;
    private FrameLayout container;
    private RatingBar ratingBar;
    private FeedbackChannelsView channelsView;
    private ProductTypeChoiceView productTypeChoice;
    private int spacing;

    private String positiveTitle;
    private String negativeTitleFormat;
    private String negativeActionText;
    private String actionText;
    private String channelsTitleFormat;
    private String multiTypeTitle;
    private String productTitleFormat;
    /**
     * Set once in initialize to a RatingManager; every use below checks it for null first.
     */
    private RatingController repository;

    private RatingListener listener;
    private RatingObserver observer;

    /**
     * Latest in-app selection reported by channelsView, read by onSendChannels.
     */
    private List handledChannels;
    /**
     * Must be set through setRequest before the view is attached, since onAttachedToWindow reads
     * it without a null check.
     */
    private RatingRequest request;
    /**
     * Built for the chosen product in selectProduct and read when ratings and channels are saved.
     */
    private RatingInfo info;
    /**
     * Set by the observer once rating data arrives; supplies the channel list shown after the
     * rating is submitted.
     */
    private RatingUiData ratingResult;

    /**
     * Display name of the chosen product, formatted into the negative title and the channels
     * title.
     */
    private String productName;
    private Animation shakeAnimation;

    public RatingView(Context contextRab) {
        this(contextRab, null);
    }

    /**
     * Show the product type choice pane inside the main view.
     */
    private void showProductTypeChoice() {
        // The pane is built once and then reused. Selecting a product removes it and clears this
        // field, so a later call builds a fresh one.
        if (productTypeChoice == null) {
            // Full width and wrapped height, with spacing below the pane.
            LayoutParams layoutParamsRab = new LayoutParams(-1, -2);
            layoutParamsRab.setMargins(0, 0, 0, this.spacing);

            productTypeChoice = new ProductTypeChoiceView(getContext());
            productTypeChoice.setLayoutParams(layoutParamsRab);
            productTypeChoice.setClickable(true);
            productTypeChoice.setListener(new ProductTypeChoiceView.ProductTypeListener() {
                @Override
                public void onProductTypeSelected(ProductType productTypeRab) {
                    selectProduct(productTypeRab);
                    RatingView.this.container.removeView(productTypeChoice);
                    productTypeChoice = null;
                }
            });
        }

        // The list is set on every call, so a reused pane shows the current request's products.
        productTypeChoice.setProductTypes(request.getProducts());
        titleText.setText(multiTypeTitle);
        // A pane still attached from an earlier call is not added again, since adding an attached
        // view makes ViewGroup throw an IllegalStateException.
        if (productTypeChoice.getParent() == null) {
            container.addView(productTypeChoice);
        }
    }

    /**
     * Select the new product for the dialog.
     *
     * @param productTypeRab The selected product type. Can't be null.
     */
    private void selectProduct(ProductType productTypeRab) {
        boolean newsletter = request.isNewsletter();
        // getNameRes gives a string resource id, which is resolved here to the display name.
        productName = getContext().getResources().getString(productTypeRab.getNameRes());
        titleText.setText(String.format(this.productTitleFormat, productName));

        // Replaces any earlier info; the saves made later use this info's product code.
        info = new RatingInfo(productTypeRab, request.getReference(), request.isWithComment(), newsletter);

        RatingListener localRab = listener;
        if (localRab != null) {
            localRab.onInfoSelected(info);
        }

        RatingController ratingRepositoryRab = this.repository;
        if (ratingRepositoryRab != null) {
            ratingRepositoryRab.requestRating(info);

            // The shown time, taken from the request timestamp, is recorded only when the
            // request's newsletter option is off.
            if (!newsletter) {
                ratingRepositoryRab.recordShown(productTypeRab.getProductCode(), request.getTimestamp());
            }
        }
    }

    /**
     * Action for the second step when the rating is 3 or less: send the selected in-app channels.
     */
    private OnClickListener createSubmitListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View viewRab) {
                onSendChannels(viewRab);
            }
        };
    }

    /**
     * First action of the button: submit the rating.
     */
    private OnClickListener createRatingListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View viewRab) {
                onRatingSubmitted(viewRab);
            }
        };
    }

    /**
     * Initialize this view with event listener.
     *
     * @param context The current context.
     */
    private void initialize(Context context) {
        // Inflates into this view, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(LayoutIds.ratingView, this);

        Resources resourcesRab = context.getResources();
        // Index 0 tints the header image and the positive star image; index 1 colors the title
        // text.
        int[] colorsRab = FeedbackStyles.getAttrColors(context);

        repository = new RatingManager(context);

        starImageA = (ImageView) findViewById(ViewIds.ratingPositiveImage);
        starImageB = (ImageView) findViewById(ViewIds.ratingNegativeImage);
        titleText = (TextView) findViewById(ViewIds.ratingTitle);
        container = (FrameLayout) findViewById(ViewIds.ratingContainer);
        ratingBar = (RatingBar) findViewById(ViewIds.ratingBar);
        channelsView = (FeedbackChannelsView) findViewById(ViewIds.ratingChannels);
        newsletterCheckBox = (CheckBox) findViewById(ViewIds.ratingNewsletter);
        actionButton = (TextView) findViewById(ViewIds.ratingAction);
        thanksText = (TextView) findViewById(ViewIds.ratingStoreLink);

        shakeAnimation = AnimationUtils.loadAnimation(context, AnimIds.shake);

        multiTypeTitle = resourcesRab.getString(AppResourceIds.ratingChooseProduct);
        productTitleFormat = resourcesRab.getString(AppResourceIds.ratingProductTitle);
        positiveTitle = resourcesRab.getString(AppResourceIds.ratingPositiveTitle);
        negativeTitleFormat = resourcesRab.getString(AppResourceIds.ratingNegativeTitle);
        channelsTitleFormat = resourcesRab.getString(AppResourceIds.ratingChannelsTitle);
        negativeActionText = resourcesRab.getString(AppResourceIds.ratingNegativeAction);
        actionText = resourcesRab.getString(AppResourceIds.ratingAction);

        String storeTitleRab = resourcesRab.getString(AppResourceIds.ratingStoreName);
        String storeTextRab = resourcesRab.getString(AppResourceIds.ratingLinkFormat);
        // The store link text is prepared here, but it only becomes clickable once channels are
        // sent.
        thanksText.setText(String.format(storeTextRab, storeTitleRab));

        spacing = resourcesRab.getDimensionPixelOffset(DimenIds.ratingSpacing);

        // Clears per-request state, which setRequest, selectProduct, the observer and the channel
        // callbacks fill in later.
        request = null;
        info = null;
        ratingResult = null;
        handledChannels = null;
        productName = null;

        ((ImageView) findViewById(ViewIds.ratingHeaderImage)).setColorFilter(colorsRab[0], PorterDuff.Mode.SRC_ATOP);
        starImageA.setColorFilter(colorsRab[0], PorterDuff.Mode.SRC_ATOP);
        titleText.setTextColor(colorsRab[1]);

        // 1 is LinearLayout.VERTICAL, so the children stack top to bottom.
        setOrientation(1);
        setWeightSum(1f);

        int paddingRab = spacing;
        // Spacing goes on the left, top and right; the bottom uses the rating padding instead.
        setPadding(paddingRab, paddingRab, paddingRab, resourcesRab.getDimensionPixelOffset(DimenIds.ratingPadding));
        setupListeners();
    }

    /**
     * Setup events and observer to this view.
     */
    private void setupListeners() {
        // Runs when the controller has rating data. It keeps the result for onRatingSubmitted,
        // puts the value on the bar, and reveals both the bar and the action button.
        observer = new RatingObserver() {
            @Override
            public void onRatingReady(RatingUiData ratingRb) {
                float ratingValueRb = ratingRb.getRating();
                ratingResult = ratingRb;
                ratingBar.setRating(ratingValueRb);
                ratingBar.setVisibility(VISIBLE);
                actionButton.setVisibility(VISIBLE);

                RatingListener listenerRb = listener;
                if (listener != null) {
                    listenerRb.onRatingReceived(ratingValueRb);
                }
            }
        };

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar barRab, float ratingRab, boolean isFromUserRab) {
                // Uses the same threshold of 3 as onRatingSubmitted. For example, 3.5 fades in
                // starImageA and hides starImageB, while exactly 3 does the reverse.
                if (ratingRab > 3f) {
                    starImageA.animate().alpha(1f).start();
                    starImageB.animate().alpha(0f).start();
                } else {
                    starImageA.animate().alpha(0f).start();
                    starImageB.animate().alpha(1f).start();
                }
            }
        });
        channelsView.setListener(new FeedbackChannelsView.FeedbackChannelsListener() {
            @Override
            public void onChannelSelected(FeedbackChannel channelRab) {
                RatingController repositoryRb = repository;
                if (repositoryRb != null) {
                    // Relies on info from selectProduct, so a product has to be selected before
                    // any channel is picked.
                    RatingInfo infoRb = info;
                    repositoryRb.saveRequest(infoRb.getType().getProductCode(), channelRab);
                }
            }

            @Override
            public void onChannelsChanged(List channelsRab) {
                // Keeps the latest selection for the send step.
                handledChannels = channelsRab;
            }
        });
        // Starts the button's chain of listeners at onRatingSubmitted.
        actionButton.setOnClickListener(createRatingListener());
    }

    private void onContinue(View view) {
        RatingListener ratingListener = this.listener;
        if (ratingListener != null) {
            ratingListener.onClosed();
        }
    }

    private void onRatingSubmitted(View viewRab) {
        float ratingValueRab = ratingBar.getRating();
        // A rating of 0 means nothing was chosen, so the bar shakes and the view stays on this
        // step.
        if (ratingValueRab == 0f) {
            ratingBar.startAnimation(shakeAnimation);

            return;
        }

        RatingController ratingController = repository;
        if (ratingController != null) {
            ProductType productTypeRab = info.getType();
            ratingController.saveRating(productTypeRab.getProductCode(), ratingValueRab);
        }

        RatingListener ratingListenerRb = listener;
        if (ratingListenerRb != null) {
            ratingListenerRb.onRatingSent(ratingValueRab);
        }

        List channelListRab;

        // A rating above 3 shows the options list and turns the button into a close button. A
        // rating of 3 or less shows the features list and sends the next click to onSendChannels.
        // For example, 4 closes on the next click, while 3 asks for channels.
        if (ratingValueRab > 3f) {
            channelListRab = ratingResult.getOptions();
            titleText.setText(positiveTitle);
            actionButton.setText(actionText);

            // viewRab is the clicked action button, so replacing its listener moves the dialog to
            // the next step.
            viewRab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View RabView) {
                    onContinue(RabView);
                }
            });
        } else {
            channelListRab = ratingResult.getFeatures();
            titleText.setText(String.format(negativeTitleFormat, productName));
            actionButton.setText(negativeActionText);

            viewRab.setOnClickListener(createSubmitListener());
        }

        channelsView.setChannels(channelListRab);
        channelsView.setVisibility(VISIBLE);

        // The bar is hidden so the channel list takes its place.
        ratingBar.setVisibility(GONE);
    }

    private void onOpenStore(View viewRb) {
        Resources resourcesRab = this.getResources();
        // The store URL resource is formatted with this app's package name.
        String address = resourcesRab.getString(AppResourceIds.storeUrl, getContext().getPackageName());
        Uri uri = Uri.parse(address);
        Intent storeIntentRab = new Intent(android.content.Intent.ACTION_VIEW, uri);
        // getContext may not be an activity, and starting an activity from a non-activity context
        // requires this flag.
        storeIntentRab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getContext().startActivity(storeIntentRab);

        String titleRab = resourcesRab.getString(AppResourceIds.ratingStoreEvent);
        FeedbackTracker.trackNegativeStore(titleRab);
    }

    private void onSubscribe(View viewRb) {
        // A checked box only produces a toast; the dialog closes either way.
        if (newsletterCheckBox.isChecked()) {
            String text = "Subscribe to newsletter";
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }

        RatingListener ratingListenerRb = listener;
        if (ratingListenerRb != null) {
            ratingListenerRb.onClosed();
        }
    }

    /**
     * Send all selected channels.
     *
     * @param viewRab The clicked button.
     */
    private void onSendChannels(View viewRab) {
        List selectedChannelsRab = handledChannels;

        // If no selection was reported yet, or it is empty, the channel list shakes and the view
        // stays on this step.
        if (selectedChannelsRab == null || selectedChannelsRab.isEmpty()) {
            channelsView.startAnimation(shakeAnimation);

            return;
        }

        String text;
        Iterator iteratorRab;
        SelectableChannel feedbackChannelRab;
        RatingController ratingRepositoryRb = repository;

        if (ratingRepositoryRb != null) {
            iteratorRab = selectedChannelsRab.iterator();

            while (iteratorRab.hasNext()) {
                // Each element must be a SelectableChannel; each is saved once under the selected
                // product's code.
                feedbackChannelRab = (SelectableChannel) iteratorRab.next();
                ratingRepositoryRb.saveRequest(info.getType().getProductCode(), feedbackChannelRab);
            }
        }

        text = productName;
        titleText.setText(String.format(channelsTitleFormat, text));
        actionButton.setText(actionText);
        thanksText.setVisibility(VISIBLE);
        // From this step on, the thanks text opens the store.
        thanksText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View RabView) {
                onOpenStore(RabView);
            }
        });

        // Positive info hides only the channel list and shows the newsletter box; otherwise the
        // whole container is hidden.
        if (info.isPositive()) {
            channelsView.setVisibility(GONE);
            newsletterCheckBox.setVisibility(VISIBLE);
        } else {
            container.setVisibility(GONE);
        }

        // Final step: the next click handles the newsletter choice and closes the view.
        viewRab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View RabView) {
                onSubscribe(RabView);
            }
        });
    }

    /**
     * Change the listener for this rating view.
     *
     * @param listenerRb Event listener. Can be null.
     */
    /* package */ void setListener(RatingListener listenerRb) {
        // The listener is read at each event, so it can be replaced or cleared at any time.
        this.listener = listenerRb;
    }

    /**
     * This event listener can be used to handle the events of the rating view.
     */
    /* package */ interface RatingListener {
        /**
         * Called when a product type is selected for the rating.
         *
         * @param infoRb The rating info of the selected product type.
         */
        void onInfoSelected(RatingInfo infoRb);

        /**
         * Called when the rating data is received and shown.
         *
         * @param ratingRb The received rating value.
         */
        void onRatingReceived(float ratingRb);

        /**
         * Called when the user submits a rating value. Not 0f.
         *
         * @param ratingRb The submitted rating value.
         */
        void onRatingSent(float ratingRb);

        /**
         * Called when this view is closed by the user.
         */
        void onClosed();
    }

    /* package */void setRequest(RatingRequest requestRab) {
        this.request = requestRab;
    }

    /**
     * Registers the observer and then chooses the product: one product is selected directly, and
     * more than one shows the choice pane. This runs on every attach, so attaching the view again
     * repeats the choice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        RatingController ratingRepositoryRb = this.repository;
        if (ratingRepositoryRb != null) {
            ratingRepositoryRb.setListener(observer);
        }

        List productTypeListRab = request.getProducts();

        if (productTypeListRab.size() == 1) {
            selectProduct((ProductType) productTypeListRab.get(0));
        } else {
            showProductTypeChoice();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the observer that was registered on attach, so rating data no longer reaches
        // a detached view.
        super.onDetachedFromWindow();
        RatingController repository = this.repository;
        if (repository != null) {
            repository.removeListener(observer);
        }
    }

    public RatingView(Context contextRb, AttributeSet attrsRab) {
        this(contextRb, attrsRab, 0);
    }

    public RatingView(Context contextRb, AttributeSet attrsRb, int defStyleRb) {
        super(contextRb, attrsRb, defStyleRb);
        // Every constructor ends here, so initialize runs exactly once per instance, after the
        // superclass is set up.
        initialize(contextRb);
    }
}
