package com.ixralin.feedbackcenter;

import androidx.annotation.StringRes;

import com.ixralin.doorentrytouch.R;

/**
 * Products that can be rated. The declaration order is the order in which products are offered,
 * and the product code keys each product's rating preferences.
 */
public enum ProductType {
    Unknown("unknown", "Unknown", R.string.app_name),
    HomeCoach("homecoach", "Home Coach", R.string.product_home_coach),
    TelroDorMHT("door_entry", "Door Entry", R.string.app_name);

    private final String productCode;
    private final String label;
    private final int nameRes;

    ProductType(String productCode, String label, @StringRes int nameRes) {
        this.productCode = productCode;
        this.label = label;
        this.nameRes = nameRes;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getLabel() {
        return label;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

    /**
     * A code that names no product gives Unknown.
     */
    public static ProductType fromCode(String code) {
        for (ProductType type : values()) {
            if (type.productCode.equals(code)) {
                return type;
            }
        }
        return Unknown;
    }
}
