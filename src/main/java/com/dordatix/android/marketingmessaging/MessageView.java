package com.dordatix.android.marketingmessaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;

/**
 * Card for one message in a list: title, subtitle, image and an unread badge, styled from
 * AppMessageComponent attributes.
 */
public class MessageView extends FrameLayout {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;
    private ImageView badgeView;
    private MarketingMessage viewModel;

    public interface Listener {

    }

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        // Uses appMessageViewStyle as the default style attribute, so a theme can restyle every
        // card.
        this(context, attrs, R.attr.appMessageViewStyle);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defaultStyle) {
        LayoutInflater.from(context).inflate(R.layout.message_details_view, this);

        titleView = (TextView) findViewById(R.id.card_message_title);
        subtitleView = (TextView) findViewById(R.id.card_message_subtitle);
        imageView = (ImageView) findViewById(R.id.card_message_image);
        badgeView = (ImageView) findViewById(R.id.card_message_badge);
        View grayView = findViewById(R.id.gray_container);

        final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.AppMessageComponent, defaultStyle, R.style.AppMessagesTheme);
        // The width comes from itemImageWidth, or wrap_content when unset. LinearLayout params are
        // used, so gray_container's parent must be a LinearLayout.
        grayView.setLayoutParams(new LinearLayout.LayoutParams(
                styles.getLayoutDimension(R.styleable.AppMessageComponent_itemImageWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT),
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Cards use the body font for both title and subtitle.
        if (styles.hasValue(R.styleable.AppMessageComponent_detailsFontBody)) {
            int fontId = styles.getResourceId(R.styleable.AppMessageComponent_detailsFontBody, -1);
            if (fontId != -1) {
                Typeface font = ResourcesCompat.getFont(context, fontId);
                titleView.setTypeface(font);
                subtitleView.setTypeface(font);
            }
        }
        // Only a color given as a resource reference tints the badge. SRC_IN keeps the badge's
        // shape and replaces its color.
        int colorId =
                styles.getResourceId(R.styleable.AppMessageComponent_itemBadgeColor, -1);
        if (colorId != -1){
            badgeView.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);
        }
        styles.recycle();
        // The pressed-state background comes from the theme's selectableItemBackground.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        setBackgroundResource(typedValue.resourceId);
    }

    private void onItemClick(View view) {
        if (viewModel != null) {
            // setListener keeps no listener, so there is none to notify
            throw new NullPointerException();
        }
    }

    public void setListener(Listener listener) {
        this.setOnClickListener(this::onItemClick);
    }

    /**
     * The message, its campaign and the campaign's imageUrl must be non-null.
     */
    public void setViewModel(MarketingMessage viewModel) {
        this.viewModel = viewModel;

        titleView.setText(this.viewModel.campaign.title);
        subtitleView.setText(this.viewModel.campaign.subtitle);

        Picasso.get()
                .load(this.viewModel.campaign.imageUrl.toString())
                .placeholder(android.R.color.darker_gray)
                .into(imageView);
        // INVISIBLE rather than GONE keeps the card layout the same whether or not the message is
        // seen.
        badgeView.setVisibility(this.viewModel.seen ? INVISIBLE : VISIBLE);
    }
}
