/*
 * Shows a leaderboard window that fetches ranked players from the "GetLeaderBoard" web service and
 * lists them in a scrolling table. Two toggle groups, all-times/winners and coin/point, select one
 * of four board types; any click on their buttons calls getLeaderBoard, which maps the checked
 * pair to a type number and sends the request. The one response listener created in createForm
 * clears the list and rebuilds a row per PlayerInfo element, picking columns by the Type value in
 * the response. Clicking a row opens a PlayerProfileBox for that player.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.controls.cProfilePicture;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.sData;

public class LeaderBoardBox extends byWindow {
    Table tblHeader;
    Table tblUsers;
    fWebService webServ;
    ButtonGroup<TextButton> grpBtns;
    ButtonGroup<TextButton> grpTypes;
    public LeaderBoardBox(Stage stage)
    {
        grpBtns=new ButtonGroup<TextButton>();
        grpTypes=new ButtonGroup<TextButton>();
        HEIGHT=390;
        WIDTH=550;
        // When offline, a message is shown on the passed stage and createForm is skipped, so the
        // buttons, list and web service object are never created.
        if(!byCardGames.isServiceOnline) { bySharedClass.showDialogMsg(stage, strings.get("leaders.offlinemsg"), 0);closeWindow();}
        else createForm();
    }

    void createForm()
    {
        tblMain.align(Align.top);

        tblUsers=new Table(skin);
        tblHeader=new Table(skin);

        Table tblButtons1=new Table(skin);
        TextButton btnWinners=new TextButton(strings.get("leaders.winners"),skin,"group-last");
        TextButton btnAllTimes=new TextButton(strings.get("leaders.alltimes"),skin,"group-first");
        tblButtons1.add(btnAllTimes).height(33);
        tblButtons1.add(btnWinners).height(33);
        btnAllTimes.setChecked(true);
        grpTypes.add(btnAllTimes);
        grpTypes.add(btnWinners);
        Table table=new Table(skin);

        tblMain.add(table);
        table.padTop(28); table.padLeft(20);
        table.add(tblButtons1);table.row();

        Table tblButtons=new Table(skin);
        TextButton btnCoins=new TextButton(strings.get("leaders.coin"),skin,"group-first");
        TextButton btnPoints=new TextButton(strings.get("leaders.point"),skin,"group-last");
        tblButtons.add(btnCoins).height(33);
        tblButtons.add(btnPoints).height(33);
        grpBtns.add(btnCoins);
        grpBtns.add(btnPoints);
        // With all-times checked above, the first request made at the end of createForm asks for
        // type 1.
        btnCoins.setChecked(true);
        // All four buttons share this handler, so each click rereads both groups and reloads the
        // list.
        btnCoins.addListener(new ClickListener(){
            public void clicked(InputEvent evt,float x,float y){
                getLeaderBoard();
            }
        });
        btnAllTimes.addListener(new ClickListener(){public void clicked(InputEvent evt,float x,float y){getLeaderBoard();}});
        btnPoints.addListener(new ClickListener(){public void clicked(InputEvent evt,float x,float y){getLeaderBoard();}});
        btnWinners.addListener(new ClickListener(){public void clicked(InputEvent evt,float x,float y){getLeaderBoard();}});

        tblMain.addActor(tblButtons);
        // Transform must be enabled for the rotation to be drawn; added with addActor instead of
        // as a cell, the table sits at a fixed position and is turned 90 degrees around its
        // center.
        tblButtons.setTransform(true);
        tblButtons.setOrigin(Align.center);
        tblButtons.setRotation(90);tblButtons.setPosition(40,200);
        tblHeader.add("").width(20).padLeft(15).padRight(5);
        tblHeader.add("#").width(30).padRight(5);
        tblHeader.add("Oyuncu Ad\u0131").width(220).padRight(5);
        tblHeader.add("Puan").width(75);

        tblUsers.align(Align.top);
        ScrollPane sp=new ScrollPane(tblUsers,skin,"opac2");

        table.row();table.add(sp).height(275).padTop(7);

        webServ=new fWebService();
        webServ.addResponseListener(new ResponseListener(){

            public void response(String funcName, boolean result, String message,final XmlReader.Element xmlRoot) {
                if(!result) return;
                // Type decides both whether the rank-change icon appears and which value column is
                // added.
                final int type=xmlRoot.getInt("Type");
                // Clearing first makes each reload replace the earlier rows instead of appending
                // to them.
                tblUsers.clear();
                final Skin blackSkin=byControlsHelper.getSkin(12);
                Array<XmlReader.Element> playerInfos=xmlRoot.getChildrenByNameRecursively("PlayerInfo");
                for(final XmlReader.Element el:playerInfos)
                {
                    final long playerId=el.getInt("PlayerID");
                    Table playerRow=new Table(skin);
                    playerRow.addListener(new ClickListener(){
                        public void clicked(InputEvent evt,float x,float y){
                            final PlayerProfileBox box=new PlayerProfileBox();
                            getStage().addActor(box);
                            box.setPlayerID(playerId,null,2);
                        }
                    });
                    int order=el.getInt("OrderNm");

                    playerRow.padLeft(15);

                    if(type==0 || type==1)
                    {
                        int lastOrder=el.getInt("LastOrderNm");
                        String orderIcon;
                        // A smaller OrderNm than LastOrderNm selects the up icon: 3 against 5
                        // gives order-up.png, 5 against 3 gives order-down.png, and equal values
                        // give order-bullet.png.
                        if(order==lastOrder) orderIcon="dominocards/order-bullet.png";
                        else if(order<lastOrder)  orderIcon="dominocards/order-up.png";
                        else orderIcon="dominocards/order-down.png";
                        playerRow.add(new byImageButton(orderIcon)).width(20).padRight(5);
                    }

                    // Ranks of 10000 and above use the skin from byControlsHelper.getSkin(12)
                    // instead of the window skin.
                    Skin orderSkin=order<10000?skin:blackSkin;
                    playerRow.add(new Label(""+order,orderSkin,"black")).width(35).padRight(5);
                    String FBUserID=el.get("FBUserID","");
                    cProfilePicture pp=new cProfilePicture(FBUserID,42);
                    pp.setPlayerLevel(el.getInt("PlayerLevel",0));
                    playerRow.add(pp).size(42,42).padRight(10);

                    playerRow.add(new Label(el.get("DisplayName"),skin,"black")).width(190).padRight(5).align(Align.left);

                    // The color affects only the value label of types 2 and 3. It starts as
                    // "black" for the logged-in player and "green" for others, then TotalWin
                    // overrides it: negative gives "error", zero gives "black"; another player
                    // with TotalWin 5 shows "+5" in green.
                    String color=el.getInt("PlayerID")==sData.PlayerID?"black":"green";
                    int totalWin=el.getInt("TotalWin",0);
                    if(totalWin<0) color="error";
                    else if(totalWin==0) color="black";
                    // Types 0 and 1 show TotalPoints or formatted Coins; types 2 and 3 show
                    // TotalWin as a signed number or as formatted coins; any other type adds no
                    // value column.
                    if(type==0)playerRow.add(new Label(el.get("TotalPoints"),skin,"black")).width(60).padRight(5);
                    else if(type==1) playerRow.add(new Label(bySharedClass.getFormattedCoins(Long.valueOf(el.getInt("Coins",0))),skin,"black")).width(110).align(Align.right).right();
                    else if(type==2)playerRow.add(new Label((totalWin>0?"+":"")+totalWin,skin,color)).width(60).padRight(5).right();
                    else if(type==3)playerRow.add(new Label(bySharedClass.getFormattedCoins(Long.valueOf(el.getInt("TotalWin",0))),skin,color)).width(110).align(Align.right).right();

                    // The logged-in player's row gets table-row-bg2.png, every other row
                    // table-row-bg.png.
                    setTableBackGround(playerRow,("dominocards/table-row-bg"+ (el.getInt("PlayerID")==sData.PlayerID?"2":"")) +".png");
                    tblUsers.row();tblUsers.add(playerRow).height(50).padBottom(3);

                }
                tblUsers.row();
            }
        });
        getLeaderBoard();


        setTableBackGround(tblMain);
        createCloseButton();
    }
    /**
     * Type is derived by comparing the checked buttons' texts with the localized strings, so those
     * must equal the button labels. Point with all-times gives 0, coin with all-times 1, point
     * with winners 2, and any other pair, in practice coin with winners, falls through to 3.
     */
    void getLeaderBoard()
    {
        // 0: all-time points, 1: all-time coins, 2: winners by points, 3: winners by coins
        int type=grpBtns.getChecked().getText().toString().equals(strings.get("leaders.point")) &&
                        grpTypes.getChecked().getText().toString().equals(strings.get("leaders.alltimes")) ? 0 :
                 grpBtns.getChecked().getText().toString().equals(strings.get("leaders.coin")) &&
                         grpTypes.getChecked().getText().toString().equals(strings.get("leaders.alltimes"))? 1 :
                 grpBtns.getChecked().getText().toString().equals(strings.get("leaders.point")) &&
                         grpTypes.getChecked().getText().toString().equals(strings.get("leaders.winners"))?2:3;


        fParams params=new fParams();
        params.add("PlayerID",Long.toString(sData.PlayerID));
        params.add("LeaderBoardType",type);
        webServ.execWebService("GetLeaderBoard",params,true);
    }
    @Override
    public void closeWindow()
    {
        remove();
    }
}
