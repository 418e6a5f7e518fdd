/*
 * Shows a three-tab shop window: tile sets bought with coins, free-coin offers (Facebook login or
 * invite, plus rewarded video ads) and in-app coin packs. The constructor builds the tabs, selects
 * the coin-pack tab and asks the web service for the XML item list. webServiceResponse stores that
 * list and rebuilds whichever tab is selected, through FillItems or createFreeChipItems. Coin
 * purchases go through the BuyItem web call, and pack purchases go through the ads controller. Ad
 * events are posted to SaveAdStatus, which also drives a 90-second button cooldown whose timer
 * closeWindow stops; coin changes are reported through the callback set by setUpdateCoinsListener.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.byPurchaseEvent;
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

public class ShopWindow extends byWindow {

    /**
     * Builds the fixed layout first and fetches items afterwards, so the window is usable before
     * the item list arrives. Until then the selected tab shows an empty table.
     */
    public ShopWindow() {
        HEIGHT = 420;
        WIDTH = 660;

        gameSettings = Gdx.app.getPreferences("gameSettings");

        // One shared service object for this window; every response from GetItemsList and BuyItem
        // is routed to webServiceResponse, which tells them apart by method name.
        webServ = new fWebService();
        webServ.addResponseListener(new ResponseListener() {
            @Override
            public void response(String methodName, boolean success, String message, Element data) {
                webServiceResponse(methodName, success, message, data);
            }
        });

        Table tblTabs = new Table(skin);
        TextButton btnTiles = new TextButton(strings.get("shop.btnTiles"), skin, "group-first");
        TextButton btnFreeCoins = new TextButton(strings.get("shop.btnFreeCoins"), skin, "group-middle");
        TextButton btnBuyCoins = new TextButton(strings.get("shop.btnBuyCoins"), skin, "group-last");
        tblTabs.add(btnTiles).size(150, 35);
        tblTabs.add(btnFreeCoins).size(150, 35);
        tblTabs.add(btnBuyCoins).size(150, 35);
        // Grouping the three tab buttons lets at most one stay checked, and setTab relies on this
        // to highlight the active tab by its label text.
        grpButtons.add(btnTiles);
        grpButtons.add(btnFreeCoins);
        grpButtons.add(btnBuyCoins);

        tblContainer = new Table(skin);
        tblShop = new Table(skin);
        tblTiles = new Table(skin);
        tblFreeChips = new Table(skin);

        tblMain.align(Align.top);
        tblMain.add(tblTabs).padTop(28);
        tblMain.row().padTop(5);
        tblMain.add(tblContainer);

        setTableBackGround(tblMain);

        // Runs before getItemList, so itemList is still null here and setTab only puts the empty
        // coin-pack table into the container; the response handler fills it later.
        setTab("btnBuyCoins");
        getItemList();

        btnTiles.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setTab("btnTiles");
            }
        });
        btnFreeCoins.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setTab("btnFreeCoins");
            }
        });
        btnBuyCoins.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setTab("btnBuyCoins");
            }
        });
    }

    ButtonGroup<TextButton> grpButtons = new ButtonGroup<>();
    String selectedTab = "";
    int shopIndex  =0;

    /**
     * Records the tab so a late item-list response knows what to rebuild, then refreshes that
     * tab's content only if the list has loaded. The free-coins table is built just once because
     * of the hasChildren guard, while the two item tabs are rebuilt on every switch.
     */
    void setTab(String tabcode) {
        selectedTab = tabcode;

        if (itemList!=null) {

            if (tabcode=="btnFreeCoins") {
                if (!tblFreeChips.hasChildren()) createFreeChipItems();
            } else if (tabcode=="btnTiles") {
                FillItems("tileSets",0);
            } else if (tabcode=="btnBuyCoins") {
                FillItems("inapp",0);
            }

        }

        // The container holds exactly one tab table at a time; clearing it first keeps the
        // previous tab from staying visible beside the new one.
        tblContainer.clear();
        if (tabcode=="btnFreeCoins") tblContainer.add(tblFreeChips);
        else if (tabcode=="btnTiles") tblContainer.add(tblTiles);
        else if (tabcode=="btnBuyCoins") tblContainer.add(tblShop);

        // ButtonGroup.setChecked matches by button text, so the localized "shop.<tabcode>" string
        // must equal the label the tab button was created with.
        grpButtons.setChecked(strings.get("shop." + tabcode));
    }

    Table tblChips;
    Element itemList;

    /**
     * Asynchronous request; the result arrives in webServiceResponse under "GetItemsList" and is
     * the only place itemList is assigned.
     */
    void getItemList() {
        fParams params = new fParams();
        params.add("PlayerID", sData.getPlayerID());
        params.add("LanguageCode", sData.getLanguage());
        webServ.execWebService("GetItemsList", params, true);
    }

    /**
     * Failures of either call only show the server message. A successful BuyItem stores the new
     * coin total, notifies the listener and reloads the whole item list, so the bought item is
     * redrawn as owned from fresh server data.
     */
    void webServiceResponse(String methodName, boolean success, String message, Element data) {
        if (methodName.equals("BuyItem")) {
            if (!success) {
                bySharedClass.showDialogMsg(this, message, 0);
            } else {
                sData.setCoins(data.getInt("TotalCoins"));
                if (updated != null) updated.callback(this);
                getItemList();
                // Raises the window above anything the purchase flow placed on the stage.
                this.setZIndex(100);
            }
        }
        else if (methodName.equals("GetItemsList")) {
            if (!success) {
                bySharedClass.showDialogMsg(this, message, 0);
            } else {
                // Replaces the whole list, so ownership and prices always reflect the most recent
                // response.
                itemList = data;

                if (selectedTab.equals("btnFreeCoins")) {
                     if (!tblFreeChips.hasChildren()) createFreeChipItems();
                } else if (selectedTab.equals("btnTiles")) {
                     FillItems("tileSets",0);
                } else if (selectedTab.equals("btnBuyCoins")) {
                     FillItems("inapp",0);
                }
            }
        }
    }



    Table tblTiles;
    Table tblFreeChips;
    Table tblShop;
    Table tblContainer;

    /**
     * Rebuilds one tab from the loaded item list. The code "inapp" is rewritten to "androidinapp"
     * and sent to the coin-pack table, with shopIndex reset so row breaking starts over. Any other
     * type, such as "tileSets", fills the tile table.
     */
    void FillItems(String itemType, int recentItemID) {
        Table tbl = tblTiles;
        if (itemType.equals("inapp")) {
            itemType = "android" + itemType;
            tbl = tblShop;
            shopIndex = 0;
        }

        // Clearing first lets repeated calls, such as after a purchase or a Use click, redraw the
        // tab without duplicating cards.
        tbl.clear();
        for (Element i : itemList.getChildrenByNameRecursively("GameItem")) {
            if (i.get("ItemType").equals(itemType)) {
                int ownedCount = i.getInt("PlayerOwned");
                int id = i.getInt("ItemID");
                // Counts the given item as owned even before the server reflects it: with
                // recentItemID 7 and PlayerOwned 0, item 7 gets ownedCount 1 and shows as already
                // owned. The callers shown pass 0.
                if (id == recentItemID) ownedCount++;
                if (itemType.endsWith("inapp")) {
                    addInAppItem(tbl,
                            id,
                            i.get("ItemCode"), i.getFloat("ItemFee"), i.getFloat("ItemFeeMoney"), i.get("CurrencyCode"), i.getFloat("Discount"));
                } else {
                    addItem(tbl,
                            id,
                            i.get("ItemCode"), i.getFloat("ItemFee"), ownedCount, i.getFloat("Discount"));
                }
            }
        }
    }

    /**
     * Builds one tile-set card with image, localized name, price and an action. An unowned item
     * with a non-zero fee gets a Buy button. Otherwise, owned or free, the card shows either an
     * in-use label for the current card set or a Use button.
     */
    void addItem(Table table, final int itemID, String itemCode, float fee, int ownedCount, float discount) {

        Table tbl = new Table(skin);
        byImageButton imgButton = new byImageButton("images/items/" + itemCode + ".png");
        tbl.add(imgButton);
        tbl.row().padTop(10);

        Label label = new Label(strings.get("shop.items." + itemCode), skin);
        label.setWrap(true);
        label.setAlignment(Align.center);
        tbl.add(label).width(240);
        tbl.row().padTop(10);

        boolean alreadyOwned = ownedCount>0;
        // The boolean becomes getCoinsTable's 1/0 flag, so owned items show the already-have text
        // instead of a price.
        tbl.add(getCoinsTable(fee, discount, alreadyOwned ? 1 : 0));
        tbl.row().padTop(10);

        if (!alreadyOwned && fee != 0) {
            final cTextButton btnGet = new cTextButton(strings.get("shop.btnBuy"), "wood-main");
            tbl.add(btnGet).size(150, 45);
            // The item ID is kept in the button's name and read back on click to build the BuyItem
            // parameters.
            btnGet.setName(itemID+"");
            btnGet.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    fParams params = new fParams();
                    params.add("ItemID", btnGet.getName());
                    params.add("PlayerID", sData.getPlayerID());
                    webServ.execWebService("BuyItem", params, true);
                }
            });
        } else {
           // Compares against the stored selected card set, so exactly the chosen set shows the
           // in-use label instead of a button.
           if (sData.getCardItemID()==itemID) {
                Label lblUsing = new Label(strings.get("shop.itemInUse"), skin);
                lblUsing.setAlignment(Align.center);
                tbl.add(lblUsing).size(150, 45).align(Align.center);
            } else {
                final cTextButton btnUse = new cTextButton(strings.get("shop.btnUse"), "wood-main");
                tbl.add(btnUse).size(150, 45);
                btnUse.setName(itemID+"");
                btnUse.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // After saving the new selection, the tile tab is redrawn so the in-use
                        // label moves to this card and the previous one gets its Use button back.
                        sData.setCardItemID(Integer.parseInt(btnUse.getName()));
                        FillItems("tileSets",0);
                    }
                });
            }
        }

        bySharedClass.setTableBackGround(tbl, "images/infoBG.png");

        table.add(tbl).width(190).height(260).padRight(10);
    }

    /**
     * Builds one coin-pack card. chipFee is the item's ItemFee, shown as the number of coins
     * received, while fee is the ItemFeeMoney price shown in the given currency. Each call
     * advances shopIndex, which places the row break.
     */
    void addInAppItem(Table table, int itemID, String itemCode, float chipFee, float fee, String currency, float discount) {

        shopIndex++;

        Table tbl = new Table(skin);

        tbl.row().padTop(5);
        Label label = new Label(strings.format("shop.itemscoins", chipFee), skin);
        label.setWrap(true);
        label.setAlignment(Align.center);
        tbl.add(label).width(240);
        tbl.row().padTop(5);
        tbl.add(getCoinsTable(fee, discount, 0, currency));
        tbl.row().padTop(5);

        final cTextButton btnGet = new cTextButton(strings.get("shop.btnBuy"), "wood-main");
        tbl.add(btnGet).size(150, 45);
        // The item code doubles as the store product code passed to purchaseItem on click.
        btnGet.setName(itemCode+"");
        btnGet.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                byCardGames.adsController.purchaseItem(btnGet.getName(), new byPurchaseEvent() {
                    @Override
                    public void callback(String purchaseTitle, int state) {
                        // The purchase callback may arrive off the rendering thread, so UI work is
                        // posted back with Gdx.app.postRunnable. Only state 100 produces a message
                        // and a listener call; all other states are ignored here.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (state == 100) {
                                    bySharedClass.showDialogMsg(ShopWindow.this, strings.get("shop.inapppurchased"), 0);
                                    if (updated != null) updated.callback(ShopWindow.this);
                                }
                            }
                        });
                    }
                });
            }
        });

        bySharedClass.setTableBackGround(tbl, "images/infoBG.png");

        // start a second row after the third item
        if (shopIndex == 4) table.row().padTop(10);
        table.add(tbl).width(190).height(150).padRight(10);
    }

    /**
     * Looks up a reward or price by item code in the loaded list and returns its ItemFee. If the
     * list is not loaded or the code is absent, it returns def. Before the list arrives,
     * fbFriendInvite therefore resolves to 15000.
     */
    float getItemValue(String itemCode, float def) {
        if (itemList==null) return def;

        for (Element i : itemList.getChildrenByNameRecursively("GameItem")) {
            if (i.get("ItemCode").equals(itemCode))
                return i.getFloat("ItemFee");
        }
        return def;
    }

    /**
     * Builds the free-coins tab once, choosing the Facebook card by login state at build time. A
     * logged-out player gets a login offer and a logged-in one gets an invite offer; the video-ad
     * card is appended in both cases.
     */
    void createFreeChipItems() {
        float fbFriendInvite = getItemValue("fbFriendInvite", 15000);

        byFacebook fb = new byFacebook();
        if (!fb.isLoggedIn()) {
            float facebookLogin = getItemValue("facebookLogin", 10000);

            Table tbl = new Table(skin);

            byImageButton imgButton = new byImageButton("images/facebook_large.png");
            tbl.add(imgButton);
            tbl.row().padTop(10);
            Label label = new Label(strings.format("freecoins.facebooklogin",
                    bySharedClass.getFomattedNumber(facebookLogin),
                    bySharedClass.getFomattedNumber(fbFriendInvite))
                    , skin);
            label.setWrap(true);
            label.setAlignment(Align.center);
            tbl.add(label).width(250);
            tbl.row().padTop(10);
            tbl.add(getCoinsTable(facebookLogin, 0, 0));
            tbl.row().padTop(10);

            cTextButton btnFacebook = new cTextButton(strings.get("main.btnFacebook"), "wood-main");
            btnFacebook.setSize(210, 50);
            btnFacebook.setImage("images/buttons/facebook.png");
            tbl.add(btnFacebook).size(210, 50);
            tblFreeChips.add(tbl).width(270).height(310).padRight(10);
            bySharedClass.setTableBackGround(tbl, "images/infoBG.png");

            btnFacebook.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    facebookLogin();
                }
            });

        } else {

            Table tbl = new Table(skin);

            byImageButton imgButton = new byImageButton("images/fb_invite.png");
            tbl.add(imgButton);
            tbl.row().padTop(10);
            Label label = new Label(strings.format("freecoins.facebookfriends", bySharedClass.getFomattedNumber(fbFriendInvite)), skin);
            label.setWrap(true);
            label.setAlignment(Align.center);
            tbl.add(label).width(220);
            tbl.row().padTop(10);
            tbl.add(getCoinsTable(fbFriendInvite, 0, 0));
            tbl.row().padTop(10);

            cTextButton btnInvite = new cTextButton(strings.get("friends.btnInvite"), "wood-main");
            btnInvite.setSize(210, 50);
            tbl.add(btnInvite).size(210, 50);
            tblFreeChips.add(tbl).width(250).height(310);
            bySharedClass.setTableBackGround(tbl, "images/infoBG.png");

            btnInvite.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    byFacebook fbook = new byFacebook();
                    // Login is checked again at click time because the card was chosen when the
                    // tab was first built and the session may have changed since.
                    if (fbook.isLoggedIn()) {
                        fbook.sendAppInvite();
                    } else {
                        bySharedClass.showDialogMsg(ShopWindow.this, strings.get("friends.nofacebook"), 8);
                    }
                }
            });
        }

        createPlayAds();
    }

    /**
     * Adds the rewarded-video card. On click, the ad is requested and, if one is shown, a listener
     * maps ad events to adStatus codes reported through saveAdClick. If none is available, a
     * no-ads message appears.
     */
    void createPlayAds() {
        float videoReward = getItemValue("watchAds", 5000);

        Table tbl = new Table(skin);

        byImageButton imgButton = new byImageButton("images/play_ads.png");
        tbl.add(imgButton);
        tbl.row().padTop(10);
        Label label = new Label(strings.format("freecoins.playads", bySharedClass.getFomattedNumber(videoReward)), skin);
        label.setWrap(true);
        label.setAlignment(Align.center);
        tbl.add(label).width(240);
        tbl.row().padTop(5);

        tbl.row().padTop(60);
        tbl.add(getCoinsTable(videoReward,0, 0));
        tbl.row().padTop(10);

        btnPlayAds = new TextButton(strings.get("freecoins.btnPlayAds"), skin, "wood-main");
        btnPlayAds.setSize(210, 50);
        tbl.add(btnPlayAds).size(210, 50);

        tblFreeChips.add(tbl).width(260).height(310).padRight(10);
        bySharedClass.setTableBackGround(tbl, "images/infoBG.png");

        btnPlayAds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (byCardGames.adsController.showRewardedAd()) {
                    adStatus=0;
                    // Each click installs a fresh listener on the shared ads controller, replacing
                    // any earlier one.
                    byCardGames.adsController.setListener(new byEvent() {
                        @Override
                        public void callback(final Object status) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (status!=null) {
                                        String strStatus = status.toString();
                                        if (strStatus.equals("error")) {
                                            adStatus = 0;
                                            bySharedClass.showDialogMsg(ShopWindow.this, strings.get("freecoins.noads"),15);
                                        }
                                        // Codes are 1 for shown, 2 for clicked and 3 for
                                        // completed. Click and completion are reported at once and
                                        // then reset to 0, so the following close sends nothing
                                        // more. A close after only a show still reports status 1.
                                        // An "error" event resets the status and matches none of
                                        // these branches.
                                        if (strStatus.equals("show")) adStatus = 1;
                                        else if (strStatus.equals("click")) {
                                            adStatus = 2;
                                            saveAdClick();
                                            adStatus = 0;
                                        }
                                        else if (strStatus.equals("completed")) {
                                            adStatus = 3;
                                            saveAdClick();
                                            adStatus = 0;
                                        }
                                        else if (strStatus.equals("close")) {
                                            if (adStatus>0) saveAdClick();
                                            adStatus = 0;
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else bySharedClass.showDialogMsg(ShopWindow.this, strings.get("freecoins.noads"),15);
            }
        });
        // Applies any cooldown left from an earlier ad as soon as the button exists, since the
        // button may be disabled already.
        setAdButtonStatus();
    }

    TextButton btnPlayAds;

    int adStatus = 0;

    /**
     * Reports the current adStatus to the server. The value is captured in the parameters at call
     * time, so the caller's reset to 0 right after does not affect the request.
     */
    void saveAdClick() {
        fParams params = new fParams();
        params.add("AdSource", "AdColony");
        params.add("AdStatus",adStatus);
        params.add("PlayerID", sData.getPlayerID());
        params.add("AppTypeName", Gdx.app.getType().name());
        params.add("AppVersion", byCardGames.appVersNr);

        fWebService serv = new fWebService();
        serv.addResponseListener(new ResponseListener() {
            @Override
            public void response(String methodName, boolean success, String message, Element data) {
                // Only a successful report stores LastAdTime, which starts the cooldown. A failed
                // report leaves no cooldown and grants no coins.
                if (success) {
                    Preferences gameSettings = Gdx.app.getPreferences("gameSettings");
                    gameSettings.putLong("LastAdTime", System.currentTimeMillis());
                    gameSettings.flush();

                    byCardGames.lastAdWinTime = new Date();

                    sData.setCoins(data.getInt("TotalCoins"));
                    int coinsGet = data.getInt("CoinsGet");
                    bySharedClass.showDialogMsg(ShopWindow.this, strings.format("freecoins.adstatusresp", coinsGet),15);
                    if (updated != null) updated.callback(ShopWindow.this);
                    setZIndex(100);
                    // Re-reads the just-saved LastAdTime, which disables the button and starts the
                    // countdown.
                    setAdButtonStatus();
                }
            }
        });
        serv.execWebService("SaveAdStatus", params, true);
    }

    Preferences gameSettings;
    fWebService webServ;

    long timeLeft = 0;
    byTimer timerAd;

    /**
     * Enables the ad button, or disables it with a countdown until 90 seconds have passed since
     * LastAdTime. A stored value of 0 means no ad has been rewarded yet.
     */
    void setAdButtonStatus() {
        long lastPlayedAd = Gdx.app.getPreferences("gameSettings").getLong("LastAdTime",0);
        if (lastPlayedAd!=0) {
            long lastAgo = System.currentTimeMillis() - lastPlayedAd;
            // 90 seconds must pass between two rewarded ads
            timeLeft = 90 - lastAgo  / 1000;
            if (timeLeft>0) {
                // Stops any countdown that is already running so two timers never decrement
                // timeLeft together.
                if (timerAd!=null) timerAd.stop();
                byTask timerTask = new byTask();
                timerTask.setRunEvent(new byEvent() {
                    @Override
                    public void callback(Object s) {
                        timeLeft--;
                        btnPlayAds.setText(strings.format("freecoins.btnPlayAds2", timeLeft));
                        // When the count reaches zero, the timer stops and the method calls itself
                        // again. With at least 90 seconds elapsed, it takes the enable branch and
                        // restores the normal label.
                        if (timeLeft<=0) {
                            timerAd.stop();
                            setAdButtonStatus();
                        }
                    }
                });
                timerAd = new byTimer();
                timerAd.scheduleTask(timerTask, 1,1);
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

    /**
     * Does nothing while the service is offline. Otherwise it runs Facebook authentication and
     * then logs the player in on the game server. On success, it stores the login result,
     * refreshes the player ID, notifies the listener and closes the shop.
     */
    void facebookLogin() {
        if (byCardGames.isServiceOnline) {
            byFacebook fb = new byFacebook();
            fb.setFacebookListener(new byFacebookListener() {
                @Override
                public void response(boolean success, Object data) {
                    if (success) {
                        byFacebook fb = new byFacebook();
                        fParams params = fb.getFacebookSaveInputs();

                        fWebService webServ = new fWebService();
                        webServ.addResponseListener(new ResponseListener() {
                            @Override
                            public void response(String methodName, boolean success, String message, Element data) {
                                if (success) {
                                    bySharedClass.saveLoginResult(data);
                                    sData.setPlayerID();
                                    if (updated != null) updated.callback(ShopWindow.this);
                                    ShopWindow.this.setZIndex(100);
                                    ShopWindow.this.closeWindow();
                                }
                            }
                        });
                        webServ.execWebService("LoginWithFacebook", params, true);
                    } else {
                        // A failed Facebook login shows its data as the message only when data is
                        // present. Otherwise the failure passes silently.
                        if (data != null)
                            bySharedClass.showDialogMsg(ShopWindow.this, data.toString(), 0);
                    }
                }
            });
            try {
                fb.getLogin();  // facebook authentication
            } catch (Exception e) {
                // Failures thrown while starting the login are shown as a dialog instead of
                // propagating out of the click handler.
                bySharedClass.showDialogMsg(this, e.getMessage(), 0);
            }
        }
    }

    byEvent updated;

    /**
     * The callback receives this window after each coin-changing event: a successful BuyItem, a
     * store purchase with state 100, a rewarded ad report or a Facebook login.
     */
    public void setUpdateCoinsListener(byEvent updateCoinsEvent) {
        updated = updateCoinsEvent;
    }

    Table getCoinsTable(float fee, float discount, int alreadyOwned) {
        return getCoinsTable(fee, discount, alreadyOwned, "");
    }

    /**
     * Builds the price badge. Flag 1 shows the already-have text, a positive fee shows the price
     * with an optional discount marker, and anything else shows the free text. An empty currency
     * means a coin price, which adds the coin icon.
     */
    Table getCoinsTable(float fee, float discount, int alreadyOwned, String currency) {
        Table tblCoins = new Table(skin);
        if (alreadyOwned==1) {
            tblCoins.add(strings.get("shop.alreadyhave"));
        } else if (fee>0) {
            if (discount>0) {
                Table tblDiscount = new Table();
                Label label = new Label("%" + (int) discount, byControlsHelper.getSkin(12), "black");
                label.setX(7);
                label.setY(15);
                tblDiscount.addActor(label);
                setTableBackGround(tblDiscount, "images/discount_BG.png");
                tblDiscount.setBounds(-20, 15, 40, 40);
                tblCoins.addActor(tblDiscount);
                // The shown price is the discounted one, truncated to whole units: fee 1000 with
                // discount 20 becomes 1000 - 200 = 800.
                fee = (int) (fee - ((discount * fee) / 100));
            }
            if (currency.isEmpty())
                tblCoins.add(new byImageButton("images/coins.png")).padRight(5);
            tblCoins.add(bySharedClass.getFormattedCoins(fee, currency));
        } else {
            tblCoins.add(strings.get("shop.free"));
        }

        setTableBackGround(tblCoins, "images/info-bg.png");
        return tblCoins;
    }


    /**
     * Stops the cooldown timer before removal so its ticks no longer update a button that has left
     * the stage.
     */
    @Override
    public void closeWindow() {
        if (timerAd!=null) timerAd.stop();
        remove();
    }
}
