/*
 * Header label view that inflates its layout into itself and styles the title from
 * AppMessageComponent attributes. Attributes cover the body font, the header text color (dark gray
 * by default), the text size (16sp by default) and a left margin taken from itemImageWidth (24dp
 * by default), plus a fixed 10dp top margin. The shorter constructors chain down to the
 * three-argument one, with appMessageViewStyle as the default style attribute, and that one runs
 * init.
 */
package com.dordatix.android.marketingmessaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class NewsHeaderView extends FrameLayout {

    public NewsHeaderView(Context context) {
        this(context, null);
    }

    public NewsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.appMessageViewStyle);
    }

    public NewsHeaderView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defaultStyle) {

        // Inflating with this as root attaches the layout to the FrameLayout, so findViewById
        // below can find the title.
        LayoutInflater.from(context).inflate(R.layout.message_detail_header_view, this);

        final TextView title = (TextView) findViewById(R.id.header_message_title);
        // Values in the XML attrs win over the theme's style, which in turn falls back to
        // AppMessagesTheme.
        final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.AppMessageComponent, defaultStyle, R.style.AppMessagesTheme);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The header uses the body font attribute, not a separate title font.
        if (styles.hasValue(R.styleable.AppMessageComponent_detailsFontBody)) {
            int fontId = styles.getResourceId(R.styleable.AppMessageComponent_detailsFontBody, -1);
            if (fontId != -1) {
                Typeface font = ResourcesCompat.getFont(context, fontId);
                title.setTypeface(font);
            }
        }

        title.setTextColor(styles.getColor(R.styleable.AppMessageComponent_headerTextColor,
                getResources().getColor(android.R.color.darker_gray)));

        // getDimension already returns pixels, hence the PX unit; the 16sp default is converted
        // through the display metrics, so a scaled density of 2.0 gives 32px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                styles.getDimension(R.styleable.AppMessageComponent_headerTextSize,
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 16, metrics)));

        // The left margin reuses itemImageWidth; getDimensionPixelOffset truncates, and the 24dp
        // default at density 2.0 gives 48px.
        int sideMargin = styles.getDimensionPixelOffset(R.styleable.AppMessageComponent_itemImageWidth,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24, metrics));
        int topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        // The cast relies on the inflated title being a direct child of this FrameLayout.
        final FrameLayout.LayoutParams params = (LayoutParams) title.getLayoutParams();
        params.setMargins(sideMargin, topMargin, 0, 0);
        title.setLayoutParams(params);
        title.requestLayout();

        // Recycled only after the last attribute read above.
        styles.recycle();
    }
}
