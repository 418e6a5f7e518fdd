/*
 * Builds the lobby screen, made of a top bar with the player's name, picture and coins and Play,
 * Back and Shop buttons, a public chat column, a room list and an online-player list, all placed
 * in one table sized from the camera's virtual dimensions. create() sets up the camera, viewport
 * and stage, and createForm() then builds the widgets. When a client was supplied through
 * setClient beforehand, createForm() registers one listener that routes server packets by type
 * into the rooms, players and chat, and then asks for the current players and rooms. Leaving
 * always goes through ScreenManager to a MainScreen or a DominoScreen that is handed the same
 * client, so setClient must be called before create or the screen closes at once.
 */
package com.by.games.domino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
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
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.controls.byWindow;
import com.by.games.controls.cPlayerBoxSaloon;
import com.by.games.controls.cProfilePicture;
import com.by.games.controls.cTextButton;
import com.by.games.domino.entity.DominoRoom;
import com.by.games.domino.window.AboutBox;
import com.by.games.domino.window.ComplaintShowWindow;
import com.by.games.domino.window.EditTextWindow;
import com.by.games.domino.window.MyProfileBox;
import com.by.games.domino.window.NewGameBox;
import com.by.games.domino.window.PlayerProfileBox;
import com.by.games.domino.window.ShopWindow;
import com.by.games.facade.fWebService;
import com.by.games.portclient.kyClient;
import com.by.games.portclient.kyReceived;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

import java.util.Random;

public class SaloonScreen extends Screen {

    private ScreenViewport viewPort;
    private Stage stage;
    private OrthoCamera camera;
    private Skin skin;
    private I18NBundle strings;
    private Table tblMain, tblTop;
    private Table tblChatContent;
    private VerticalGroup tblChat;
    private VerticalGroup players, rooms;
    /**
     * Shared network connection; setClient and dispose clear its received listeners, so the
     * dispatcher registered in createForm is the only one attached while this screen is active.
     */
    kyClient client;
    /**
     * Created only in bot mode when an invite is shown; a newer invite cancels the pending one, so
     * at most one automatic join is scheduled.
     */
    private byTimer timerInvite;
    private TextField txtNewMsg;
    /**
     * Built lazily on the first Play click and reused afterwards; later clicks only make it
     * visible again.
     */
    NewGameBox newGame;
    Table tblCoins;
    /**
     * Set in createForm to ACTUALWIDTH minus the 330 and 210 wide room and player columns and a 10
     * unit margin, e.g. 1280 gives 730; chat items are built 20 narrower, here 710.
     */
    float tblChatWidth = 0;

    @Override
    public void create() {
        camera = new OrthoCamera();
        viewPort = new ScreenViewport();
        viewPort.setCamera(camera);
        viewPort.setScreenHeight(byCardGames.HEIGHT);
        viewPort.setScreenWidth(byCardGames.WIDTH);
        stage = new Stage();
        stage.setViewport(viewPort);

        // Runs resize before any layout so that ACTUALWIDTH and ACTUALHEIGHT, which createForm
        // uses for every size, already hold the camera's virtual dimensions.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.input.setInputProcessor(stage);
        byCardGames.adsController.setTrackerScreenName("com.by.games.domino.screen.SaloonScreen");

        createForm();
    }

