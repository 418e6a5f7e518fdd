/*
 * A slide-out public chat panel: a frame with a message field above a scrolling list, plus a 30px
 * toggle button beside it. While closed, the table is shifted left by the frame width so only the
 * button column shows. The button's text (">" closed, "<" open) is the open state, and opening or
 * closing calls the optional listeners. Lines typed in the field go out as MessagePacket through
 * the kyClient given to setClient. Incoming messages, join and leave notices and rows from the
 * GetMessages web service are each inserted at index 0 of the list, so each new entry lands at the
 * top.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.portclient.kyClient;
import com.by.games.server.objects.Packet;

public class ChatFrame extends Group {
    private Table tblMain;
    /**
     * Frame width; chat items are limited to WIDTH - 20 so they fit inside it.
     */
    private float WIDTH = 240;
    private float posX = 0;
    TextButton btnOpenFrame;
    TextField txtNewMsg;
    VerticalGroup tblChat;
    private kyClient client;

    byEvent dialogClosed;
    byEvent dialogOpened;

    public ChatFrame() {
        I18NBundle bundle = bySharedClass.getBundle();
        Skin s = byControlsHelper.getSkin();
        tblMain = new Table(s);
        Table frame = new Table();

        // Starting at -WIDTH hides the frame and leaves the toggle button in view.
        posX = WIDTH * -1;

        btnOpenFrame = new TextButton(">", s);
        btnOpenFrame.setWidth(30);

        btnOpenFrame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // ">" means closed, so this branch opens the panel.
                if (btnOpenFrame.getText().toString().equals(">")) {
                    posX = 0;
                    tblMain.setX(posX);
                    // Raises the panel above its sibling actors while it is open.
                    setZIndex(2000);
                    btnOpenFrame.setText("<");

                    if (dialogOpened != null)
                        dialogOpened.callback(ChatFrame.this);
                } else {
                    closeWindow();
                }
            }
        });

        tblMain.add(frame).width(WIDTH);
        tblMain.add(btnOpenFrame).align(Align.topLeft).padTop(15).height(70).width(30);

        txtNewMsg = new TextField("", s);
        txtNewMsg.setMessageText(bundle.get("profile.publicchat"));
        txtNewMsg.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Enter or return submits the line. The field is cleared before sending, so the
                // text is read first.
                if ((c == '\r') || (c == '\n')) {
                    Packet.MessagePacket msg = new Packet.MessagePacket();
                    msg.message = textField.getText();
                    textField.setText("");


                    // Empty lines are not sent; a non-empty line needs setClient to have run
                    // first.
                    if (!msg.message.isEmpty())
                        client.sendTCP(msg);
                }
            }
        });

        frame.add(txtNewMsg).width(WIDTH).height(40);
        frame.row();

        tblChat = new VerticalGroup();

        ScrollPane sp = new ScrollPane(tblChat, s );
        sp.setScrollingDisabled(true, false);
        // The list fills the height left under the 40px input row.
        frame.add(sp).height(byCardGames.ACTUALHEIGHT - 40).width(WIDTH);


        // posX is -WIDTH at this point, so the table is built closed.
        tblMain.setBounds(posX, 0, WIDTH + btnOpenFrame.getWidth(), byCardGames.ACTUALHEIGHT);

        setTableBackGround(frame);

        addActor(tblMain);
        setZIndex(2000);


    }

    public void playerJoined(Packet.JoinedRoom room) {
        int maxWidth = (int) (WIDTH - 20);
        I18NBundle bundle = bySharedClass.getBundle();
        String msg = bundle.format("gameinfo.joined", room.player.playerName);

        // A negative playerIndex selects the alternative "joined2" text.
        if (room.player.playerIndex < 0)
            msg = bundle.format("gameinfo.joined2", room.player.playerName);

        tblChat.addActorAt(0, bySharedClass.getChatItem(msg, maxWidth));
    }

    public void playerDisconnected(Packet.PlayerDisconnected disconnected) {
        int maxWidth = (int) (WIDTH - 20);
        I18NBundle bundle = bySharedClass.getBundle();
        String msg = bundle.format("gameinfo.leaved", disconnected.player.playerName);

        tblChat.addActorAt(0, bySharedClass.getChatItem(msg, maxWidth));

    }

    public void getLastMessages(int roomNumber) {
        fParams params = new fParams();
        params.add("RoomNm", roomNumber);
        fWebService srv = new fWebService();
        srv.addResponseListener(new ResponseListener() {
            @Override
            public void response(String funcName, boolean success, String msgText, XmlReader.Element result) {
                if (success) {
                    // Collects every Message element at any depth. Each is inserted at index 0, so
                    // the last one read ends up at the top.
                    Array<XmlReader.Element> messages = result.getChildrenByNameRecursively("Message");
                    for (XmlReader.Element el : messages) {
                        String date = el.get("Date");
                        String pName = el.get("PlayerName", "");
                        String msg = el.get("PMessage", "");
                        tblChat.addActorAt(0, bySharedClass.getChatItem(date, pName, msg, (int) (WIDTH - 20)));
                    }
                }
            }
        });
        srv.execWebService("GetMessages", params, true);
    }


    /**
     * Reads the button text, while isOnScreen reads posX; the click handler and closeWindow change
     * both together.
     */
    public boolean isWindowOnScreen() {

        return btnOpenFrame.getText().toString().equals("<");
    }

    public void closeWindow() {
        // Hides the on-screen keyboard in case the message field still had focus.
        Gdx.input.setOnscreenKeyboardVisible(false);
        posX = WIDTH * -1;
        tblMain.setX(posX);
        btnOpenFrame.setText(">");
        if (dialogClosed != null)
            dialogClosed.callback(this);
    }

    public void setTableBackGround(Table tbl) {
        Texture bgTexture = byCardGames.assets.get("dominocards/opacBlackBG.png", Texture.class);
        TextureRegion bgTextureReg = new TextureRegion(bgTexture);
        TextureRegionDrawable bgTextureRegDrawable = new TextureRegionDrawable(bgTextureReg);

        tbl.setBackground( bgTextureRegDrawable);
    }


    public void setClient(kyClient client) {
        this.client = client;
    }

    public void received(Object object) {
        // The object must be a MessagePacket, since the cast is unchecked.
        Packet.MessagePacket msg = (Packet.MessagePacket) object;
        // private messages are not shown in the public chat
        if (msg.msgToPlayer != null)
            return;

        tblChat.addActorAt(0, bySharedClass.getChatItem(msg.player.playerName, msg.message, (int) (WIDTH - 20)));

    }

    public boolean isOnScreen() {
        return posX == 0;
    }

    public void addDialogClosedListener(byEvent event) {
        dialogClosed = event;
    }

    public void addDialogOpenedListener(byEvent event) {
        dialogOpened = event;
    }
}
