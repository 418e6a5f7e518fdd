package com.by.games.android.util;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingStore;
import com.by.games.controls.byPurchaseEvent;

/**
 * In-app purchases through the store. The listener gets state 100 only for a paid purchase of
 * the asked code; otherwise it gets the store's answer code.
 */
public class byAppInPurchase {
    // Request code of the store's purchase flow; other activity results are not ours.
    static final int RC_PURCHASE = 10001;

    BillingStore store;
    String purchaseCode;
    byPurchaseEvent purchaseEvent;

    public byAppInPurchase(Activity activity) {
        store = new BillingStore(activity.getPackageName());
    }

    public void purchaseItem(Activity activity, String code, byPurchaseEvent evnt) {
        purchaseCode = code;
        purchaseEvent = evnt;
        // The store answers at once, with the result its purchase screen would hand back.
        handleActivityResult(RC_PURCHASE, Activity.RESULT_OK, store.buy(code));
    }

    /** Returns true when the result is the answer to our purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PURCHASE || purchaseEvent == null)
            return false;
        byPurchaseEvent evnt = purchaseEvent;
        purchaseEvent = null;
        int response = data == null ? BillingStore.RESULT_USER_CANCELED : data.getIntExtra(BillingStore.RESPONSE_CODE, BillingStore.RESULT_USER_CANCELED);
        if (resultCode == Activity.RESULT_OK && response == BillingStore.RESULT_OK && purchaseCode.equals(data.getStringExtra(BillingStore.PRODUCT_ID)))
            evnt.callback(purchaseCode, 100);
        else
            evnt.callback(purchaseCode, response);
        return true;
    }
}
