// Stand-in for Google Analytics: not rebuilt; lets the app's code run.
package com.google.android.gms.analytics.ecommerce;

/** What an e-commerce hit did with its products, e.g. ACTION_PURCHASE. */
public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    private final String action;

    public ProductAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
