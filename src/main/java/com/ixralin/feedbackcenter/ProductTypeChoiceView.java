package com.ixralin.feedbackcenter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.doorentrytouch.FeedbackDimens;

import java.util.List;

/**
 * A Vertical scrolling list of Product Types which can be selected.
 */
class ProductTypeChoiceView extends RecyclerView {

    /**
     * May be null. Selections from the adapter are dropped until a listener is set.
     */
    private ProductTypeListener listener;

    interface ProductTypeListener {

        /**
         * Notifies that a product type was selected.
         *
         * @param p_productType the product type that was selected
         */
        void onProductTypeSelected(ProductType p_productType);
    }

    public ProductTypeChoiceView(Context p_ctxt) {
        this(p_ctxt, null);
    }

    public ProductTypeChoiceView(Context p_ctxt, AttributeSet p_as) {
        this(p_ctxt, p_as, 0);
    }

    public ProductTypeChoiceView(Context p_ctxt, AttributeSet p_as, int p_style) {
        super(p_ctxt, p_as, p_style);
        setUpLayout(p_ctxt);
    }

    /**
     * Sets up the initial layout for the RecyclerView.
     */
    private void setUpLayout(Context p_ctxt) {
        int spacing = p_ctxt.getResources().getDimensionPixelOffset(FeedbackDimens.listSpacing);
        setLayoutManager(new LinearLayoutManager(p_ctxt, LinearLayoutManager.VERTICAL, false));
        setVerticalScrollBarEnabled(true);
        // With clipping off, items still draw inside the padding while scrolling.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect p_outRect, View p_view, RecyclerView p_parent, State p_state) {
                // Every item is offset here, not only buttons: twice the list spacing on each
                // side, e.g. 8px spacing gives 16px left and right and 8px below.
                p_outRect.left = spacing * 2;
                p_outRect.right = spacing * 2;

                // check not to put a bottom margin on the last button
                if (p_parent.getChildAdapterPosition(p_view) != p_parent.getAdapter().getItemCount() - 1) {
                    p_outRect.bottom = spacing;
                }
            }
        });
    }

    void setListener(ProductTypeListener p_listener) {
        listener = p_listener;
    }

    /**
     * Sets the collection of product types to display.
     */
    void setProductTypes(List<ProductType> p_types) {
        // Every call builds a new adapter, which replaces the previous list.
        var adapter = new ProductTypeAdapter(p_types);
        adapter.setListener(new ProductTypeAdapter.ProductTypeListener() {
            @Override
            public void onProductTypeSelected(ProductType p_productType) {
                // The listener is read when a selection happens, so setListener may come before or
                // after setProductTypes.
                if (listener != null)
                    listener.onProductTypeSelected(p_productType);
            }
        });
        setAdapter(adapter);
    }
}
