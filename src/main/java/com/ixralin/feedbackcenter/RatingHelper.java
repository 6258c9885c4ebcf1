/*
 * Decides which product, if any, should be offered for rating, and builds the retailer, app-store
 * and feature choices shown for it. createRatingRequest first checks the launch intent, keeps only
 * unrated products, sorts them by enum order and passes them to selectProduct. selectProduct
 * prefers never-shown products under a 21-day time rule and otherwise waits 13 weeks since the
 * last display. All counts, ratings and times come from RatingPreferences, which recordShown and
 * saveRating update. createRatingData reads string-array resources named after the product code
 * and the device country, and turns them into the channel lists of a RatingUiData.
 */
package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixralin.doorentrytouch.AppResourceIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class RatingHelper {

    private Context context;

    /**
     * Source of shown counts, saved ratings, the last shown time and the eligibility time; every
     * schedule decision reads it.
     */
    private RatingPreferences preferences;

    /**
     * Orders product types by ascending enum ordinal; this order decides which product wins among
     * ties in both selection paths.
     */
    static final Comparator<ProductType> productOrder = (lhs, rhs) -> compareProducts(lhs, rhs);

    RatingHelper(Context context) {
        this(context, new RatingPreferences(context));
    }

    RatingHelper(Context context, RatingPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Tries the SIM country first, then the network country, then the default locale's country in
     * lowercase. For example, an empty SIM value with network "fr" yields "fr", and a locale
     * country "US" with both telephony values empty yields "us".
     */
    private String getSimCountry() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = manager.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
            }
        }
        return country;
    }

    /**
     * Refills leastShown with every product that has the smallest shown count, keeping input
     * order, and returns that count. For example, counts A=2, B=0, C=0 give [B, C] and return 0.
     * An empty input leaves leastShown empty and returns Integer.MAX_VALUE.
     */
    private int fillLeastShownProducts(List<ProductType> products, List<ProductType> leastShown) {
        int min = Integer.MAX_VALUE;
        for (ProductType product : products) {
            int count = preferences.getShownCount(product.getProductCode());
            if (count < min) {
                leastShown.clear();
                leastShown.add(product);
                min = count;
            } else if (count == min) {
                leastShown.add(product);
            }
        }
        return min;
    }

    /**
     * The set removes duplicate product types. Products with a nonzero saved rating are then
     * removed from a list copy, so the set being iterated is never modified. The result keeps
     * HashSet order, which is why the caller sorts it.
     */
    private List<ProductType> getUnratedProducts(Collection<ProductWithCount> products) {
        Set<ProductType> productTypes = new HashSet<>();

        for (ProductWithCount pwc : products) {
            productTypes.add(pwc.getProduct());
        }

        List<ProductType> unrated = new ArrayList<>(productTypes);
        for (ProductType type : productTypes) {
            if (preferences.hasRating(type.getProductCode())) {
                unrated.remove(type);
            }
        }
        return unrated;
    }

    /**
     * getIdentifier returns 0 for a missing resource. Retailer arrays are keyed by product code
     * and country and fall back to the "_us" variant; feature arrays are keyed by product code
     * alone. For example, code P with country "fr" looks up "fl_retailer_identifiers_P_fr" and
     * then "fl_retailer_identifiers_P_us". Any missing array or any pair of arrays with unequal
     * lengths throws IllegalStateException. createRatingData reads the result by index: ids,
     * names, feature ids, feature names.
     */
    private String[][] loadRetailerArrays(Resources resources, String packageName, String productCode, String country) {

        String name = productCode + "_" + country;

        int retrieverIdsRes = resources.getIdentifier("fl_retailer_identifiers_" + name, "array", packageName);
        int retailerNamesRes = resources.getIdentifier("fl_retailer_names_" + name, "array", packageName);
        int featureIdsRes = resources.getIdentifier("fl_feature_identifiers_" + productCode, "array", packageName);
        int featureNamesRes = resources.getIdentifier("fl_feature_names_" + productCode, "array", packageName);

        if (retrieverIdsRes == 0) { // Fall back to the US retailers
            retrieverIdsRes = resources.getIdentifier("fl_retailer_identifiers_" + productCode + "_us", "array", packageName);
            if (retrieverIdsRes == 0)
                throw new IllegalStateException("Missing default (US) retailer identifiers array for product code: " + productCode);
        }

        if (retailerNamesRes == 0) { // Fall back to the US retailers
            retailerNamesRes = resources.getIdentifier("fl_retailer_names_" + productCode + "_us", "array", packageName);
            if (retailerNamesRes == 0)
                throw new IllegalStateException("Missing default (US) retailer names array for product code: " + productCode);
        }

        if (featureIdsRes == 0)
            throw new IllegalStateException("Missing feature identifiers array for product code: " + productCode);
        if (featureNamesRes == 0)
            throw new IllegalStateException("Missing feature names array for product code: " + productCode);

        String[] retailerIdentifiers = resources.getStringArray(retrieverIdsRes);
        String[] retailerNames = resources.getStringArray(retailerNamesRes);
        String[] featureIdentifiers = resources.getStringArray(featureIdsRes);
        String[] featureNames = resources.getStringArray(featureNamesRes);

        if (retailerIdentifiers.length != retailerNames.length)
            throw new IllegalStateException("Retailers arrays have different lengths for product " + productCode + " and country " + country);

        if (featureIdentifiers.length != featureNames.length)
            throw new IllegalStateException("Features arrays have different lengths for product " + productCode);

        return new String[][]{retailerIdentifiers, retailerNames, featureIdentifiers, featureNames};
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is present, and
     * that exception is mapped to false.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean installed;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
            installed = false;
        }
        return installed;
    }

    /**
     * The difference of ordinals is negative, zero or positive as lhs comes before, equals or
     * comes after rhs.
     */
    private static int compareProducts(ProductType lhs, ProductType rhs) {
        return lhs.ordinal() - rhs.ordinal();
    }

    /**
     * 1814400000 ms is 21 × 86400000. Each product code maps to its smallest non-null count
     * multiplied by 1000, which is treated as a time in ms. A code with no entry falls back to the
     * eligibility time from preferences. The first product in list order whose time plus 21 days
     * is no later than currentTime is returned. For example, a count of 1,000,000 gives
     * 1,000,000,000 ms, which is eligible once currentTime reaches 2,814,400,000.
     */
    private ProductType selectProductByTime(Collection<ProductWithCount> productsWithCount, List<ProductType> products, long currentTime) {
        // 21 days between ratings
        if (preferences.getLastShownTime() + 1814400000L > currentTime) {
            return null;
        }

        Map<String, Long> eligibilityMap = new HashMap<>();

        for (ProductWithCount productWithCount : productsWithCount) {
            String productCode = productWithCount.getProduct().getProductCode();

            Long time = productWithCount.getCount();
            if (time == null) {
                continue;
            }

            time *= 1000; // In ms

            Long inEligibilityMap = eligibilityMap.get(productCode);

            if (inEligibilityMap == null || time < inEligibilityMap)
                eligibilityMap.put(productCode, time);
        }

        for (ProductType product : products) {
            Long t = eligibilityMap.get(product.getProductCode());
            if (t == null) {
                // When currentTime equals the clock at this call, this is the app's first install
                // time.
                t = preferences.getEligibilityTime(currentTime);
            }

            if (t + 1814400000L <= currentTime) {
                return product;
            }
        }
        return null;
    }

    /**
     * 7862400000 ms is 91 × 86400000. With no display recorded, the stored last shown time is 0,
     * so the check passes.
     */
    private boolean isRetryDelayPassed(long currentTime) {
        // 13 weeks since the last display
        return preferences.getLastShownTime() + 7862400000L <= currentTime;
    }

    /**
     * If any candidate has never been shown, only the never-shown ones go through the time rule.
     * Otherwise, once the retry delay has passed, the first least-shown product, which has the
     * lowest ordinal after sorting, is chosen. An empty list gives null.
     */
    private ProductType selectProduct(Collection<ProductWithCount> productsWithCount, List<ProductType> products, long currentTime) {
        if (!products.isEmpty()) {
            List<ProductType> leastShown = new ArrayList<>();
            int minShownTimes = fillLeastShownProducts(products, leastShown);

            if (minShownTimes == 0) {
                return selectProductByTime(productsWithCount, leastShown, currentTime);
            } else if (isRetryDelayPassed(currentTime)) {
                return leastShown.get(0);
            }
        }
        return null;
    }

    void recordShown(String uniqueIdentifier, long currentTime) {
        preferences.recordShown(uniqueIdentifier, currentTime);
    }

    /**
     * Builds one view intent per retailer, appends the app-store channel last, turns every feature
     * into an unselected selectable channel, and attaches the saved rating, which is 0 when none
     * exists. Missing resource arrays surface as the IllegalStateException from
     * loadRetailerArrays.
     */
    RatingUiData createRatingData(RatingInfo ratingInfo) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        ProductType product = ratingInfo.getType();

        String productCode = product.getProductCode();
        String country = getSimCountry();
        String[][] arrays;
        arrays = loadRetailerArrays(resources, packageName, productCode, country);

        String[] retailerIdentifiers = arrays[0];
        String[] retailerNames = arrays[1];
        String[] featureIdentifiers = arrays[2];
        String[] featureNames = arrays[3];

        String baseUrl = resources.getString(AppResourceIds.retailerBaseUrl);
        String fnacComId = resources.getString(AppResourceIds.appRetailerId);

        String encodedQuery = resources.getString(AppResourceIds.retailerQueryFormat);
        // The format string receives three arguments in this order: product code, country and the
        // URI-encoded identifier.
        String query = String.format(encodedQuery, productCode, country, Uri.encode(ratingInfo.getIdentifier()));

        List<IntentChannel> intentChannels = new ArrayList<>();
        List<SelectableChannel> selectableChannels = new ArrayList<>();

        for (int i = 0; i < retailerIdentifiers.length; i++) {
            String url = String.format("%s%s%s", baseUrl, retailerIdentifiers[i], query);
            // The package checks run only for the retailer whose id matches the app retailer id;
            // the suffix is added if either of the two packages is installed.
            if (retailerIdentifiers[i].equals(fnacComId) && (
                    isPackageInstalled(resources.getString(AppResourceIds.retailerAppPackage))
                            || isPackageInstalled(resources.getString(AppResourceIds.retailerAppPackageAlt)))) {
                url += resources.getString(AppResourceIds.retailerAppUrlSuffix);
            }

            IntentChannel intentChannel = new IntentChannel(
                    retailerIdentifiers[i],
                    retailerNames[i],
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    true,
                    false
            );
            intentChannels.add(intentChannel);
        }

        String appStoreName = resources.getString(AppResourceIds.appStoreName);
        String appStoreDescription = resources.getString(AppResourceIds.appStoreDescription);
        String appStoreUrl = resources.getString(AppResourceIds.appStoreUrlFormat, context.getPackageName());

        // The app-store channel is highlighted only when at least one retailer channel comes
        // before it.
        boolean highlight = !intentChannels.isEmpty();

        IntentChannel appStoreChannel = new IntentChannel(
                appStoreName,
                appStoreDescription,
                new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)),
                true,
                highlight
        );

        intentChannels.add(appStoreChannel);

        for (int i = 0; i < featureIdentifiers.length; i++) {
            SelectableChannel channel = new SelectableChannel(featureIdentifiers[i], featureNames[i], false);
            selectableChannels.add(channel);
        }

        float previousRating = preferences.getRating(productCode);

        return new RatingUiData(previousRating, intentChannels, selectableChannels);
    }

    /**
     * Returns a builder for the single selected product, stamped with currentTime, or null when
     * the intent gate fails or no product qualifies.
     */
    RatingRequest.Builder createRatingRequest(Collection<ProductWithCount> productsWithCount, String email, Intent intent, long currentTime) {
        Set<String> categories = intent.getCategories();

        // && binds tighter than ||, so the test reads: products non-empty, and either ACTION_MAIN
        // with the launcher category or the boolean extra "extra_allow_rating" set to true.
        if (!productsWithCount.isEmpty() && (
                Intent.ACTION_MAIN.equals(intent.getAction())
                        && categories != null
                        && categories.contains(Intent.CATEGORY_LAUNCHER)
                        || intent.getBooleanExtra("extra_allow_rating", false))) {
            List<ProductType> products = getUnratedProducts(productsWithCount);

            // Sorting makes selectProduct's tie-break and selectProductByTime's scan order follow
            // enum ordinal.
            Collections.sort(products, productOrder);

            ProductType selected = selectProduct(productsWithCount, products, currentTime);

            if (selected != null) {
                return new RatingRequest.Builder(selected, email, currentTime);
            }
        }
        return null;
    }

    void saveRating(String productCode, float rating) {
        preferences.saveRating(productCode, rating);
    }

}
