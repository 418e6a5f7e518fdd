/*
 * Shows another player's profile: picture, name, coins and counts of games played, won and lost
 * plus total points, filled from a GetPlayerProfile web-service response. The constructor only
 * builds the layout; setPlayerID must follow, since it sets the mode, starts the request, sizes
 * the window and adds the close button. In mode 1 a chat area is added whose input sends
 * MessagePackets through the kyClient given to setClient and whose list also receives msgReceived
 * lines. That box starts hidden and is toggled with showWindow and closeWindow rather than
 * recreated.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.controls.cGroupBox;
import com.by.games.controls.cProfilePicture;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.portclient.kyClient;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

public class PlayerProfileBox extends byWindow {

    /**
     * Connection used to send chat packets; while it is null, keys typed in the chat field are
     * ignored.
     */
    kyClient client;
    Packet.Player player;

    VerticalGroup tblChat;

    /**
     * Sent as PlayerID to GetPlayerProfile; set by setPlayerID.
     */
    long playerID = 0;

    /**
     * Window mode: 1 adds chat and hides instead of closing, 2 is removed on close, 3 uses the
     * score background; defaults to 2.
     */
    int type = 2;

    Table tbl;
    Label lblPlayerName;
    Label lblPoints;
    Label lblGamePlayed;
    Label lblGameLost;
    Label lblGameWin;
    Label lblGameLeaved;
    Label lblCoins;
    Image imgPlayer;
    cProfilePicture picPlayer;

    public PlayerProfileBox() {
        super();
        // Widens the inherited window to 520; the chat widths below are derived from this value.
        WIDTH = 520;
        tbl = new Table(skin);

        tblMain.add(tbl).pad(23).padRight(35);
        tblMain.align(Align.top);

        lblPlayerName = new Label("", skin);
        lblPoints = new Label("", byControlsHelper.getSkin(26, Color.BLACK));
        lblGamePlayed = new Label("", skin);
        lblGameLost = new Label("", skin);
        lblGameWin = new Label("", skin);
        lblGameLeaved = new Label("", skin);
        lblCoins = new Label("", skin);
        imgPlayer = new Image();
        picPlayer = new cProfilePicture("");

        Table tblPlayer = new Table(skin);

        tblPlayer.add(picPlayer).size(50, 50).padRight(10);
        tblPlayer.add(lblPlayerName).size(240, 50);

        Table tblPoints = new Table(skin);
        tblPoints.add(new byImageButton("images/coins.png")).padRight(10);
        tblPoints.add(lblCoins);
        bySharedClass.setTableBackGround(tblPoints, "images/info-bg.png");

        tblPlayer.add(tblPoints);

        Table tblPlayerInfo = new Table(skin);

        cGroupBox grp1 = new cGroupBox(strings.get("profile.gamePlayed"));
        grp1.add(lblGamePlayed);
        tblPlayerInfo.add(grp1).padRight(4).height(50);

        cGroupBox grp2 = new cGroupBox(strings.get("profile.gameWin"));
        grp2.add(lblGameWin);
        tblPlayerInfo.add(grp2).padRight(4).height(50);

        cGroupBox grp3 = new cGroupBox(strings.get("profile.gameLost"));
        grp3.add(lblGameLost);
        tblPlayerInfo.add(grp3).padRight(4).height(50);

        cGroupBox grp4 = new cGroupBox(strings.get("profile.gamePoints"));
        grp4.add(lblPoints);
        tblPlayerInfo.add(grp4).height(52);

        grp1.setFontSize(16);
        grp2.setFontSize(16);
        grp3.setFontSize(16);
        grp4.setFontSize(16);
        grp1.setTableBackGround("images/bonusBG.png");
        grp2.setTableBackGround("images/bonusBG.png");
        grp3.setTableBackGround("images/bonusBG.png");
        grp4.setTableBackGround("images/bonusBG2.png");

        tbl.add(tblPlayer);
        tbl.row().padTop(15);
        tbl.add(tblPlayerInfo);
        setTableBackGround(tblMain);
        // A high z-index places the profile above the other actors that share its parent.
        setZIndex(2500);
    }

    void createChatControls() {
        Table tblChatMain = new Table(skin);
        TextField txtMessage = new TextField("", skin);
        txtMessage.setMessageText(strings.get("profile.txtmsg"));
        txtMessage.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (client == null) {
                    return;
                }
                // Only Enter or newline sends: the field is cleared either way, empty text is not
                // sent, and the own line is inserted at index 0 so the newest message appears at
                // the top.
                if (c == '\r' || c == '\n') {
                    Packet.MessagePacket outMessage = new Packet.MessagePacket();
                    outMessage.message = textField.getText();
                    outMessage.msgToPlayer = player;
                    textField.setText("");
                    if (!outMessage.message.isEmpty()) {
                        client.sendTCP(outMessage);
                        tblChat.addActorAt(0, bySharedClass.getChatItem(sData.getPlayerName(), outMessage.message, WIDTH - 100));
                    }
                }
            }
        });
        // With WIDTH 520 the input and scroll pane are 465 pixels wide, and chat items use WIDTH -
        // 100, which is 420.
        tblChatMain.add(txtMessage).width(WIDTH - 55).height(40);
        tblChatMain.row();
        tblChat = new VerticalGroup();
        ScrollPane scrollPane = new ScrollPane(tblChat, skin);
        // Horizontal scrolling is disabled; the chat list scrolls only vertically.
        scrollPane.setScrollingDisabled(true, false);

        tblChatMain.add(scrollPane).height(150).width(WIDTH - 55);

        tbl.row().padTop(5);
        tbl.add(tblChatMain);
    }

    public void msgReceived(Object msg) {
        // Expects a MessagePacket and a chat area, which exists only after setPlayerID was called
        // with type 1; incoming lines are also prepended so the newest appear first.
        Packet.MessagePacket outMessage = (Packet.MessagePacket) msg;
        tblChat.addActorAt(0, bySharedClass.getChatItem(outMessage.player.playerName, outMessage.message, WIDTH - 100));
    }

    public void setClient(kyClient client) {
        this.client = client;
    }

    /**
     * Called after construction: stores the player and mode, starts the profile request, then
     * sizes and decorates the window for the mode and adds the close button.
     */
    public void setPlayerID(long playerID, Packet.Player player, int type) {
        this.player = player;
        this.type = type;
        this.playerID = playerID;
        getPlayerProfile();
        if (type == 1) {
            createChatControls();
            HEIGHT = 380;
            setTableBackGround(tblMain);
            setTableBackGround(tblMain, "dominocards/scoreBG2.png");
            // The chat variant is 380 high, placed 110 pixels from the bottom, and starts hidden
            // until showWindow.
            setBounds(posX, 110);
            setVisible(false);
        } else {
            HEIGHT = 200;
            setTableBackGround(tblMain);
            if (type == 3) {
                setTableBackGround(tblMain, "dominocards/scoreBG2.png");
            }
        }
        createCloseButton();
    }

    public void getPlayerProfile() {
        fParams fp = new fParams();
        // The ID is sent as its decimal string.
        fp.add("PlayerID", playerID + "");
        fWebService ws = new fWebService();
        ws.addResponseListener(new ResponseListener() {
            @Override
            public void response(String funcName, boolean ok, String message, XmlReader.Element xmlResult) {
                if (ok) {
                    // Labels are filled asynchronously when the response arrives and keep their
                    // empty text on failure. Missing FBUserID, PlayerLevel and Coins default to
                    // empty, 1 and 0.
                    String fbUserId = xmlResult.get("FBUserID", "");
                    picPlayer.setFacebookID(fbUserId);
                    picPlayer.setPlayerLevel(xmlResult.getInt("PlayerLevel", 1));
                    lblPlayerName.setText(xmlResult.get("DisplayName"));
                    lblPoints.setText(xmlResult.get("TotalPoints"));
                    lblGamePlayed.setText(xmlResult.get("GamePlayed"));
                    lblGameWin.setText(xmlResult.get("GameWin"));
                    lblGameLost.setText(xmlResult.get("GameLost"));
                    lblGameLeaved.setText(xmlResult.get("GameLeaved"));
                    // Coins are read as an int, widened to long and passed to the shared
                    // formatter.
                    lblCoins.setText(bySharedClass.getFormattedCoins(Long.valueOf(xmlResult.getInt("Coins", 0))));
                }
            }
        });
        ws.execWebService("GetPlayerProfile", fp, true);
    }

    @Override
    public void showWindow() {
        this.setVisible(true);
        // Re-raises the window on every show, since a hidden chat profile is reused, then notifies
        // any opened-callback and marks the window as on screen.
        this.setZIndex(2500);
        if (dialogOpened != null) {
            dialogOpened.callback(this);
        }
        isWindowOnScreen = true;
    }

    @Override
    public void closeWindow() {
        Gdx.input.setOnscreenKeyboardVisible(false);
        // Mode 2 boxes are removed from the stage; other modes are only hidden, keeping their chat
        // history and client for a later showWindow.
        if (type == 2) {
            remove();
        } else {
            setVisible(false);
        }
        if (dialogClosed != null) {
            dialogClosed.callback(this);
        }
        isWindowOnScreen = false;
    }
}
