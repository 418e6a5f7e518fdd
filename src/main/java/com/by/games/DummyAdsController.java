/*
 * A GameController that performs no platform work. byCardGames falls back to it when it is built
 * without a controller. Ads, purchases, tracking and wake locks do nothing here, rewarded ads
 * report that they were not shown, and the internet check always reports a connection.
 */
package com.by.games;

import com.badlogic.gdx.Gdx;
import com.by.games.controls.byEvent;
import com.by.games.controls.byPurchaseEvent;

public class DummyAdsController implements GameController {

    @Override
    public void postTaggedRunnable(Runnable r,Object tag) {
        // tag is ignored, and the runnable simply runs on the render thread.
        Gdx.app.postRunnable(r);
    }

    @Override
    public void showBannerAd(int position) {

    }

    @Override
    public void hideBannerAd() {

    }

    @Override
    public void setListener(byEvent listener) {

    }

    @Override
    public void setTrackerScreenName(String screenName) {

    }

    @Override
    public void createWakeLock() {

    }

    @Override
    public void showInterstitialAd() {

    }

    @Override
    public boolean showRewardedAd() {
        // Nothing is shown, so callers get false.
        return false;
    }

    @Override
    public void purchaseItem(String productID, byPurchaseEvent listener) {

    }

    @Override
    public void initializeAd(String type) {

    }

    @Override
    public boolean hasInternet() {
        // Reporting true keeps online features enabled when there is no platform check.
        return true;
    }
}
