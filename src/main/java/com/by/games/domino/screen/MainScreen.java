/*
 * Builds and runs the main menu screen on a scene2d stage: create() lays out the background, logo,
 * a column of menu buttons and a top bar with profile, coins and shop, then wires each button to
 * open a window or switch to another screen. Connection handling runs through checkIsOnline, which
 * calls initClient to connect the kyClient and route its packets to received; received updates the
 * network status button, the online player count and the complaint, kick and invite windows. The
 * stage, the client and the top-bar tables are shared by these methods. Back or Escape closes the
 * open window or asks to leave, and dispose detaches this screen from the client without closing
 * the connection.
 */
package com.by.games.domino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.by.games.AdHelper;
import com.by.games.byCardGames;
import com.by.games.camera.OrthoCamera;
import com.by.games.controls.DialogWindow;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.controls.cProfilePicture;
import com.by.games.controls.cTextButton;
import com.by.games.domino.window.AboutBox;
import com.by.games.domino.window.ComplaintShowWindow;
import com.by.games.domino.window.DailyBonusBox;
import com.by.games.domino.window.EditTextWindow;
import com.by.games.domino.window.FriendsBox;
import com.by.games.domino.window.GameSettingsBox;
import com.by.games.domino.window.LeaderBoardBox;
import com.by.games.domino.window.MessagesWindow;
import com.by.games.domino.window.MyProfileBox;
import com.by.games.domino.window.NewGameBox;
import com.by.games.domino.window.PlayerProfileBox;
import com.by.games.domino.window.ShopWindow;
import com.by.games.portclient.kyClient;
import com.by.games.portclient.kyReceived;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

/**
 * Ana menu sınıfıdır. Menü butonlarının işlendiği yerdir. Temel profil ve
 * oyun bilgileri de burada gösterilir.
 */
public class MainScreen extends Screen {

    /**
     * Scene2d stage objemiz
     */
    private Stage stage;
    /**
     * Assigned to the stage in create, but resize then installs a FillViewport on the stage in its
     * place.
     */
    private ScreenViewport viewPort;
    private OrthoCamera camera;
    /**
     * Shared by createNetButton, checkIsOnline and received; it must exist before checkIsOnline
     * runs or the first packet arrives, because all three call setChecked on it.
     */
    byImageButton btnNetStatus;
    /**
     * When true, the next initClient call skips connecting once and resets the flag to false, so a
     * later check connects normally.
     */
    public boolean isKicked = false;
    /**
     * Either handed in by a previous screen through setClient or created in initClient, then
     * passed on to the game, saloon and profile windows so they share one connection; it is null
     * after closeGame.
     */
    kyClient client;
    /**
     * Created once in create and added to the stage; the play button only changes its visibility,
     * so its option values persist between openings.
     */
    private NewGameBox newGame;
    private Skin skin;
    /**
     * tblTop is rebuilt by createUserInfo, tblCoins is refilled by updateCoinsInfo, and
     * tblUserCount is replaced on each accepted login.
     */
    private Table tblTop, tblUserCount, tblCoins;
    private I18NBundle strings;
    /**
     * Unread-messages badge; it stays null when there were no unread messages when
     * createMessageButton ran, which is why the click handler checks it.
     */
    Table tblNotify;
 
