/*
 * Builds a free-coins window with two panels side by side: a Facebook panel and a rewarded-ad
 * panel. The Facebook panel offers login when the user is not logged in, and friend invites when
 * they are. The ad button asks byCardGames.adsController to show an ad and registers a listener
 * whose events, run on the LibGDX thread, move adStatus and call saveAdClick. saveAdClick reports
 * the status to the "SaveAdStatus" web service; on success it stores LastAdTime in the
 * "gameSettings" preferences, updates coins, notifies the updated listener and calls
 * setAdButtonStatus. setAdButtonStatus uses LastAdTime to disable the button behind a per-second
 * countdown, and closeWindow stops that countdown timer.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.controls.byWindow;
import com.by.games.controls.cTextButton;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.facebook.byFacebook;
import com.by.games.facebook.byFacebookListener;
import com.by.games.sData;

import java.util.Date;

public class FreeCoinsWindow extends byWindow {

    /**
     * Optional callback set through setUpdateCoinsListener and called with this window after coins
     * change or after a Facebook login; it stays null if never set, so each use checks it.
     */
    byEvent updated;
    TextButton btnPlayAds;
    /**
     * Countdown timer for the ad cooldown; it is null until the first cooldown starts, and it is
     * stopped before being replaced and in closeWindow.
     */
    byTimer timerAd;
    /**
     * Ad progress sent as AdStatus: 0 idle, 1 shown, 2 clicked, 3 completed; it is set back to 0
     * after each report.
     */
    int adStatus = 0;
    /**
     * Seconds left in the ad cooldown; the timer task lowers it by one on each tick.
     */
    long timeLeft = 0;

    /**
     * The Facebook panel is chosen by the login state at construction time and is not rebuilt
     * later; a successful login closes the window instead.
     */
    public FreeCoinsWindow() {
        super();
        HEIGHT = 380;
        WIDTH = 600;
        tblMain.align(Align.top);
        tblMain.padTop(30);

        byFacebook face = new byFacebook();
        if (!face.isLoggedIn()) {
            Table tbl = new Table(skin);
            byImageButton img = new byImageButton("images/facebook_large.png");
            tbl.add(img);
            tbl.row().padTop(10);
            final Label lbl = new Label(strings.get("freecoins.facebooklogin"), skin);
            lbl.setWrap(true);
            lbl.setAlignment(Align.center);
            tbl.add(lbl).width(240);
            tbl.row().padTop(10);
            // The amount shown here is only a display value passed to getCoinsTable.
            final Table tblCoins = getCoinsTable(10000);
            tbl.add(tblCoins);
            tbl.row().padTop(10);
            cTextButton btnLogin = new cTextButton(strings.get("main.btnFacebook"), "wood-main");
            btnLogin.setSize(210, 50);
            btnLogin.setImage("images/buttons/facebook.png");
            tbl.add(btnLogin).size(210, 50);
            tblMain.add(tbl).width(260).height(300).padRight(10);
            bySharedClass.setTableBackGround(tbl, "images/infoBG.png");
            //Button action
            btnLogin.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    facebookLogin();
                }
            });
        } else {
            Table tbl = new Table(skin);
            byImageButton img = new byImageButton("images/fb_invite.png");
            tbl.add(img);
            tbl.row().padTop(10);
            final Label lbl = new Label(strings.get("freecoins.facebookfriends"), skin);
            lbl.setWrap(true);
            lbl.setAlignment(Align.center);
            tbl.add(lbl).width(220);
            tbl.row().padTop(10);
            Table tblCoins = getCoinsTable(15000);
            tbl.add(tblCoins);
            tbl.row().padTop(10);
            cTextButton btnInvite = new cTextButton(strings.get("friends.btnInvite"), "wood-main");
            btnInvite.setSize(210, 50);
            tbl.add(btnInvite).size(210, 50);
            tblMain.add(tbl).width(250).height(300);
            bySharedClass.setTableBackGround(tbl, "images/infoBG.png");
            //Button action
            btnInvite.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // Login is checked again at click time with a fresh byFacebook rather than
                    // relying on the state seen when the window was built.
                    byFacebook face = new byFacebook();
                    if (face.isLoggedIn()) {
                        face.sendAppInvite();
                    } else
                        bySharedClass.showDialogMsg(FreeCoinsWindow.this, strings.get("friends.nofacebook"), 8);
                }
            });
        }
        // Tables lay cells out left to right in the order they are added, so the ad panel goes to
        // the right of the Facebook panel.
        createPlayAds();
        setTableBackGround(tblMain);
        createCloseButton();
    }

    void createPlayAds() {
        Table tbl = new Table(skin);
        byImageButton img = new byImageButton("images/play_ads.png");
        tbl.add(img);
        tbl.row().padTop(10);
        final Label lbl = new Label(strings.get("freecoins.playads"), skin);
        lbl.setWrap(true);
        lbl.setAlignment(Align.center);
        tbl.add(lbl).width(240);
        tbl.row().padTop(5);
        tbl.row().padTop(60);
        Table tblCoins = getCoinsTable(5000);
        tbl.add(tblCoins);
        tbl.row().padTop(10);
        btnPlayAds = new TextButton(strings.get("freecoins.btnPlayAds"), skin, "wood-main");
        btnPlayAds.setSize(210, 50);
        tbl.add(btnPlayAds).size(210, 50);
        tblMain.add(tbl).width(260).height(300).padRight(10);
        bySharedClass.setTableBackGround(tbl, "images/infoBG.png");
        //Button action
        btnPlayAds.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {

                // When showRewardedAd returns false, no listener is registered and only the no-ads
                // message appears.
                if (byCardGames.adsController.showRewardedAd()) {
                    adStatus = 0;
                    // A successful click replaces any earlier ads listener, so only the latest
                    // ad's events reach this window.
                    byCardGames.adsController.setListener(new byEvent() {
                        @Override
                        public void callback(final Object sender) {
                            // Run in the LibGDX thread
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (sender != null) {
                                        String eventName = sender.toString();
                                        if (eventName.equals("error")) {
                                            adStatus = 0;
                                            bySharedClass.showDialogMsg(FreeCoinsWindow.this, strings.get("freecoins.noads"), 15);
                                        }
                                        // "show" only records status 1 and reports nothing; a
                                        // later "close" reports it if nothing else has.
                                        if (eventName.equals("show"))
                                            adStatus = 1;
                                        // saveAdClick reads adStatus while building its params, so
                                        // the value is captured before the reset to 0. Because of
                                        // that reset, a following "close" sends no second report.
                                        // For example, show then completed then close reports 3
                                        // once, while show then close reports 1.
                                        if (eventName.equals("click")) {
                                            adStatus = 2;
                                            saveAdClick();
                                            adStatus = 0;
                                        }
                                        if (eventName.equals("completed")) {
                                            adStatus = 3;
                                            saveAdClick();
                                            adStatus = 0;
                                        }
                                        if (eventName.equals("close")) {
                                            if (adStatus > 0)
                                                saveAdClick();
                                            adStatus = 0;
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else
                    bySharedClass.showDialogMsg(FreeCoinsWindow.this, strings.get("freecoins.noads"), 15);
            }
        });
        // Sets the button from any stored cooldown, so reopening the window within 90 seconds of a
        // reward still shows the countdown.
        setAdButtonStatus();
    }

    void saveAdClick() {
        fParams params = new fParams();
        params.add("AdSource", "AdColony");
        params.add("AdStatus", adStatus);
        params.add("PlayerID", sData.getPlayerID());
        params.add("AppTypeName", Gdx.app.getType().name());
        params.add("AppVersion", byCardGames.appVersNr);
        fWebService ws = new fWebService();
        ws.addResponseListener(new ResponseListener() {
            @Override
            public void response(String funcName, boolean success, String value, XmlReader.Element xml) {
                // Cooldown, coins and dialog change only on success; a failed call leaves
                // everything as it was and shows nothing.
                if (success) {
                    Preferences prefs = Gdx.app.getPreferences("gameSettings");
                    // The cooldown is measured from the moment the server confirms, not from when
                    // the ad ended.
                    prefs.putLong("LastAdTime", System.currentTimeMillis());
                    prefs.flush();
                    byCardGames.lastAdWinTime = new Date();
                    //save winned coins
                    sData.setCoins(xml.getInt("TotalCoins"));
                    int coins = xml.getInt("CoinsGet");
                    bySharedClass.showDialogMsg(FreeCoinsWindow.this,
                            strings.format("freecoins.adstatusresp", coins), 15);
                    if (updated != null) //update main coins counter
                        updated.callback(FreeCoinsWindow.this);
                    // LastAdTime was just set, so this starts a fresh countdown of about 90
                    // seconds.
                    setAdButtonStatus();
                }
            }
        });
        ws.execWebService("SaveAdStatus", params, true);
    }

    /**
     * Example: if LastAdTime is 30,500 ms ago, integer division gives 30 and timeLeft becomes 60,
     * so the button is disabled and shows 60.
     */
    void setAdButtonStatus() {
        Preferences prefs = Gdx.app.getPreferences("gameSettings");
        long lastAdTime = prefs.getLong("LastAdTime", 0);
        // A stored 0 (the default) means no ad has been confirmed yet, so the button is enabled.
        if (lastAdTime != 0) {
            // 90 second cooldown between rewarded ads
            timeLeft = 90 - (System.currentTimeMillis() - lastAdTime) / 1000;
            if (timeLeft > 0) {
                // Stops any earlier countdown so that two tasks never lower timeLeft at the same
                // time.
                if (timerAd != null)
                    timerAd.stop();
                byTask task = new byTask();
                task.setRunEvent(new byEvent() {
                    @Override
                    public void callback(Object sender) {
                        timeLeft -= 1;
                        btnPlayAds.setText(strings.format("freecoins.btnPlayAds2", timeLeft));
                        // At zero, the count is worked out again from the clock; if ticks ran late
                        // and time still remains, a new countdown starts.
                        if (timeLeft <= 0) {
                            timerAd.stop();
                            setAdButtonStatus();
                        }
                    }
                });
                timerAd = new byTimer();
                timerAd.scheduleTask(task, 1f, 1f);
                // The label is set right away instead of waiting for the first tick.
                btnPlayAds.setText(strings.format("freecoins.btnPlayAds2", timeLeft));
                btnPlayAds.setTouchable(Touchable.disabled);
            } else {
                btnPlayAds.setText(strings.get("freecoins.btnPlayAds"));
                btnPlayAds.setTouchable(Touchable.enabled);
            }
        } else {
            btnPlayAds.setText(strings.get("freecoins.btnPlayAds"));
            btnPlayAds.setTouchable(Touchable.enabled);
        }
    }

    void facebookLogin() {
        // Does nothing while the service is offline. Otherwise, a successful Facebook login sends
        // its inputs to "LoginWithFacebook", saves the result, sets the player ID, notifies the
        // listener and closes the window.
        if (!byCardGames.isServiceOnline) return;
        byFacebook facebook = new byFacebook();
        facebook.setFacebookListener(new byFacebookListener() {

            @Override
            public void response(boolean success, Object result) {
                if (success) {
                    byFacebook facebook = new byFacebook();
                    fParams params = facebook.getFacebookSaveInputs();
                    fWebService fWs = new fWebService();
                    fWs.addResponseListener(new ResponseListener() {
                        @Override
                        public void response(String funcName, boolean success, String value, XmlReader.Element xml) {
                            if (success) {
                                bySharedClass.saveLoginResult(xml);
                                sData.setPlayerID();
                                if (updated != null)
                                    updated.callback(FreeCoinsWindow.this);
                                closeWindow();
                            }
                        }
                    });
                    fWs.execWebService("LoginWithFacebook", params, true);
                } else if (result != null)
                    bySharedClass.showDialogMsg(FreeCoinsWindow.this, result.toString(), 0);
            }
        });
        // Exceptions thrown by getLogin itself are shown as a dialog with their message.
        try {
            facebook.getLogin();
        } catch (Exception ex) {
            bySharedClass.showDialogMsg(this, ex.getMessage(), 0);
        }
    }

    public void setUpdateCoinsListener(byEvent event) {
        this.updated = event;
    }

    Table getCoinsTable(int value) {
        Table tbl = new Table(skin);
        byImageButton imgCoins = new byImageButton("images/coins.png");
        tbl.add(imgCoins).padRight(5);
        // The int amount is widened to long for getFormattedCoins.
        tbl.add(bySharedClass.getFormattedCoins((long) value));
        return tbl;
    }

    @Override
    public void closeWindow() {
        // Stops the countdown before removal so its task no longer updates the button of a removed
        // window.
        if (timerAd != null) timerAd.stop();
        remove();
    }
}
