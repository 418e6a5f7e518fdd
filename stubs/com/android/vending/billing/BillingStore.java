// Stand-in for Google Play's in-app billing store, not the real store: it takes no payment, so
// it answers every purchase as not paid. Only a test may set `paid`.
package com.android.vending.billing;

import android.content.Intent;

public class BillingStore {
    /** Key of the store's answer code in the result Intent. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /** Key of the bought product in the result Intent. */
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** Test code only: the store then answers a purchase as paid. */
    public static boolean paid = false;

    private final String packageName;

    public BillingStore(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Runs the store's purchase of productId for this package and returns its answer, the Intent
     * the store's purchase screen hands back to onActivityResult.
     */
    public Intent buy(String productId) {
        Intent data = new Intent();
        data.setPackage(packageName);
        if (paid) {
            data.putExtra(RESPONSE_CODE, RESULT_OK);
            data.putExtra(PRODUCT_ID, productId);
        } else {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        return data;
    }
}
