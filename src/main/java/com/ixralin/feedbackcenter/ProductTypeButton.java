package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixralin.doorentrytouch.DimenIds;

/**
 * The button representing a product type. This button can be used
 * to select a particular product type.
 */
/* package */ class ProductTypeButton extends AppCompatTextView {
    private ProductType productType;
    private ProductTypeClickListener clickListener;

    /**
     * Create a new product type button.
     *
     * @param contextRb Current context.
     */
    /* package */ ProductTypeButton(Context contextRb){
        this(contextRb, null);
    }

    /**
     * Initialize this product type button for a particular context.
     *
     * @param contextRb The view context.
     */
    private void initialize(Context contextRb){
        Resources resourcesRb = contextRb.getResources();
        int paddingRb = resourcesRb.getDimensionPixelOffset(DimenIds.ratingPadding);
        // The button is centred and uses the same padding and text size as ChannelButton.
        setGravity(Gravity.CENTER);
        setPadding(paddingRb, paddingRb, paddingRb, paddingRb);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View viewRb) {
                ProductTypeButton.this.onClick(viewRb);
            }
        });
        setBackgroundDrawable(FeedbackStyles.createSelectedDrawable(contextRb));
        setTextColor(FeedbackStyles.createTextColorList(contextRb));
        // The size is in pixels, so the pixel unit avoids scaling it twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resourcesRb.getDimensionPixelSize(DimenIds.ratingTextSize));
    }

    /**
     * Reports the product type bound at click time, which is null before setProductType.
     */
    private void onClick(View viewRb) {
        ProductTypeClickListener listenerRb = clickListener;

        if (listenerRb != null) {
            listenerRb.onProductTypeClicked(productType);
        }
    }

    /* package */ void setClickListener(ProductTypeClickListener listener) {
        this.clickListener = listener;
    }

    /* package */ void setProductType(ProductType productType) {
        this.productType = productType;
        // Shows the label, while RatingView's title uses the name resource.
        setText(productType.getLabel());
    }

    /* package */ ProductTypeButton(Context contextRab, AttributeSet attrSetRb){
        this(contextRab, attrSetRb, 0);
    }

    /* package */ ProductTypeButton(Context contextRb, AttributeSet attrSetRb, int defStyleRb) {
        super(contextRb, attrSetRb, defStyleRb);
        initialize(contextRb);
    }

    /**
     * This listener can be used to know when a particular product type
     * is clicked in order to select it.
     */
    /* package */ interface ProductTypeClickListener {
        /**
         * Called when the product type is tapped in the dialog.
         *
         * @param productTypeRb The clicked product type.
         */
        void onProductTypeClicked(ProductType productTypeRb);
    }
}
