/*
 * The platform services the game core calls through byCardGames.adsController: running tasks on
 * the render thread, banner, interstitial and rewarded ads, purchases, screen tracking, wake lock
 * and connectivity.
 */
package com.by.games;

import com.by.games.controls.byEvent;
import com.by.games.controls.byPurchaseEvent;

public interface GameController {
    void postTaggedRunnable(Runnable r,Object tag);
    void showBannerAd(int position);
    void hideBannerAd();
    void setListener(byEvent listener);
    void setTrackerScreenName(String screenName);
    void createWakeLock();
    void showInterstitialAd();
    boolean showRewardedAd();
    void purchaseItem(String productID, byPurchaseEvent _listener);
    void initializeAd(String type);
    boolean hasInternet();
}