    void createForm() {
        // The background image is added to the stage first so it is drawn beneath the main table.
        setBackGround();
        strings = bySharedClass.getBundle();
        skin = byControlsHelper.getSkin();
        tblMain = new Table(skin);

        // Needs skin and strings from the two lines above; it fills tblTop, which the first row of
        // tblMain uses.
        createScreenTop();

        rooms = new VerticalGroup();
        ScrollPane roomsPane = new ScrollPane(rooms, skin, "opac2");

        players = new VerticalGroup();
        ScrollPane playersPane = new ScrollPane(players, skin, "opac2");
        // The player list scrolls only vertically, while the room pane leaves both directions
        // enabled.
        playersPane.setScrollingDisabled(true, false);

        // The top bar spans the three columns of the row below: chat, rooms and players.
        tblMain.add(tblTop).colspan(3).height(70).align(Align.bottomLeft).padLeft(30);

        tblMain.row();

        tblChatWidth = (byCardGames.ACTUALWIDTH - 550);
        // createChatArea sizes its field and scroll pane from tblChatWidth, so it must run after
        // the width is computed.
        createChatArea();
        tblMain.add(tblChatContent).size(tblChatWidth, byCardGames.ACTUALHEIGHT - 70)
                .align(Align.top);

        tblMain.add(roomsPane).size(330, byCardGames.ACTUALHEIGHT - 70).align(Align.top);

        tblMain.add(playersPane).size(210, byCardGames.ACTUALHEIGHT - 70);

        tblMain.setBounds(-5, 0, byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT);
        stage.addActor(tblMain);
        Gdx.input.setInputProcessor(stage);
        // Catching the back key keeps Android from leaving the app, so the key reaches keyDown
        // below instead.
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent ev, float x, float y, int pointer, int button) {
                // Every touch on the stage is passed on to each open byWindow; returning false
                // leaves the event unconsumed for the actors themselves.
                for (Actor a : stage.getActors()) {
                    if (a instanceof byWindow) {
                        ((byWindow) a).touchDown(x, y);
                    }
                }
                return false;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Escape or the Android back button
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    backKeyPressed();
                }
                return false;
            }
        });

        // Without a client nothing can be requested, so the screen goes back to the main screen
        // before any listener or request is set up.
        if (client == null) {
            closeScreen();
            return;
        }

        // Single dispatcher for all server packets while in the lobby; each branch matches one
        // packet type, and unmatched types are ignored.
        kyReceived saloonReceived = new kyReceived() {
            @Override
            public void received(Object responseClass) {
                try {
                    //get online players
                    if (responseClass instanceof Packet.OnlinePlayersResponse) {
                        // A full player list replaces the current boxes rather than merging with
                        // them.
                        players.clear();
                        Packet.OnlinePlayersResponse response = (Packet.OnlinePlayersResponse) responseClass;
                        for (Packet.Player p : response.players) {
                            addPlayer(p);
                        }
                    }
                    //get Rooms
                    else if (responseClass instanceof Packet.RoomsResponse) {
                        // Rooms are appended without clearing; requestOnlineRooms empties the list
                        // before it asks, so a fresh response does not duplicate entries.
                        Packet.RoomsResponse response = (Packet.RoomsResponse) responseClass;
                        for (Packet.RoomPacket r : response.rooms) {
                            createRoom(r);
                        }
                    } else if (responseClass instanceof Packet.UpdateRoomStatus) {
                        Packet.UpdateRoomStatus usp = (Packet.UpdateRoomStatus) responseClass;
                        // Status 2 adds a new room, status 4 removes rooms with the same room
                        // number, and any other status updates the matching room in place.
                        if (usp.roomStatus == 2) {
                            createRoom(usp.roomPacket);
                        } else {
                            for (Actor r : rooms.getChildren()) {
                                if (r instanceof DominoRoom && ((DominoRoom) r).getRoomNm() == usp.roomNm) {
                                    if (usp.roomStatus == 4) {
                                        r.remove();
                                    } else {
                                        ((DominoRoom) r).setRoomStatus(usp);
                                    }
                                }
                            }
                        }
                    } else if (responseClass instanceof Packet.UpdatePlayerStatus) {
                        Packet.UpdatePlayerStatus usp = (Packet.UpdatePlayerStatus) responseClass;
                        // Status 2 removes every box whose player ID matches; any other status
                        // adds a new box for the packet's player.
                        if (usp.playerStatus == 2) {
                            // Iterates over an array copy because a.remove() changes the children
                            // list during the loop.
                            for (Actor a : players.getChildren().toArray()) {
                                if (a instanceof cPlayerBoxSaloon) {
                                    cPlayerBoxSaloon b = (cPlayerBoxSaloon) a;
                                    if (b.getPlayerID() == usp.playerID) {
                                        a.remove();
                                    }
                                }
                            }
                        } else {
                            addPlayer(usp.player);
                        }
                    } else if (responseClass instanceof Packet.PublicMessagePacket) {
                        Packet.PublicMessagePacket pm = (Packet.PublicMessagePacket) responseClass;
                        // New messages are inserted at index 0, so the newest one appears at the
                        // top of the chat.
                        tblChat.addActorAt(0, bySharedClass.getChatItem(pm.player.playerName, pm.message, (int) (tblChatWidth - 20)));
                    } else if (responseClass instanceof Packet.Disconnected) {
                        // Shows a dialog with one answer whose confirmation returns to the main
                        // screen.
                        DialogWindow dialog = new DialogWindow(stage, strings.get("saloon.disconnected"), 0f);
                        dialog.setAnswerYes(true);
                        dialog.setYes(new byEvent() {
                            @Override
                            public void callback(Object value) {
                                closeScreen();
                            }
                        });
                    } else if (responseClass instanceof Packet.GameInviteRequest) {
                        gameInviteWindow((Packet.GameInviteRequest) responseClass);
                    } else if (responseClass instanceof Packet.ReportPlayer) {
                        ComplaintShowWindow.showComplaint((Packet.ReportPlayer) responseClass, stage);
                    } else if (responseClass instanceof Packet.KickPlayer) {
                        ComplaintShowWindow.showKicked((Packet.KickPlayer) responseClass, client);
                    } else if (responseClass instanceof Packet.GameFinished) {
                        addGameFinished((Packet.GameFinished) responseClass);
                    }

                } catch (Exception e) {
                    saveErrorLog(e, "saloonReceived", true);
                }
            }
        };

        // The listener is attached before the two requests so that their responses are not missed.
        client.addReceivedListener(saloonReceived);
        requestOnlinePlayers();
        requestOnlineRooms();

        Packet.UpdatePlayerLocation pl = new Packet.UpdatePlayerLocation();
        pl.PlayerLocation = 2;
        client.sendTCP(pl);

        // Shows the lobby banner ad, which dispose hides again.
        new AdHelper().showBanner("Lobby", stage);
        byImageButton btnAbout = new byImageButton("images/buttons/about-btn.png");
        // Places the About button 60 units from the right edge and 50 from the top.
        btnAbout.setPosition(byCardGames.ACTUALWIDTH - 60, byCardGames.ACTUALHEIGHT - 50);
        btnAbout.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AboutBox abox = new AboutBox();
                stage.addActor(abox);
            }
        });
        stage.addActor(btnAbout);
    }

    /**
     * Players with activeGamePointsWin above zero become winners and all others losers, each list
     * joined with commas; e.g. A 10, B 0, C 5 gives winners "A, C" and loser "B". The result goes
     * into the chat as one line.
     */
    void addGameFinished(Packet.GameFinished gr) {
        String winner = "";
        String loser = "";
        for (Packet.Player p : gr.players) {
            if (p.activeGamePointsWin > 0) {
                winner += (winner.isEmpty() ? "" : ", ") + p.playerName;
            } else {
                loser += (loser.isEmpty() ? "" : ", ") + p.playerName;
            }
        }
        String msg = strings.format("saloon.gameresult", winner, loser);
        tblChat.addActorAt(0, bySharedClass.getChatItem(msg, (int) (tblChatWidth - 20)));

    }

    /**
     * Adds one box per player at width 200 to fit the 210 wide column; messages produced by the
     * box are sent unchanged over the client.
     */
    void addPlayer(Packet.Player player) {
        cPlayerBoxSaloon p = new cPlayerBoxSaloon(player);
        p.setWidth(200);
        p.setSendMsgListener(new byEvent() {
            @Override
            public void callback(Object value) {
                client.sendTCP(value);
            }
        });
        players.addActor(p);
        // Players with a role above 1 also get a connection notice in the chat.
        if (player.playerRole > 1) {
            tblChat.addActorAt(0, bySharedClass.getChatItem(strings.format("saloon.adminconnected", player.playerName), (int) (tblChatWidth - 20)));
        }
    }

    /**
     * Shows the invite, and in bot mode also schedules an automatic join once the invite is
     * actually shown.
     */
    void gameInviteWindow(final Packet.GameInviteRequest req) {
        boolean isShown = ComplaintShowWindow.showGameInvite(req, client, stage);

        if (sData.isBot && isShown) {

            // Cancelling the earlier timer makes only the latest invite lead to a join.
            if (timerInvite != null) {
                timerInvite.cancel();
            }

            timerInvite = new byTimer();
            byTask task = new byTask();
            task.setRunEvent(new byEvent() {
                @Override
                public void callback(Object value) {
                    joinRoom(req);
                }
            });
            Random random = new Random();
            // nextInt(10) gives 0 to 9, so the delay is between 5 and 14.
            int newSec = random.nextInt(10) + 5;
            timerInvite.scheduleTask(task, newSec);

        }
    }

    /**
     * Opens the game screen with the settings and room number carried by the invite and passes the
     * shared client on.
     */
    void joinRoom(Packet.GameInviteRequest req) {
        DominoScreen gameScreen = new DominoScreen();
        gameScreen.setGameProperties(true, req.DominoType, req.TilesCount, req.PlayerCount, req.GamePoints,
                req.isPaired, req.BetAmount, req.RoomNr, false);
        gameScreen.setClient(client);
        ScreenManager.setScreen(gameScreen);
    }

    /**
     * Adds a room widget whose seat click opens the game in that room, using the chair index the
     * room recorded at the last click.
     */
    void createRoom(Packet.RoomPacket r) {
        DominoRoom room = new DominoRoom(r);
        rooms.addActor(room);
        room.setSitClickListener(new byEvent() {
            @Override
            public void callback(Object value) {
                DominoRoom room = ((DominoRoom) value);
                Packet.RoomPacket p = room.getRoomPacket();
                int chairNr = room.lastClickedIndex;
                DominoScreen gameScreen = new DominoScreen();
                gameScreen.setGameProperties(true, p.dominoType, p.tilesCount, p.playerCount, p.gamePoints,
                        p.isPaired, p.betAmount, p.roomNm, chairNr, p.isPrivateTable);
                gameScreen.setClient(client);
                ScreenManager.setScreen(gameScreen);
            }
        });
    }

    /**
     * Clears the list first so that the response fills it from scratch.
     */
    void requestOnlinePlayers() {
        players.clear();
        Packet.OnlinePlayersRequest request = new Packet.OnlinePlayersRequest();
        request.PageNr = -1;
        client.sendTCP(request);
    }

    void requestOnlineRooms() {
        rooms.clear();
        Packet.RoomsRequest request = new Packet.RoomsRequest();
        client.sendTCP(request);
    }

    /**
     * Clearing the client's listeners detaches whatever the previous screen registered; a null
     * client is stored as given, and createForm then closes the screen.
     */
    public void setClient(kyClient client) {
        if (client != null) {
            client.clearReceivedListener();
        }
        this.client = client;
    }

    /**
     * Builds the chat column: a message field above a vertically scrolling list of chat items,
     * both tblChatWidth wide.
     */
    void createChatArea() {
        tblChatContent = new Table();
        txtNewMsg = new TextField("", skin);
        txtNewMsg.setMessageText(strings.get("saloon.publicchat"));
        txtNewMsg.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Both carriage return and line feed count as Enter; the field is emptied either
                // way, and only non-empty text is sent to the server.
                if (c == '\r' || c == '\n') {
                    Packet.PublicMessagePacket pm = new Packet.PublicMessagePacket();
                    pm.message = textField.getText();
                    textField.setText("");
                    if (!pm.message.isEmpty()) {
                        client.sendTCP(pm);
                    }
                }
            }
        });
        tblChatContent.align(Align.top);
        tblChatContent.add(txtNewMsg).width(tblChatWidth).height(40);
        tblChatContent.row();
        tblChat = new VerticalGroup();

        ScrollPane scpChat = new ScrollPane(tblChat, skin, "opac2");
        scpChat.setScrollingDisabled(true, false);
        // The chat list takes the screen height minus 150, leaving room for the 70 high top bar
        // and the 40 high input field.
        tblChatContent.add(scpChat).height(byCardGames.ACTUALHEIGHT - 150).width(tblChatWidth).align(Align.top);

        setTableBackGround(tblChatContent, "dominocards/opacBlackBG.png");
    }

    void createScreenTop() {
        // Each call refills the same top table, already placed in tblMain, with the current name,
        // level, picture and coins.
        if (tblTop != null) {
            tblTop.clear();
        } else {
            tblTop = new Table(skin);
        }
        Preferences prf = Gdx.app.getPreferences("userProfile");
        Preferences fbSession = Gdx.app.getPreferences(".fbSession");
        // Falls back to the localized offline name when no display name is stored.
        String playerName = prf.getString("displayName",
                strings.get("profile.offlinePlayerName"));

        Label lblPlayerName = new Label(playerName, skin);

        Table tblPlayerImage = new Table(skin);
        tblPlayerImage.pad(2).padLeft(15).padRight(15);
        String fbId = fbSession.getString("fbID");
        cProfilePicture cPlayerPicture = new cProfilePicture(fbId, 46);
        cPlayerPicture.setPlayerLevel(sData.getPlayerLevel());
        tblPlayerImage.add(cPlayerPicture).size(46, 46).padRight(10);
        tblPlayerImage.add(lblPlayerName);
        tblTop.add(tblPlayerImage).padRight(15);
        // Clicking the name or picture opens the own profile; a coin change there rebuilds the
        // whole top bar rather than only the coins.
        tblPlayerImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MyProfileBox profile = new MyProfileBox();
                profile.setClient(client);
                profile.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object value) {
                        createScreenTop();
                    }
                });
                stage.addActor(profile);
            }
        });

        // Recreated on every rebuild because the previous table was removed by tblTop.clear().
        tblCoins = new Table(skin);
        updateCoinsInfo();
        tblTop.add(tblCoins).height(50).padRight(15);

        cTextButton btnShop = new cTextButton(strings.get("main.btnShop"), "wood");
        btnShop.setImage("images/buttons/shop-btn.png");
        btnShop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopWindow shopWindow = new ShopWindow();
                // A purchase in the shop only refreshes the coin table.
                shopWindow.setUpdateCoinsListener(new byEvent() {
                    @Override
                    public void callback(Object value) {
                        updateCoinsInfo();
                    }
                });
                stage.addActor(shopWindow);
            }
        });
        tblTop.align(Align.left);

        cTextButton btnPlay = new cTextButton(strings.get("saloon.btnPlay"), "wood");
        btnPlay.setImage("images/buttons/play-btn.png");
        tblTop.add(btnPlay).size(160, 50).align(Align.right);

        cTextButton btnMainScreen = new cTextButton(strings.get("saloon.btnMainScreen"), "wood");
        btnMainScreen.setImage("images/buttons/back-btn.png");
        tblTop.add(btnMainScreen).size(160, 50).align(Align.right).padLeft(15);

        // The Shop button is added only when the service is online; its listener is attached
        // either way.
        if (byCardGames.isServiceOnline) {
            tblTop.add(btnShop).size(150, 50).padLeft(15);
        }

        btnMainScreen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeScreen();
            }
        });
        btnPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The confirm listener is attached only once, when the box is first created, and
                // it reads the box's current settings each time it runs.
                if (newGame == null) {
                    newGame = new NewGameBox(0);
                    stage.addActor(newGame);
                    newGame.addConfirmListener(new byEvent() {
                        @Override
                        public void callback(Object value) {
                            DominoScreen gameScreen = new DominoScreen();
                            gameScreen.setGameProperties(newGame.isOnline(), newGame.getDominoType(), newGame.getTilesCount(),
                                    newGame.getPlayerCount(), newGame.getGamePoint(), newGame.isPaired(),
                                    newGame.getBetAmount(), 0, -5, newGame.isPrivateTable());
                            gameScreen.setClient(client);
                            // The dialog is closed before the screen switch.
                            newGame.closeWindow();
                            ScreenManager.setScreen(gameScreen);
                        }
                    });
                }
                newGame.setVisibility(true);

            }
        });
        bySharedClass.setTableBackGround(tblPlayerImage, "images/info-bg.png");
        bySharedClass.setTableBackGround(tblCoins, "images/info-bg.png");
    }

    /**
     * Rebuilds the coin display from sData; tblCoins must already exist, which createScreenTop
     * ensures before it calls this.
     */
    void updateCoinsInfo() {
        long coins = sData.getCoins();
        tblCoins.clear();
        tblCoins.add(new byImageButton("images/coins.png")).padRight(10);
        tblCoins.add(bySharedClass.getFormattedCoins(coins));
    }

    /**
     * Closes one open window per key press: the last visible PlayerProfileBox or EditTextWindow
     * comes first, otherwise the first visible other byWindow; with no visible window it asks
     * whether to leave the lobby.
     */
    void backKeyPressed() {
        byWindow openedWindow = null;
        boolean allClosed = true;
        for (Actor act : stage.getActors()) {
            if (act instanceof PlayerProfileBox || act instanceof EditTextWindow) {
                byWindow win = (byWindow) act;
                if (win.isWindowOnScreen()) {
                    allClosed = false;
                    openedWindow = win;
                }
            } else if (act instanceof byWindow) {
                byWindow win = (byWindow) act;
                if (win.isWindowOnScreen()) {
                    allClosed = false;
                    if (openedWindow == null) {
                        openedWindow = win;
                    }
                }
            }
        }
        if (allClosed) {
            closeGameEvent();
        } else if (openedWindow != null) {
            openedWindow.closeWindow();
        }
    }

    /**
     * Sends the exception to the web service and, when asked, shows a dialog whose confirmation
     * returns to the main screen.
     */
    void saveErrorLog(Exception e, String errorPlace, boolean showMessage) {
        fWebService fw = new fWebService();
        fw.saveErrorLog(e, errorPlace);
        if (showMessage) {
            DialogWindow d = new DialogWindow(stage, strings.get("saloon.gettingerror"), 0f);
            d.setAnswerYes(true);
            d.setYes(new byEvent() {
                @Override
                public void callback(Object value) {
                    closeScreen();
                }
            });
        }
    }

    /**
     * Asks for confirmation before leaving; only the yes answer closes the screen.
     */
    void closeGameEvent() {
        DialogWindow dialog = new DialogWindow(stage,
                strings.get("exitDialog.saloonmsg"), true);
        dialog.setYes(new byEvent() {
            @Override
            public void callback(Object value) {
                closeScreen();
            }
        });
    }

    /**
     * Passes the client to the new main screen so the connection survives the screen change.
     */
    void closeScreen() {
        MainScreen sc = new MainScreen();
        sc.setClient(client);
        ScreenManager.setScreen(sc);
    }

    public void setTableBackGround(Table tbl, String texturePath) {
        // The texture must already be loaded in the asset manager.
        Texture texture = byCardGames.assets.get(texturePath, Texture.class);
        TextureRegion textureRegion = new TextureRegion(texture);
        TextureRegionDrawable drawable = new TextureRegionDrawable(textureRegion);
        tbl.setBackground(drawable);
    }

    void setBackGround() {
        Texture texture = byCardGames.assets.get("dominocards/arka.png", Texture.class);
        // Repeat wrap together with a region of WIDTH by HEIGHT tiles the texture instead of
        // stretching a single copy.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion region = new TextureRegion(texture);
        region.setRegion(0, 0, byCardGames.WIDTH, byCardGames.HEIGHT);
        TextureRegionDrawable background = new TextureRegionDrawable(region);
        Image imgBackground = new Image();
        imgBackground.setDrawable(background);
        imgBackground.setSize(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT);
        stage.addActor(imgBackground);
    }

    @Override
    public void render(SpriteBatch batch) {
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        try {
            camera.resize();
            byCardGames.ACTUALHEIGHT = camera.getVirtualHeight();
            byCardGames.ACTUALWIDTH = camera.getVirtualWidth();
            stage.setViewport(new FillViewport(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT, camera));
            stage.getViewport().setCamera(camera);
            stage.getViewport().update(width, height);
        } catch (Exception ex) {
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Listeners are cleared first so that no packet reaches this screen after its stage is
        // disposed.
        try {
            Gdx.input.setOnscreenKeyboardVisible(false);
            if (client != null) {
                client.clearReceivedListener();
            }
            if (newGame != null) {
                newGame.remove();
            }
            stage.clear();
            stage.dispose();
            // The timer exists only in bot mode, so it is cancelled only then.
            if (sData.isBot && timerInvite != null) {
                timerInvite.cancel();
            }
            newGame = null;
            viewPort = null;
            strings = null;
            players.clear();
            players.remove();
            players = null;
            skin = null;
            rooms.clear();
            rooms.remove();
            rooms = null;
            tblMain.clear();
            tblMain.remove();
            tblMain = null;
            // Hides the banner shown in createForm.
            byCardGames.adsController.hideBannerAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void addActor(Actor a) {
        if (stage != null) {
            stage.addActor(a);
        }
    }

    @Override
    public kyClient getClient() {
        return client;
    }
}
