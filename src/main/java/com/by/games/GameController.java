package com.by.games;

import com.by.games.controls.byEvent;
import com.by.games.controls.byPurchaseEvent;

/**
 * Platform bridge for ads, purchases, tracking and connectivity. byCardGames uses
 * DummyAdsController when none is given.
 */
public interface GameController {
    void postRunnable2(Runnable r,Object param);
    void showBannerAd(int position);
    void hideBannerAd();
    void setListener(byEvent listener);
    void setTrackerScreenName(String screenName);
    void createWakeLock();
    void showInterstitialAd();
    boolean showRewardedAd();
    void purchaseItem(String productID, byPurchaseEvent _listener);
    void initializeAd(String bannerAdId);
    boolean hasInternet();
}
