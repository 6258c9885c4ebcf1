/*
 * Vertical list that rebuilds its ConsentView children on each setViewModel call, spacing rows
 * with a bottom margin and padding itself on the sides and top. The item style is read once at
 * construction and applied to every row created later. An optional AttachListener is called each
 * time the view is attached to a window.
 */
package com.dordatix.base.kit.intent.sign;

import res.DimenRes;
import res.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Lists all {@link ConsentItem} models bound to the view via
 * the setter method {@link ConsentsView#setViewModel}.
 *
 * <b>Note :</b> Consents with {@link ConsentItem#isForced()} are not shown.
 *
 * <b>Note :</b> The text appearance of each {@link ConsentView}
 * can be set through a style attribute.
 */

public class ConsentsView extends LinearLayout {

    /**
     * Style resource for item text, or -1 when the attribute is absent; -1 means no text
     * appearance is applied to the children.
     */
    private int itemStyleRes;
    private List<ConsentItem> consents;

    @Nullable
    private AttachListener listener;

    public ConsentsView(Context context) {
        this(context, null);
    }

    private void addConsentView(ConsentItem consentItem) {
        Context context = getContext();

        // Looked up on every call; each row gets this value as its bottom margin, so the last row
        // also ends with it.
        int margin = context.getResources().getDimensionPixelSize(DimenRes.nav_spacing_intermediate);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margin);

        ConsentView child = new ConsentView(context);
        child.bind(consentItem);
        child.setLayoutParams(params);

        if (itemStyleRes != -1) {
            child.setTextAppearance(itemStyleRes);
        }

        addView(child);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        applyPadding(context);
        readStyleAttributes(attrs);
    }

    private void applyPadding(Context context) {
        int horizontalMargin = context.getResources().getDimensionPixelSize(DimenRes.nav_spacing_large);
        int topMargin = context.getResources().getDimensionPixelSize(DimenRes.nav_spacing_intermediate);
        // Zero bottom padding, since the last row's own bottom margin already leaves space below
        // the list.
        int bottomMargin = 0;

        setPadding(horizontalMargin, topMargin, horizontalMargin, bottomMargin);
    }

    private void readStyleAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ConsentsView);

        try {
            itemStyleRes = typedArray.getResourceId(StyleableAttrs.ConsentsView_consentItemStyle, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even if the lookup throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (listener != null) {
            listener.onAttached();
        }
    }

    public void setListener(@Nullable AttachListener listener) {
        this.listener = listener;
    }

    public void setViewModel(List<ConsentItem> items) {
        consents = items;

        // Clearing first makes repeated calls replace rows instead of appending them; for example,
        // three items with one forced yield two rows.
        removeAllViews();

        for (ConsentItem item : items) {
            if (!item.isForced()) {
                addConsentView(item);
            }
        }
    }

    public ConsentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public interface AttachListener {
        void onAttached();
    }
}
