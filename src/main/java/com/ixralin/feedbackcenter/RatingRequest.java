package com.ixralin.feedbackcenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Describes the product types to rate and the options of a rating dialog.
 */
/* package */ final class RatingRequest implements Parcelable {
    /**
     * Holds ProductType elements. writeToParcel casts each one, so any other element type fails
     * there with a ClassCastException.
     */
    private List products;
    private String reference;
    private boolean withComment;
    private boolean newsletter;
    private long timestamp;

    /**
     * Get the handled product types.
     *
     * @return A not empty list of handled product types.
     */
    /* package */List getProducts() {
        return products;
    }

    /**
     * Get the timestamp reference of this request.
     *
     * @return The timestamp of this request.
     */
    /* package */long getTimestamp() {
        return timestamp;
    }

    /**
     * Get the rating reference. Can be used for tracking or identification.
     *
     * @return The reference string.
     */
    /* package */String getReference() {
        return reference;
    }

    /**
     * Return if this rating request must ask for newsletter field.
     *
     * @return True if the newsletter is asked. False otherwise.
     */
    /* package */boolean isNewsletter() {
        return newsletter;
    }

    /**
     * Create a new request with the given values.
     *
     * @param products Handled product types. Must be not null nor empty.
     * @param referenceRab Rating reference. Can be null.
     * @param withComment The comment option.
     * @param newsletterRab The newsletter option.
     * @param timestampRab Rating timestamp reference.
     */
    private RatingRequest(List products, String referenceRab, boolean withComment, boolean newsletterRab, long timestampRab) {
        this.products = products;
        this.reference = referenceRab;
        this.withComment = withComment;
        this.newsletter = newsletterRab;
        this.timestamp = timestampRab;
    }

    /**
     * Only the comment option, the newsletter option and the timestamp are compared. Requests that
     * differ only in products or reference are equal.
     */
    @Override
    public boolean equals(Object objRab) {
        if (this == objRab) return true;

        if (objRab == null || getClass() != objRab.getClass())
            return false;

        RatingRequest that = (RatingRequest) objRab;

        return withComment == that.withComment
                && newsletter == that.newsletter
                && timestamp == that.timestamp;
    }

    /**
     * Get the option value for the comment on this rating request.
     *
     * @return True if the comment is active. False otherwise.
     */
    /* package */ boolean isWithComment() {
        return withComment;
    }

    /**
     * The constant satisfies the equals/hashCode contract whatever fields equals compares, but it
     * puts every instance in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destRab, int flagsRab) {
        // Write order is: count, product keys, reference, comment byte, newsletter byte,
        // timestamp. The Parcel constructor reads in exactly this order, so changing one side
        // alone shifts every later field.
        destRab.writeInt(products.size());
        for (Object objRab : products) {
            ProductType productTypeRab = (ProductType) objRab;
            // Only the key is written. The product type is rebuilt from it on read.
            destRab.writeString(productTypeRab.getProductCode());
        }
        destRab.writeString(reference);
        destRab.writeByte((byte) (withComment ? 1 : 0));
        destRab.writeByte((byte) (newsletter ? 1 : 0));
        destRab.writeLong(timestamp);
    }

    public static final Creator<RatingRequest> CREATOR = new Creator<RatingRequest>() {
        @Override
        public RatingRequest createFromParcel(Parcel fromRab) {
            return new RatingRequest(fromRab);
        }

        @Override
        public RatingRequest[] newArray(int sizeRab) {
            return new RatingRequest[sizeRab];
        }
    };

    /**
     * Mirrors writeToParcel field for field and in the same order.
     */
    private RatingRequest(Parcel fromRab) {
        products = new ArrayList();
        int countRab = fromRab.readInt();
        for (int idxRab = 0; idxRab < countRab; idxRab++) {
            String typeRab = fromRab.readString();
            products.add(ProductType.fromCode(typeRab));
        }
        reference = fromRab.readString();
        // Any byte other than 1 reads as false. writeToParcel writes only 0 or 1.
        withComment = fromRab.readByte() == 1;
        newsletter = fromRab.readByte() == 1;
        timestamp = fromRab.readLong();
    }

    /* package */static class Builder {
        private List products;
        private String reference;
        private boolean withComment;
        private boolean newsletter;
        private long timestamp;

        /**
         * Create a new builder from multiple products.
         *
         * @param productsRab the products with their counts.
         */
        /* package */Builder(Collection productsRab, String referenceRab, long timestampRab) {
            // The set merges duplicate product types across entries, so each type appears once.
            // Counts are ignored, and list order follows HashSet iteration, not input order.
            Set productTypesRab = new HashSet();
            for (Object objRab : productsRab) {
                ProductWithCount productWithCountRab = (ProductWithCount) objRab;
                productTypesRab.add(productWithCountRab.getProduct());
            }

            // An empty collection gives an empty list, which setup rejects.
            setup(new ArrayList(productTypesRab), referenceRab, timestampRab);
        }

        /**
         * Set the builder values.
         *
         * @param productsRab Handled products list. Not null and not empty.
         * @param referenceRab Rating reference. Can be null.
         * @param timestampRab New timestamp.
         */
        private void setup(List productsRab, String referenceRab, long timestampRab) {
            // Guarantees at least one product, which RatingView relies on when it chooses between
            // direct selection and the choice pane. A null list fails here with a
            // NullPointerException.
            if (productsRab.isEmpty()) {
                throw new IllegalStateException("You have to provide at least one handled product type.");
            }

            this.products = productsRab;
            this.reference = referenceRab;
            this.timestamp = timestampRab;
            // Both options are reset on every setup. Only the newsletter option has a setter, so
            // built requests keep withComment false.
            withComment = false;
            newsletter = false;
        }

        /**
         * Construct a new rating request from current builder.
         *
         * @return New rating request instance.
         */
        /* package */ RatingRequest build() {
            return new RatingRequest(products, reference, withComment, newsletter, timestamp);
        }

        /**
         * Change the newsletter option on the final dialog.
         *
         * @param useRab True to active. False otherwise.
         * @return This builder.
         */
        /* package */ Builder setNewsletter(boolean useRab) {
            this.newsletter = useRab;
            return this;
        }

        /**
         * Create a new builder from a single product type.
         *
         * @param productTypeRab the product type.
         */
        /* package */Builder(ProductType productTypeRab, String referenceRab, long timestampRab) {
            // The single-element list is immutable, and a null product type is not rejected here.
            List productTypeListRab = Collections.singletonList(productTypeRab);
            setup(productTypeListRab, referenceRab, timestampRab);
        }
    }
}
