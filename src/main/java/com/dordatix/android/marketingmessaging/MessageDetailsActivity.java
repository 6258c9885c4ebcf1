/*
 * Shows one marketing message, either handed in as a parcelable extra or loaded by campaign id
 * through the presenter. A message is dispatched by its interaction strategy: open its URL in
 * another app and close, or fill the details layout, styled from theme attributes, and fade it in.
 * For an id, the presenter drives the screen through the MessageDetailsView methods: loading
 * state, showMessage, auto-login and chooser. Injection has to happen in onCreate before the
 * presenter is attached, and the view is detached in onDestroy.
 */
package com.dordatix.android.marketingmessaging;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.squareup.picasso.Picasso;

import java.net.URL;

import dagger.android.AndroidInjection;
import logging.Logger;
import com.dordatix.android.marketingmessaging.autologin.AutoLoginDialog;
import com.dordatix.android.marketingmessaging.autologin.AutoLoginListener;

public class MessageDetailsActivity extends AppCompatActivity implements MessageDetailsView {

    protected MessagePresenter presenter;
    protected AutoLoginListener autoLogin;

    private int animationDuration;

    private View loadingView;
    private View contentView;

    /**
     * finish runs whether or not a URL is present, so this strategy never leaves the screen open;
     * the message counts as viewed only when the URL exists.
     */
    private void openUrl(MarketingMessage message) {
        URL url = message.interactionURL;
        if (url != null) {
            loadingView.setVisibility(View.INVISIBLE);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(url)));
            startActivity(intent);

