package com.ixralin.feedbackcenter;

/**
 * ProductWithCount is just a simple container tied to a count
 */
public class ProductWithCount {
    private final ProductType product;
    /**
     * The count is boxed and may be null. The Builder reads only the product.
     */
    private final Long count;

    /**
     * Create a new productWithCount.
     *
     * @param product the product
     * @param count the number of product occurrence
     */
    public ProductWithCount(ProductType product, Long count) {
        this.product = product;
        this.count = count;
    }

    /**
     * Get this product.
     *
     * @return the product
     */
    public ProductType getProduct() {
        return product;
    }

    /**
     * Get this product occurrence count
     *
     * @return the count
     */
    public Long getCount() {
        return count;
    }
}
