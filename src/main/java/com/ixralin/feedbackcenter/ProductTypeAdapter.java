/*
 * Shows a list of product types in a RecyclerView, one ProductTypeButton row per element, all of a
 * single view type. The constructor builds one forwarding click listener and every button is given
 * it. On a click that listener passes the clicked ProductType to the ProductTypeListener set
 * through setListener, if any.
 */
package com.ixralin.feedbackcenter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/* package */ class ProductTypeAdapter extends RecyclerView.Adapter {
    private List productTypes;
    private ProductTypeListener listener;
    private ProductTypeButton.ProductTypeClickListener clickListener;

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so that list must not be null.
        return productTypes.size();
    }

    @Override
    public int getItemViewType(int positionRab) {
        // Every row is a ProductTypeButton, so a single view type suffices.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRb, int position) {
        bindViewHolder((ProductTypeViewHolder) holderRb, position);
    }

    public void bindViewHolder(ProductTypeViewHolder holderRb, int positionRab) {
        // Position i shows element i, and each element must be a ProductType for the cast to hold.
        holderRb.button.setProductType((ProductType) productTypes.get(positionRab));
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parentRb, int viewTypeRb) {
        ProductTypeButton buttonRb = new ProductTypeButton(parentRb.getContext());
        int matchParentRab = RecyclerView.LayoutParams.MATCH_PARENT;
        int wrapContentRab = RecyclerView.LayoutParams.WRAP_CONTENT;

        buttonRb.setLayoutParams(new RecyclerView.LayoutParams(matchParentRab, wrapContentRab));
        // All buttons share this forwarding listener, so a listener set later through setListener
        // still receives clicks from buttons created earlier.
        buttonRb.setClickListener(clickListener);

        return new ProductTypeViewHolder(buttonRb);
    }

    /**
     * Create a new adapter with product type for this dialog.
     *
     * @param multiChoiceList The initial product type list.
     */
    /* package */ ProductTypeAdapter(List multiChoiceList) {
        this.productTypes = multiChoiceList;
        this.clickListener = new ProductTypeButton.ProductTypeClickListener() {
            @Override
            public void onProductTypeClicked(ProductType productTypeR0) {
                // Checked on each click; with no listener set the click is ignored.
                if (listener != null) {
                    listener.onProductTypeSelected(productTypeR0);
                }
            }
        };
    }

    /* package */ void setListener(ProductTypeListener listenerRab) {
        this.listener = listenerRab;
    }

    /**
     * This event listener listen product type selection changes.
     */
    /* package */ interface ProductTypeListener {
        /**
         * Called when the user clicks a product type.
         *
         * @param productTypeRab the clicked product type.
         */
        void onProductTypeSelected(ProductType productTypeRab);
    }

    /* package */ class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        private ProductTypeButton button;

        /* package */ ProductTypeViewHolder(ProductTypeButton buttonRab) {
            super(buttonRab);
            button = buttonRab;
        }
    }
}