    /**
     * Ekran nesneleri oluşturuluyor.
     */
    @Override
    public void create() {

        // resize must run after camera and stage exist and before any layout below, because it
        // writes byCardGames.ACTUALWIDTH and ACTUALHEIGHT, which every position in this method
        // uses.
        camera = new OrthoCamera();
        stage = new Stage();
        viewPort = new ScreenViewport();
        viewPort.setCamera(camera);
        viewPort.setScreenHeight(byCardGames.HEIGHT);
        viewPort.setScreenWidth(byCardGames.WIDTH);
        stage.setViewport(viewPort);
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Marks that no online game is in progress while the menu is showing.
        byCardGames.isGameOnlineStarted = false;
        byCardGames.adsController.setTrackerScreenName("com.by.games.domino.screen.MainScreen");

        strings = bySharedClass.getBundle();

        skin = byControlsHelper.getSkin();

        /*
         * Arka plan görseli
         */
        Texture t = byCardGames.assets.get("dominocards/arka.png", Texture.class);
        // Repeat wrapping plus a region of WIDTH by HEIGHT pixels makes the background texture
        // tile over that area instead of stretching one copy.
        t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        TextureRegion region = new TextureRegion(t);
        region.setRegion(0, 0, byCardGames.WIDTH, byCardGames.HEIGHT);
        TextureRegionDrawable bg = new TextureRegionDrawable(region);
        Image img = new Image();
        img.setDrawable(bg);
        // Sized to the actual virtual size computed in resize, so the tiled region is scaled to
        // fill the whole visible area.
        img.setSize(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT);
        stage.addActor(img);

        //Logo görseli
        Texture tLogo = byCardGames.assets.get("dominocards/logo-main.png", Texture.class);
        Image imgLogo = new Image(tLogo);
        // Anchored 40 units from the right edge and 80 from the bottom, using the logo's own
        // preferred width.
        imgLogo.setPosition(byCardGames.ACTUALWIDTH - imgLogo.getPrefWidth() - 40, 80);
        stage.addActor(imgLogo);

        Table table = new Table(skin);

        /*
         * Ana menü butonlarımız
         */
        cTextButton btnHost = new cTextButton(strings.get("btnPlay"), "wood-main");
        cTextButton btnProfile = new cTextButton(strings.get("btnProfile"), "wood-main");
        cTextButton btnLeaderboard = new cTextButton(strings.get("btnLeaderboard"), "wood-main");
        cTextButton btnFriends = new cTextButton(strings.get("btnFriends"), "wood-main");
        cTextButton btnSettings = new cTextButton(strings.get("btnSettings"), "wood-main");
        cTextButton btnPlayOnline = new cTextButton(strings.get("main.btnSaloon"), "wood-main");
        // The About button is not put in the menu table; it is added to the stage near the end of
        // create and placed in the top right corner.
        byImageButton btnAbout = new byImageButton("images/buttons/about-btn.png");
        cTextButton btnClose = new cTextButton(strings.get("btnClose"), "wood-main");

        table.add(btnHost).pad(3).width(210).height(50).row();
        table.add(btnPlayOnline).pad(3).width(210).height(50).row();
        table.add(btnProfile).pad(3).width(210).height(50).row();
        table.add(btnLeaderboard).pad(3).width(210).height(50).row();
        table.add(btnFriends).pad(3).width(210).height(50).row();
        table.add(btnSettings).pad(3).width(210).height(50).row();
        table.add(btnClose).pad(3).width(210).height(50).row();

        btnHost.setImage("images/buttons/play-btn.png");
        btnPlayOnline.setImage("images/buttons/multiplay-btn.png");
        btnProfile.setImage("images/buttons/profile-btn.png");
        btnLeaderboard.setImage("images/buttons/leaderboard-btn.png");
        btnFriends.setImage("images/buttons/friends-btn.png");
        btnSettings.setImage("images/buttons/settings-btn.png");
        btnClose.setImage("images/buttons/close-btn.png");

        // Seven rows at 50 high with 3 padding above and below take 7 × 56 = 392, which fits the
        // 395 height given here.
        table.setBounds(30, 20, 210, 395);
        stage.addActor(table);

        //Oyun seçeneklerinin bulunduğu pencere
        newGame = new NewGameBox(0);
        stage.addActor(newGame);
        // Builds the game screen from every option chosen in the window, passes it the current
        // client so an online game uses the same connection, and closes the window before
        // switching screens.
        newGame.addConfirmListener(new byEvent() {
            @Override
            public void callback(Object s) {
                DominoScreen dominoScreen = new DominoScreen();
                dominoScreen.setGameProperties(newGame.isOnline(), newGame.getDominoType(), newGame.getTilesCount(),
                        newGame.getPlayerCount(), newGame.getGamePoint(), newGame.isPaired(), newGame.getBetAmount(), 0, newGame.isPrivateTable());
                dominoScreen.setClient(client);
                newGame.closeWindow();
                ScreenManager.setScreen(dominoScreen);
            }

        });

        /*
         * Tüm buton tıklama olayları...
         */
        btnHost.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                newGame.setVisibility(true);
            }

        });

        btnPlayOnline.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Uses the global server flag set elsewhere; while it is false the saloon is never
                // opened and a message is shown instead.
                if (!byCardGames.isServerOnline) {
                    bySharedClass.showDialogMsg(stage, strings.get("main.offlineloby"), 0);
                    return;
                }
                SaloonScreen saloon = new SaloonScreen();
                saloon.setClient(client);
                ScreenManager.setScreen(saloon);
            }

        });

        btnClose.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeGame();
            }

        });

        btnProfile.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                MyProfileBox profile = new MyProfileBox();
                profile.setClient(client);
                // Profile changes can affect the name, picture and coins, so the whole top bar is
                // rebuilt rather than only the coin count.
                profile.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object o) {
                        createUserInfo();
                    }
                });
                stage.addActor(profile);

            }
        });

        btnFriends.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                FriendsBox friends = new FriendsBox();
                // Only the coin count is refreshed here, not the whole top bar.
                friends.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object o) {
                        updateCoinsInfo();
                    }
                });
                stage.addActor(friends);
            }

        });

        btnLeaderboard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LeaderBoardBox leader = new LeaderBoardBox(stage);
                stage.addActor(leader);
            }
        });

        btnSettings.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                GameSettingsBox gameSettings = new GameSettingsBox();
                gameSettings.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object o) {
                        createUserInfo();
                    }
                });
                stage.addActor(gameSettings);

            }

        });

        btnAbout.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                AboutBox about = new AboutBox();
                stage.addActor(about);

            }
        });

        // Setting the stage as input processor is what lets the button listeners and the listener
        // below receive events; catching the back key keeps Android from leaving the app so
        // backKeyPressed can decide.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);

        // touchDown forwards stage coordinates to every byWindow on the stage; both handlers
        // return false, so the event is not marked handled and still reaches the actors under the
        // pointer.
        stage.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {

                Array<Actor> actors = stage.getActors();
                for (Actor actor : actors) {
                    if (actor instanceof byWindow) {
                        ((byWindow) actor).touchDown(x, y);
                    }
                }

                return false;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    backKeyPressed();
                }
                return false;
            }
        });

        new bySharedClass().checkLastGameEnded();

        stage.addActor(btnAbout);
        // Placed 60 units from the right edge and 50 from the top, beside the network button,
        // which sits 220 from the right.
        btnAbout.setPosition(byCardGames.ACTUALWIDTH - 60, byCardGames.ACTUALHEIGHT - 50);

        //Bağlantı ayarlarının yapıldığı buton
        createNetButton();

        //Profil bilgilerinin olacağı yerin hazırlanması 
        createUserInfo();

        //Günlük ödüllerin kontrolü
        checkDailyBonus();

        //Sunucu durumunun kontrol edilmesi
        checkIsOnline(true);

        //Mesaj butonu hazırlanması
        createMessageButton();

        showBannerAd();
    }
    
    /**
     * Creates a helper for each call and asks it to show the banner for the "Main" placement on
     * this stage; dispose hides it again.
     */
    void showBannerAd() {
        AdHelper adHelper = new AdHelper();
        adHelper.showBanner("Main", stage);
    }

    /**
     * Runs only when the service flag is on; otherwise the menu has no message button and no
     * badge.
     */
    void createMessageButton() {

        if (!byCardGames.isServiceOnline) {
            return;
        }
        byImageButton btnMessage = new byImageButton("images/buttons/message_btn.png");
        float x = byCardGames.ACTUALWIDTH - 65;
        float y = byCardGames.ACTUALHEIGHT - 100;
        btnMessage.setX(x);
        btnMessage.setY(y);
        stage.addActor(btnMessage);

        Preferences pref = Gdx.app.getPreferences("userProfile");
        // The count defaults to 0 when the key is missing, so a new profile shows no badge.
        int unReadedMsgCount = pref.getInteger("unreadedNewsCount", 0);

        if (unReadedMsgCount > 0) {

            tblNotify = new Table(skin);
            tblNotify.add("" + unReadedMsgCount);
            // The 20 × 20 badge sits 7 units left of and 2 units below the button's origin, so it
            // overlaps the button's lower-left corner.
            tblNotify.setBounds(x - 7, y - 2, 20, 20);
            bySharedClass.setTableBackGround(tblNotify, "images/red_bg.png");
            stage.addActor(tblNotify);

        }

        btnMessage.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                MessagesWindow messageWnd = new MessagesWindow();
                stage.addActor(messageWnd);
                // The badge is removed and the stored count reset to 0 and flushed, so the badge
                // does not come back on the next visit to the menu.
                if (tblNotify != null) {
                    tblNotify.remove();
                }
                Preferences pref = Gdx.app.getPreferences("userProfile");
                pref.putInteger("unreadedNewsCount", 0);
                pref.flush();
            }
        });

    }

    /**
     * Shows the daily bonus window when the stored flag is 0, including when the key is missing;
     * any other value skips it.
     */
    void checkDailyBonus() {

        if (!byCardGames.isServiceOnline) {
            return;
        }

        Preferences pref = Gdx.app.getPreferences("userProfile");
        int isBonusReward = pref.getInteger("isBonusRewarded", 0);

        if (isBonusReward == 0) {

            final DailyBonusBox dailyBox = new DailyBonusBox();
            // Refreshes only the coin count when the bonus window closes, since claiming a bonus
            // changes coins.
            dailyBox.setWindowClosedEvent(new byEvent() {
                @Override
                public void callback(Object st) {
                    updateCoinsInfo();
                }
            });
            stage.addActor(dailyBox);
        }

    }

    /**
     * Kullanıcı profil bilgilerinin dolduruluyor
     */
    void createUserInfo() {

        // Removing the old bar first lets the shop, profile and settings callbacks call this
        // repeatedly without stacking top bars on the stage.
        if (tblTop != null) {
            tblTop.remove();
            tblTop = null;
        }

        tblTop = new Table(skin);
        Preferences prefs = Gdx.app.getPreferences("userProfile");
        Preferences fbProf = Gdx.app.getPreferences(".fbSession");

        // Falls back to the localized offline player name when no display name is stored.
        Label labelUserName = new Label(prefs.getString("displayName", strings.get("profile.offlinePlayerName")), skin);
        Table tblUser = new Table(skin);
        tblUser.pad(2).padLeft(15).padRight(15);
        // Reads the id from a separate ".fbSession" preferences file and builds a 46-unit picture
        // for it, which is also the cell size.
        final String fbId = fbProf.getString("fbID");
        cProfilePicture pp = new cProfilePicture(fbId, 46);
        pp.setPlayerLevel(sData.getPlayerLevel());

        tblUser.add(pp).size(46, 46).padRight(10);
        tblUser.add(labelUserName);
        tblTop.add(tblUser).padRight(15);

        // Tapping the name area opens the same profile window as the profile menu button, with the
        // same rebuild callback.
        tblUser.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                MyProfileBox profile = new MyProfileBox();
                profile.setClient(client);
                profile.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object o) {
                        createUserInfo();
                    }
                });
                stage.addActor(profile);
            }
        });

        // tblCoins must be assigned before updateCoinsInfo, which clears and fills it; every other
        // caller of updateCoinsInfo relies on this method having run once.
        tblCoins = new Table(skin);
        updateCoinsInfo();

        tblTop.add(tblCoins).height(50).padRight(15);

        cTextButton btnShop = new cTextButton(strings.get("main.btnShop"), "wood");
        btnShop.setImage("images/buttons/shop-btn.png");

        btnShop.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                ShopWindow shop = new ShopWindow();
                shop.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object o) {
                        createUserInfo();
                    }
                });
                stage.addActor(shop);

            }
        });
        // The shop button is built either way but only added to the bar when the service flag is
        // on.
        if (byCardGames.isServiceOnline) {
            tblTop.add(btnShop).size(150, 50);
        }
        // The bar starts 30 units from the left and 60 below the top, is 50 high and is
        // left-aligned, so its cells pack from the left.
        tblTop.setBounds(30, byCardGames.ACTUALHEIGHT - 60, byCardGames.ACTUALWIDTH - 30, 50);
        tblTop.align(Align.left);
        stage.addActor(tblTop);

        bySharedClass.setTableBackGround(tblUser, "images/info-bg.png");
        bySharedClass.setTableBackGround(tblCoins, "images/info-bg.png");

    }

    /**
     * Clears the coin table and re-adds the coin icon and the formatted count from sData, so it
     * can run any number of times without duplicating cells.
     */
    void updateCoinsInfo() {

        tblCoins.clear();
        byImageButton imgCoin = new byImageButton("images/coins.png");
        tblCoins.add(imgCoin).padRight(10);
        tblCoins.add(bySharedClass.getFormattedCoins(sData.getCoins()));

    }

    /**
     * Lets the screen that opens the menu hand over its connection, which initClient then reuses
     * instead of creating a new one.
     */
    public void setClient(kyClient client) {
        this.client = client;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Sunucu ile iletişim için gereken nesneyi başlatıyoruz
     */
    void initClient() {

        try {

            if (isKicked) {
                isKicked = false;
                return;
            }

            // Keeps an existing client and only creates one when none was handed over.
            if (client == null) {
                client = new kyClient();
            }
            // Listeners are cleared before this screen's handler is added, so repeated calls from
            // the network button leave a single handler that forwards to received.
            client.clearReceivedListener();
            client.addReceivedListener(new kyReceived() {
                @Override
                public void received(Object object) {
                    MainScreen.this.received(object);
                }
            });
            client.connect();
        } catch (Exception e) {
            bySharedClass.showDialogMsg(stage, e.getMessage(), 0);
        }

    }

    /**
     * Sunucudan gelen paketleri filtreliyoruz.
     *
     * @param obj Gelen paket nesnesi
     */
    void received(Object obj) {

        if (obj instanceof Packet.LoginResponse) {

            Packet.LoginResponse resp = (Packet.LoginResponse) obj;
            if (!resp.accepted) {
                // A result of "PLAYERONLINE" asks a yes/no question, and only yes calls
                // setOfflineOthers; any other result shows the "errors." key for that result, for
                // example "errors.PLAYERONLINE" for this case.
                if (resp.result.equals("PLAYERONLINE")) {

                    //Çok oyunculu tabloda ayrılmadan çıkış yaptıysak uyarıyoruz
                    DialogWindow dlg = new DialogWindow(stage, strings.get("errors." + resp.result), true);
                    dlg.setYes(new byEvent() {
                        @Override
                        public void callback(Object s) {
                            setOfflineOthers();
                        }
                    });
                } else {
                    bySharedClass.showDialogMsg(stage, strings.get("errors." + resp.result), 0);
                }

            } else {
                // An accepted login passes its online count to createOnlinePlayers.
                createOnlinePlayers(resp.onlineCount);
            }

            // Rejected and accepted logins both end by syncing the status button to the global
            // server flag.
            btnNetStatus.setChecked(byCardGames.isServerOnline);
            return;
        }

        if (obj instanceof Packet.Disconnected) {
            btnNetStatus.setChecked(byCardGames.isServerOnline);
            return;
        }

        //Oyuncu şikayet uyarısı gelmiş mi?
        if (obj instanceof Packet.ReportPlayer) {
            // Complaints, kicks and invites are handed to ComplaintShowWindow; the kick window
            // gets the client instead of the stage.
            ComplaintShowWindow.showComplaint((Packet.ReportPlayer) obj, stage);
        } else if (obj instanceof Packet.KickPlayer) {
            ComplaintShowWindow.showKicked((Packet.KickPlayer) obj, client);
        } else if (obj instanceof Packet.GameInviteRequest) {

            gameInviteWindow((Packet.GameInviteRequest) obj);

        }
    }

    /**
     * Giriş yanıtıyla gelen online oyuncu sayısını gösteriyor
     *
     * @param count online oyuncu sayısı
     */
    void createOnlinePlayers(int count) {

        // The count is shown only when the player id is exactly 1; for any other id the method
        // returns before touching the table.
        if (sData.getPlayerID() != 1) {
            return;
        }

        // The old label is removed first so repeated logins replace it rather than stack labels.
        if (tblUserCount != null) {
            tblUserCount.remove();
        }

        tblUserCount = new Table(skin);
        tblUserCount.add(strings.format("main.onlineplayers", count));

        bySharedClass.setTableBackGround(tblUserCount, "images/info-bg.png");
        stage.addActor(tblUserCount);
        // 220 from the right and 105 below the top puts the 190 × 40 label under the network
        // button, which sits at the same x and 55 below the top.
        tblUserCount.setBounds(byCardGames.ACTUALWIDTH - 220, byCardGames.ACTUALHEIGHT - 105, 190, 40);

    }

    void gameInviteWindow(final Packet.GameInviteRequest packet) {

        ComplaintShowWindow.showGameInvite(packet, client, stage);

    }

    /**
     * Oyuncunun çok oyunculu masadan çıktığını bildirmek için kullanıyoruz
     */
    void setOfflineOthers() {
        // Called only from the yes button of the "PLAYERONLINE" dialog in received.
        client.connectExact();
    }

    /**
     * Sunucu bağlantı durum butonunu oluşturuyoruz
     */
    void createNetButton() {

        // The offline image is the normal state and the online image is used for the other two
        // states, so the checked state alone shows whether the server is online.
        btnNetStatus = new byImageButton("images/buttons/btn-offline.png",
                "images/buttons/btn-online.png", "images/buttons/btn-online.png");
        btnNetStatus.setPosition(byCardGames.ACTUALWIDTH - 220, byCardGames.ACTUALHEIGHT - 55);

        if (byCardGames.isServerOnline) {
            btnNetStatus.setChecked(true);
        }
        stage.addActor(btnNetStatus);

        btnNetStatus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A manual tap passes false, so the offline message is shown again even if it was
                // already shown at startup.
                checkIsOnline(false);
            }
        });

    }

    /**
     * isMsgShowed lives on byCardGames, so it survives screen changes. When isFirstCall is true,
     * the offline message is shown at most once per run, while taps always show it. If the server
     * is offline but the message text is empty, the first branch is skipped and initClient still
     * runs whenever the service flag is on.
     */
    void checkIsOnline(boolean isFirstCall) {

        btnNetStatus.setChecked(byCardGames.isServerOnline);

        if (!byCardGames.isServerOnline && !byCardGames.serverOfflineMsg.isEmpty()) {

            //startup sırasında çok uyarıda bulunmamak için
            if (isFirstCall && byCardGames.isMsgShowed) {
                return;
            }
            byCardGames.isMsgShowed = true;
            bySharedClass.showDialogMsg(stage, byCardGames.serverOfflineMsg, 15);
        } else if (byCardGames.isServiceOnline) {
            initClient();
        }

        // initClient can return without creating a client when isKicked was set, so the location
        // packet is only sent if a client exists.
        if (byCardGames.isServerOnline) {
            Packet.UpdatePlayerLocation pack = new Packet.UpdatePlayerLocation();
            pack.PlayerLocation = 1;
            if (client != null) {
                client.sendTCP(pack);
            }
        }

    }

    /**
     * Android aygıtlarda back butonu kapatma için kullanılıyor
     */
    void backKeyPressed() {

        // Tracks the window Back should close; open and empty always change together, so the two
        // branches at the end never both apply.
        byWindow open = null;
        boolean empty = true;
        Array<Actor> actors = stage.getActors();
        for (Actor actor : actors) {

            // Profile and text-edit windows take priority: the last one on screen in stage order
            // wins, even over a general window found earlier. For other windows only the first on
            // screen is kept. Example: with an open settings window followed by an open profile
            // window, the profile window is closed.
            if ((actor instanceof PlayerProfileBox)
                    || (actor instanceof EditTextWindow)) {
                byWindow wnd = (byWindow) actor;
                if (wnd.isWindowOnScreen()) {
                    open = wnd;
                    empty = false;
                }
            } else if (actor instanceof byWindow) {
                byWindow wnd = (byWindow) actor;
                if (wnd.isWindowOnScreen() && open == null) {
                    open = wnd;
                    empty = false;
                }

            }

        }

        // With no window on screen, Back or Escape asks whether to leave the game instead of
        // closing anything.
        if (empty) {
            closeGameEvent();
        } else if (open != null) {
            open.closeWindow();
        }
    }

    /**
     * Back tuşuna basılınca oyundan çıkmak istediğimizi soruyoruz
     */
    void closeGameEvent() {
        // Only the yes answer closes the game; the other answer leaves the menu as it is.
        DialogWindow dlg = new DialogWindow(stage, strings.get("exitDialog.message3"), true);
        dlg.setYes(new byEvent() {
            @Override
            public void callback(Object s) {
                closeGame();
            }
        });
    }

    /**
     * Oyundan normal bir şekilde çıkmak için..
     */
    void closeGame() {
        // The client is disposed and set to null before the shared controls are disposed and the
        // application exits, so later calls to getClient return null.
        if (client != null) {
            client.dispose();
            client = null;
        }
        byControlsHelper.dispose();
        Gdx.app.exit();
    }

    @Override
    public void update() {
        // Called each frame before render so the camera matrices match the latest resize.
        camera.update();
    }

    @Override
    public void render(SpriteBatch batch) {
        // Any exception during act or draw is printed and dropped, so one failing frame does not
        // stop the render loop.
        try {
            if (stage != null) {
                stage.act();
                stage.draw();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resize(int width, int height) {

        try {

            // The camera computes its virtual size first, and that size is written to the global
            // ACTUALWIDTH and ACTUALHEIGHT used for layout here and in other screens.
            camera.resize();
            byCardGames.ACTUALHEIGHT = camera.getVirtualHeight();
            byCardGames.ACTUALWIDTH = camera.getVirtualWidth();
            // A new FillViewport is created on every resize around the same camera, then updated
            // with the real window size so the virtual area fills the screen.
            stage.setViewport(new FillViewport(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT, camera));
            stage.getViewport().setCamera(camera);
            stage.getViewport().update(width, height);
        } catch (Exception ex) {
            //Uyarı vermiyoruz
        }
    }

    /**
     * ekran sınıfı önemli ölçüde dispose'lar diye düşünebilirsiniz. Tüm ekran
     * nesneleri burada temizlenmeli...
     */
    @Override
    public void dispose() {
        try {

            // Only the listeners are cleared; the connection stays open so a screen given the same
            // client keeps using it.
            if (client != null) {
                client.clearReceivedListener();
            }

            stage.clear();
            stage.dispose();

            // newGame and tblTop are removed after the stage is cleared and disposed; the nulled
            // fields cannot be used again after dispose.
            if (newGame != null) {
                newGame.remove();
            }

            newGame = null;
            viewPort = null;
            strings = null;
            skin = null;
            tblTop.clear();
            tblTop.remove();
            tblTop = null;
            // Hides the banner shown by showBannerAd when the menu is left.
            byCardGames.adsController.hideBannerAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActor(Actor actor) {

        // Ignores the actor when the stage does not exist.
        if (stage != null) {
            stage.addActor(actor);
        }
    }

    @Override
    public kyClient getClient() {
        // Returns the current connection, which is null before initClient creates one and after
        // closeGame.
        return client;
    }

}
