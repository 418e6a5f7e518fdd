/*
 * Shows the player's friends in a two-column scrolling grid, with a Facebook invite button above
 * it. When the user is logged in to Facebook, the constructor first requests the Facebook friend
 * list. The Facebook listener gathers the returned IDs into FBUserIDs, joined by "|", and then
 * calls getFriendsList; when not logged in, getFriendsList is called directly with an empty
 * string. getFriendsList posts PlayerID and FBFriendsIDs to the "GetFriendsList" web service and
 * applies any coin total in the reply. It then rebuilds the grid with one clickable cell per
 * PlayerInfo element, and each click opens a PlayerProfileBox.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fImageDownload;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.facebook.GameRequestResult;
import com.by.games.facebook.byFacebook;
import com.by.games.facebook.byFacebookListener;
import com.by.games.sData;

public class FriendsBox extends byWindow {

    /**
     * Optional callback called with this window when the server reports a positive coin total; it
     * may be null.
     */
    byEvent updated;
    Table tblFriends;
    byFacebook face;
    /**
     * Pipe-separated Facebook IDs sent as FBFriendsIDs; it is reset only when a new JsonValue list
     * arrives.
     */
    String FBUserIDs = "";

    public FriendsBox() {
        super();
        HEIGHT = 350;
        WIDTH = 620;
        TextButton btnInvite = new TextButton(strings.get("friends.btnInvite"), skin, "wood");
        tblFriends = new Table(skin);
        face = new byFacebook();

        face.setFacebookListener(new byFacebookListener() {

            @Override
            public void response(boolean success, Object result) {
                if (success) {
                    if (result instanceof JsonValue) {
                        JsonValue reqResult = (JsonValue) result;
                        FBUserIDs = "";
                        // Each entry adds the value at index 1. For example, two entries whose
                        // second values are "11" and "22" give "11|22".
                        for (int i = 0, n = reqResult.size; i < n; i++) {
                            JsonValue obj = reqResult.get(i);
                            if (!FBUserIDs.isEmpty())
                                FBUserIDs = FBUserIDs + "|";
                            FBUserIDs = FBUserIDs + obj.getString(1);
                        }
                    } else {
                        // Any other successful result is treated as a GameRequestResult, as from
                        // an invite, and is only printed.
                        GameRequestResult gr = (GameRequestResult) result;
                        String msg = "MSG:" + gr.getMessage() +
                                ". REQID:" + gr.getRequestId() +
                                ". RECEIPTS:" + gr.getRecipients().toString();
                        System.out.println(msg);
                    }
                } else if (result != null)
                    bySharedClass.showDialogMsg(FriendsBox.this, result.toString(), 0);
                // Runs after every Facebook response, whether it succeeded, failed or came from an
                // invite, so the list is refreshed each time.
                getFriendsList();
            }
        });
        if (face.isLoggedIn())
            face.getFriendList();
        else
            getFriendsList();
        tblMain.add(btnInvite).size(200, 35);
        tblFriends.align(Align.top);
        ScrollPane scrollPane = new ScrollPane(tblFriends, skin, "opac2");
        tblMain.row().padTop(5);
        tblMain.add(scrollPane).height(250);
        setTableBackGround(tblMain);
        createCloseButton();
        btnInvite.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (face.isLoggedIn())
                    face.sendAppInvite();
                else
                    bySharedClass.showDialogMsg(FriendsBox.this, strings.get("friends.nofacebook"), 8);
            }
        });
    }

    void getFriendsList() {
        fParams params = new fParams();
        params.add("PlayerID", sData.getPlayerID() + "");
        params.add("FBFriendsIDs", FBUserIDs);
        fWebService ws = new fWebService();
        ws.addResponseListener(new ResponseListener() {
            @Override
            public void response(String funcName, boolean success, String value, XmlReader.Element xml) {
                if (success) {
                    // Clearing first means repeated responses rebuild the grid instead of adding
                    // duplicate rows.
                    tblFriends.clear();
                    int count = 0;
                    // A missing Coins value defaults to 0; only a positive total updates local
                    // coins and notifies the listener, and the friends bonus is shown only when it
                    // is also positive.
                    long coins = xml.getInt("Coins", 0);
                    if (coins > 0L) {
                        long coinsFromFriends = xml.getInt("CoinsFromFriends", 0);
                        if (coinsFromFriends > 0L)
                            bySharedClass.showDialogMsg(FriendsBox.this, strings.format("friends.coinswin", coinsFromFriends), 15);
                        sData.setCoins(coins);
                        if (updated != null)
                            updated.callback(FriendsBox.this);
                    }
                    for (XmlReader.Element player : xml.getChildrenByNameRecursively("PlayerInfo")) {
                        final Table tbl = new Table(skin);
                        // Each row gets its own final copy of the ID, so its click opens that
                        // player's profile.
                        final long playerID = player.getInt("PlayerID");
                        tbl.addListener(new ClickListener() {

                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                PlayerProfileBox dialog = new PlayerProfileBox();
                                getStage().addActor(dialog);
                                dialog.setPlayerID(playerID, null, 2);
                            }
                        });
                        String FBUserID = player.get("FBUserID", "");
                        Image imgPlayer = new Image();
                        // Rows without a Facebook ID get an empty 42-wide cell, so their names
                        // line up with rows that show a 42-pixel photo.
                        if (!FBUserID.isEmpty()) {
                            fImageDownload imgDownload = new fImageDownload();
                            imgDownload.LoadImgData(imgPlayer, bySharedClass.getFBProfilePhotoUrl(FBUserID, 42));
                            tbl.add(imgPlayer).padRight(5).padLeft(5);
                        } else
                            tbl.add().width(42).padRight(5).padLeft(5);
                        tbl.add(new Label(player.get("DisplayName"), skin, "black")).width(170).padRight(5).align(Align.left);
                        tbl.add(new Label(player.get("TotalPoints"), skin, "black")).width(30);
                        // The current player's own row uses the "2" background.
                        setTableBackGround(tbl, "dominocards/table-row-bg" +
                                (player.getInt("PlayerID") == sData.PlayerID ? "2" : "") + ".png");
                        // A new row starts before each even-indexed entry, giving two cells per
                        // row: entries 0 and 1 share a row, then 2 and 3.
                        if (count % 2 == 0)
                            tblFriends.row();
                        tblFriends.add(tbl).size(270, 50).padBottom(3).padRight(5);
                        count++;
                    }
                    // A placeholder message is shown when the reply has no PlayerInfo elements.
                    if (count == 0) {
                        Label lbl = new Label(strings.get("gameinvite.noplayers"), skin);
                        lbl.setWrap(true);
                        lbl.setAlignment(Align.center);
                        tblFriends.add(lbl).width(380);
                    }
                }
            }
        });
        ws.execWebService("GetFriendsList", params, true);
    }

    public void setUpdateCoinsListener(byEvent event) {
        this.updated = event;
    }
}
