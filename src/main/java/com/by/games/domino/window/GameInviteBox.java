/*
 * Lists players who can be invited to the current table. On creation it registers a kyReceived
 * listener on the client and asks for the first page of online players. Each OnlinePlayersResponse
 * rebuilds the list, with an invite button for players whose roomNm is 0. The friends tab calls
 * the GetFriendsList web service, joins the returned PlayerIDs with "|" and sends them to the
 * client as an OnlineFriendsRequest; the listener renders only OnlinePlayersResponse packets.
 * closeWindow unregisters the listener, so a removed box stops rebuilding its list.
 */
package com.by.games.domino.window;

import java.util.Objects;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.facebook.byFacebook;
import com.by.games.portclient.kyClient;
import com.by.games.portclient.kyReceived;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

public class GameInviteBox extends byWindow
{
    kyClient client;
    TextButton btnOnlinePlayers;
    TextButton btnInvite;
    TextButton btnRefresh;
    VerticalGroup tblUsers;
    /**
     * Never changed in this class, so every request asks for page 1.
     */
    int pageNr = 1;
    /**
     * Kept in a field so that closeWindow can remove the same instance it registered.
     */
    kyReceived received;
    
    public GameInviteBox(kyClient client)
    {
        HEIGHT = 320;
        WIDTH = 470;
        this.client = client;

        tblMain.align(Align.top);
        Table tblHeader = new Table(super.skin);
        btnOnlinePlayers = new TextButton(strings.get("gameinvite.btnOnlinePlayers"), super.skin, "group-first");
        TextButton btnFriends = new TextButton(strings.get("gameinvite.btnFriends"), super.skin, "group-last");
        btnInvite = new TextButton(strings.get("friends.btnInvite"), super.skin, "wood");
        btnRefresh = new TextButton(strings.get("gameinvite.btnRefresh"), super.skin, "group-all");

        tblHeader.add(btnOnlinePlayers).size(165, 35);
        tblHeader.add(btnFriends).size(140, 35);
        tblHeader.add(btnRefresh).size(75, 35).padLeft(10);

        // Only one of the two tabs can be checked at a time; refresh is outside the group.
        ButtonGroup gr = new ButtonGroup();
        gr.add(btnFriends);
        gr.add(btnOnlinePlayers);
        btnOnlinePlayers.setChecked(true);

        tblMain.pad(25);
        tblMain.add(tblHeader);
        tblMain.row().padTop(5);

        tblUsers = new VerticalGroup();

        received = new kyReceived()
        {
            @Override
            public void received(Object object)
            {
                if(object instanceof Packet.OnlinePlayersResponse)
                {
                    // Cleared first, so each response replaces the list instead of adding to it.
                    tblUsers.clear();
                    Packet.OnlinePlayersResponse r = (Packet.OnlinePlayersResponse)object;

                    for(Packet.Player p : r.players)
                    {
                        Table tblUserName = new Table(skin);

                        tblUserName.add(new Label(p.playerName, skin, "black")).padLeft(15).width(220);
                        TextButton btnUserInvite = new TextButton(strings.get("gameinvite.btnInvite"), skin, "wood");

                        // Players whose roomNm is not 0 get a status label in the same cell size
                        // instead of a button.
                        if(p.roomNm == 0)
                        {
                            tblUserName.add(btnUserInvite).height(30).width(82).padLeft(3).padRight(10);
                        }
                        else
                        {
                            tblUserName.add(new Label(strings.get("gameinvite.lblStatus"), skin, "black")).height(30).width(82).padLeft(3).padRight(10);
                        }

                        setTableBackGround(tblUserName, "dominocards/table-row-bg.png");
                        tblUserName.setHeight(40);

                        tblUsers.addActor(tblUserName);
                        // Copied into a local variable so that the click listener captures this
                        // player's id.
                        long playerID = p.playerID;

                        btnUserInvite.addListener(new ClickListener() 
                        {
                            @Override
                            public void clicked(InputEvent event, float x, float y)
                            {
                                Packet.GameInviteRequest req = new Packet.GameInviteRequest();
                                req.playerID = playerID;
                                client.sendTCP(req);

                                // The row is removed once the invite is sent, so the same player
                                // cannot be invited again until the list is reloaded.
                                tblUserName.remove();
                            }
                        });
                    }

                    // An empty response shows a message plus the Facebook invite button.
                    if(r.players.size() == 0)
                    {
                        Label lblMsg = new Label(strings.get("gameinvite.noplayers"), skin);
                        lblMsg.setWrap(true);
                        lblMsg.setAlignment(Align.center);
                        Table tblMsg = new Table(skin);
                        tblMsg.add(lblMsg).width(380);
                        tblMsg.row().padTop(10);
                        tblMsg.add(btnInvite).size(200, 35);
                        tblUsers.addActor(tblMsg);
                    }
                }
            }
        };

        // With a null client no listener is registered and nothing is requested, so the list stays
        // empty.
        if(Objects.nonNull(client))
        {
            client.addReceivedListener(received);
            requestOnlinePlayers();
        }

        setTableBackGround(tblMain);
        setTableBackGround(tblMain, "dominocards/scoreBG2.png");
        setY(130);

        createCloseButton();

        ScrollPane sp = new ScrollPane(tblUsers, skin, "opac2");
        tblMain.add(sp).height(210);
        tblUsers.align(Align.top);

        btnOnlinePlayers.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                requestOnlinePlayers();
            }
        });

        btnFriends.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                getFriendsList();
            }
        });

        btnRefresh.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                btnOnlinePlayers.setChecked(true);
                // Unchecked right away so the refresh button acts as a plain push button, while
                // online players becomes the selected tab.
                btnRefresh.setChecked(false);
                requestOnlinePlayers();
            }
        });

        btnInvite.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) 
            {
                byFacebook fb = new byFacebook();
                // A player not logged in gets a dialog instead of the app invite.
                if(fb.isLoggedIn())
                {
                    fb.sendAppInvite();
                }
                else
                {
                    bySharedClass.showDialogMsg(GameInviteBox.this, strings.get("gameinvite.nofacebook"), 0);
                }
            }
        });
    }

    /**
     * If the call fails, nothing is drawn and the list stays empty. For example, a reply with
     * PlayerIDs 12 and 34 sends "12|34" in one OnlineFriendsRequest.
     */
    void getFriendsList()
    {
        tblUsers.clear();
        fParams param = new fParams();
        param.add("PlayerID", sData.getPlayerID() + "");
        param.add("FBFriendsIDs", "");

        fWebService ws = new fWebService();
        ws.addResponseListener(new ResponseListener()
        {
            @Override
            public void response(String funcName, boolean ok, String description, XmlReader.Element xml)
            {
                if(ok)
                {
                    String friendsIDs = "";
                    for(XmlReader.Element e : xml.getChildrenByNameRecursively("PlayerInfo"))
                    {
                        // Read with getInt and widened to long.
                        long playerID = e.getInt("PlayerID");
                        if(!friendsIDs.isEmpty()) friendsIDs += "|";
                        friendsIDs += playerID;
                    }

                    // No PlayerInfo elements means no friends, and the same no-players layout is
                    // shown with the friends message.
                    if(friendsIDs.isEmpty())
                    {
                        tblUsers.clear();
                        Label lblMsg = new Label(strings.get("gameinvite.nofriends"), skin);
                        lblMsg.setWrap(true);
                        lblMsg.setAlignment(Align.center);
                        Table tblMsg = new Table();
                        tblMsg.add(lblMsg).width(380);
                        tblMsg.row().padTop(10);
                        tblMsg.add(btnInvite).size(200, 35);
                        tblUsers.addActor(tblMsg);
                    }
                    else
                    {
                        Packet.OnlineFriendsRequest req = new Packet.OnlineFriendsRequest();
                        req.playerIDs = friendsIDs;
                        if(Objects.nonNull(client)) client.sendTCP(req);
                    }
                }
            }
        });
        ws.execWebService("GetFriendsList", param, true);
    }

    /**
     * Clears the list at once; it is filled only when the response arrives on the received
     * listener. Each request asks for 50 players from page pageNr.
     */
    void requestOnlinePlayers()
    {
        tblUsers.clear();

        Packet.OnlinePlayersRequest onlineReq = new Packet.OnlinePlayersRequest();
        onlineReq.RecordCount = 50;
        onlineReq.PageNr = pageNr;
        if(Objects.nonNull(client)) client.sendTCP(onlineReq);
    }

    /**
     * GameInfoBox.closeAllInviteBoxes also goes through this override, so every close releases the
     * client listener.
     */
    @Override
    public void closeWindow()
    {
        if(Objects.nonNull(client)) client.removeReceivedListener(received);
        remove();
    }
}