            presenter.onMessageViewed(message);
        } else {
            Logger.warn("Can't open the requested message detail, action open url on click but missing url %s", message.campaign.identifier);
        }
        finish();
    }

    private void loadCampaign(int campaignId) {
        presenter.loadCampaign(campaignId);
    }

    /**
     * Binds the campaign fields to the detail views, applies theme fonts and colors, reports the
     * message as viewed, then fades the content in.
     */
    private void showDetails(MarketingMessage message) {

        MarketingCampaign campaign = message.campaign;

        final ImageView imageView = (ImageView) findViewById(R.id.activity_marketing_details_image);
        final TextView titleView = (TextView) findViewById(R.id.activity_marketing_details_title);
        final TextView subtitleView = (TextView) findViewById(R.id.activity_marketing_details_subtitle);
        final TextView bodyView = (TextView) findViewById(R.id.activity_marketing_details_body);
        bodyView.setTextIsSelectable(campaign.inappDetailsAllowBodySelection);
        final Button actionButton = (Button) findViewById(R.id.activity_marketing_details_action);
        final TextView disclaimerView = (TextView) findViewById(R.id.activity_marketing_details_disclaimer);

        // Reads AppMessageComponent attributes from the theme's appMessageViewStyle, falling back
        // to the AppMessagesTheme style.
        final TypedArray styles = obtainStyledAttributes(null, R.styleable.AppMessageComponent, R.attr.appMessageViewStyle, R.style.AppMessagesTheme);
        // The button color is resolved before recycle, because the TypedArray must not be read
        // after it is recycled.
        int buttonBackgroundDefault = ContextCompat.getColor(this, styles.getResourceId(R.styleable.AppMessageComponent_detailsButtonBackground, R.color.appMessages_detail_action_background));
        // Later font blocks overwrite earlier ones: the title font also lands on the subtitle, and
        // a body font then replaces the subtitle's font again.
        if (styles.hasValue(R.styleable.AppMessageComponent_detailsFontTitle)) {
            int fontId = styles.getResourceId(R.styleable.AppMessageComponent_detailsFontTitle, -1);
            if (fontId != -1) {
                Typeface font = ResourcesCompat.getFont(this, fontId);
                titleView.setTypeface(font);
                subtitleView.setTypeface(font);
            }
        }

        if (styles.hasValue(R.styleable.AppMessageComponent_detailsFontSubtitle)) {
            int fontId = styles.getResourceId(R.styleable.AppMessageComponent_detailsFontSubtitle, -1);
            if (fontId != -1) {
                Typeface font = ResourcesCompat.getFont(this, fontId);

                subtitleView.setTypeface(font);
            }
        }

        if (styles.hasValue(R.styleable.AppMessageComponent_detailsFontBody)) {
            int fontId = styles.getResourceId(R.styleable.AppMessageComponent_detailsFontBody, -1);
            if (fontId != -1) {
                Typeface font = ResourcesCompat.getFont(this, fontId);
                subtitleView.setTypeface(font);
                bodyView.setTypeface(font);
                disclaimerView.setTypeface(font);
            }
        }

        if (styles.hasValue(R.styleable.AppMessageComponent_detailsFontAction)) {
            int fontId = styles.getResourceId(R.styleable.AppMessageComponent_detailsFontAction, -1);
            if (fontId != -1) {
                Typeface font = ResourcesCompat.getFont(this, fontId);
                actionButton.setTypeface(font);
            }
        }
        styles.recycle();

        Picasso.get().load(campaign.inappDetailsImageUrl.toString()).into(imageView);
        titleView.setText(campaign.inappDetailsTitle);

        // An empty subtitle hides its view so it takes no space.
        if (!campaign.inappDetailsSubtitle.contentEquals("")) {
            subtitleView.setText(campaign.inappDetailsSubtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        bodyView.setText(campaign.inappDetailsBody);

        if (campaign.inappDetailsButtonTitle != null) {
            actionButton.setText(campaign.inappDetailsButtonTitle);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        ViewCompat.setBackground(actionButton, new ColorDrawable(buttonBackgroundDefault));
        // The click is forwarded to the presenter, which decides what the action does.
        actionButton.setOnClickListener(view -> onButtonClick(message, view));

        if (campaign.inappDetailsDisclaimer != null) {
            disclaimerView.setText(campaign.inappDetailsDisclaimer);
        } else {
            disclaimerView.setVisibility(View.GONE);
        }

        // Reported before the fade starts, so the viewed state does not wait on the animation.
        presenter.onMessageViewed(message);

        // contentView starts fully transparent and fades to opaque over the medium animation time.
        contentView.setAlpha(0);
        contentView.setVisibility(View.VISIBLE);
        contentView.animate()
                .alpha(1)
                .setDuration(animationDuration)
                .start();
    }

    /**
     * Strategies other than the two handled ones are only logged, and the screen stays as it is.
     */
    private void dispatchMessage(MarketingMessage message) {
        switch (message.interactionStrategy) {
            case CLICK_OPEN_URL:
                openUrl(message);
                break;
            case CLICK_OPEN_DETAILS_VIEW:
                showDetails(message);
                break;
            default:
                Logger.warn("Can't display the requested message detail, interaction not handled %s", message.interactionStrategy);
                break;
        }
    }

    private void onButtonClick(MarketingMessage message, View view) {
        presenter.onActionClicked(message);
    }

    private void openUri(android.net.Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Auto-login results arrive as a Uri and are opened with ACTION_VIEW.
     */
    private AutoLoginDialog.ResultListener createUriCallback() {
        return this::openUri;
    }

    /**
     * Sets only the message extra; the campaign-id path in onCreate needs the caller to set the
     * "#campaign" int extra itself.
     */
    public static void start(Context context, MarketingMessage message) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("com.dordatix.android.marketingmessaging#message", message);

        context.startActivity(intent);
    }

    @Override public void showMessage(MarketingMessage message) {
       dispatchMessage(message);
    }

    /**
     * True shows the loader fully opaque and hides the content. False fades the loader to alpha 0
     * but leaves it VISIBLE.
     */
    @Override public void setLoading(boolean loading) {
        if (loading) {
            loadingView.setAlpha(1);
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.animate()
                    .alpha(0)
                    .setDuration(animationDuration)
                    .start();
        }

    }

    @Override public void openAutoLogin(android.net.Uri uri) {
        AutoLoginDialog dialog = new AutoLoginDialog(this, autoLogin, uri);
        dialog.setListener(createUriCallback()).show();
    }

    @Override
    public void startChooser(Intent intent, String title) {
        startActivity(Intent.createChooser(intent, title));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
            // Injection runs first so presenter and autoLogin are set before anything below uses
            // them.
            AndroidInjection.inject(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_message_details);

        // The platform's medium animation time is shared by the content fade-in and the loader
        // fade-out.
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        contentView = findViewById(R.id.activity_marketing_details_container);
        loadingView = findViewById(R.id.activity_marketing_details_loader);

        presenter.attachView(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MarketingMessage message = getIntent().getParcelableExtra("com.dordatix.android.marketingmessaging#message");
        // -1 marks a missing id, so a campaign with id -1 cannot be requested this way.
        int campaignId = getIntent().getIntExtra("com.dordatix.android.marketingmessaging#campaign", -1);

        // A message extra takes priority over a campaign id; with neither, the screen closes at
        // once.
        if (message != null) {
            dispatchMessage(message);
        } else if (campaignId != -1) {
            loadCampaign(campaignId);
        } else {
            Logger.warn("Missing message argument, please use startActivity pattern");
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Detaching after super keeps the presenter from calling back into a destroyed view.
        presenter.detachView(this);
    }
}
