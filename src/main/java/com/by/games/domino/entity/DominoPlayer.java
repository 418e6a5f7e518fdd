/*
 * Models one seat at the domino table: it builds the seat's stage actors (the hand background
 * image, a name and photo table, a card-count badge, a timer label, a progress bar and a chat
 * bubble), lays them out by seat number and player count, and keeps the seat's DominoCardList. The
 * constructor runs calculatePos before anything reads pos, startPosition or cardsPosX/Y, because
 * card placement, hit testing and name layout all derive from them. For the bottom seat, the touch
 * methods and reOrginizeCards keep cards in numbered slots along the rack; other seats stack their
 * cards at one point and show a count instead. It also picks a card for automatic moves, tracks
 * points and game results mirrored into the Packet.Player, and drives a per-second move countdown.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.domino.window.PlayerProfileBox;
import com.by.games.domino.window.UserClickMenu;
import com.by.games.facade.fImageDownload;
import com.by.games.portclient.kyClient;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

import java.util.HashSet;
import java.util.Iterator;

public class DominoPlayer implements Disposable {


    /**
     * Where the other seats' cards are stacked; for non-bottom seats calculatePlayerNamePos
     * overwrites both with the name table's position, so these defaults only hold until layout
     * runs.
     */
    protected float cardsPosY = 23;
    protected float cardsPosX = 15; 	// other player's cards position
    protected Stage stage;
    protected DominoCardList cardList;
    protected Texture texture;
    protected Label lblPlayer;
    protected Image imgPlayer;
    private Table tblPlayer;

    private Table tblCardCount;
    private Label lblCardCount;

    protected Table tbl;
    protected Label lblTimer;
    /**
     * X of card slot 0; calculatePos resets it to posX + 20, and getCardPosX adds one card width
     * plus a 3-pixel gap per slot.
     */
    protected int startPosition = 68;
    /**
     * Number of rack slots; slot indexes are clamped or wrapped against it, and addDominoCard
     * raises it by one each time it shrinks the cards to fit another.
     */
    protected int maxCardContains = 20;
    /**
     * Size of the hand area for the bottom seat; the constructor gives other seats 280 by 40.
     */
    protected int WIDTH = 710;
    protected int HEIGHT = 100;
    protected int orderNm = 0;		   // who is the player ? -> 0:bottom player, 1:right player (top with two players), 2:top player, 3:left player
    protected Vector2 pos;
    protected Image img;
    protected String playerName = ""; // player name
    private int playerCount = 4;	   // total player count

    private int playerPoint = 0;	   // points of the player in active game
    private Packet.Player player;	 // holds the player details
    private boolean isGuest = false;   // is guest mode ?

    ProgressBar bar;
    Group grpPb;

    kyClient client;

    // receives dialog open close messages
    byEvent dialogClosed;
    byEvent dialogOpened;

    // player profile Box
    PlayerProfileBox profile;
    Label lblChat;
    boolean setWidthToHeight = false;
    int playerIndex = 0;
    int winnerOrder = -1;
    int lastGamePoint = 0; // player's point gained or lost by the last game
    int orderCount = 0;	 // active players order count
    long lastGameBetAmountWin = 0; // actual money win or lost in the last game
    boolean refreshProfile = false; // if true -> when player profile window is shown, it requests new player details

    byTimer timerMove;
    byTimer chatTimer;
    Skin barSkin;
    /**
     * Seconds left on the move countdown; each timer tick shows it, then decrements it.
     */
    int moveTime = 20;
    /**
     * Current bar style index, 1 to 4, switched on every timer tick so the bar alternates between
     * two textures.
     */
    int barStyle = 1;

    /**
     * The seat number must be 0 to 3; the texture, area size and slot count depend on it, and
     * calculatePos positions the actors before they are added to the stage.
     */
    public DominoPlayer(Stage _stage, int _orderNm, int _playerCount ){

        orderNm = _orderNm;
        stage = _stage;
        playerCount = _playerCount;

        cardList = new DominoCardList(false);

        // Example: if the card width is 37, the bottom rack holds (710 - 30) / 40 = 17 slots.
        if (_orderNm == 0){
            texture = byCardGames.assets.get("dominocards/dIstaka2.png", Texture.class);
            maxCardContains = (WIDTH - 30) / (cardList.getCardWidth() + 3);
        } else{
            texture = byCardGames.assets.get("dominocards/dIstakaOthers.png", Texture.class);
            WIDTH = 280;
            HEIGHT = 40;
            maxCardContains = 50;
        }

        Skin skin = byControlsHelper.getSkin();
        lblPlayer = new Label(playerName, skin);
        imgPlayer = new Image(byCardGames.assets.get("dominocards/blank-profile.png", Texture.class));

        tblPlayer = new Table(skin);


        tblCardCount = new Table(skin);
        lblCardCount = new Label("", skin, "black");
        tblCardCount.add(lblCardCount);

        tblCardCount.setSize(30, 30);
        bySharedClass.setTableBackGround(tblCardCount, "images/count_cont.png");

        tbl = new Table(skin);
        tbl.setTransform(true);
        // Clicking does nothing until a player with a nonzero ID is set. Another player's seat
        // opens a UserClickMenu; only the bottom seat showing the logged-in player opens the
        // profile window directly.
        tblPlayer.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (player == null) return;
                if (player.playerID == 0) return;
                if (player == null || orderNm != 0 || player == null || player.playerID != sData.getPlayerID()){
                    UserClickMenu uc = new UserClickMenu(event.getStageX(), event.getStageY(), player, orderNm != 3, 2);
                    uc.setRoomNm(player.roomNm);
                    uc.setSendMsgListener(new byEvent() {
                        public void callback(Object data) {
                            // if data is string, it means: show the window, if not, it means it is a plain message
                            if ( data instanceof String){
                                if (profile ==null) initProfileBox();
                                profile.showWindow();


                                // Profile details are fetched again only once after resetPlayer
                                // set the flag, so later openings reuse what was loaded.
                                if (refreshProfile) profile.getPlayerProfile();
                                refreshProfile = false;
                            } else{
                                // Any non-string menu result is sent to the server unchanged, and
                                // is dropped when setClient has not been called.
                                if (client !=null) client.sendTCP(data);
                            }
                        }
                    });
                    stage.addActor(uc);
                } else {

                    if (profile ==null) initProfileBox();
                    profile.showWindow();

                    if (refreshProfile) profile.getPlayerProfile();
                    refreshProfile = false;

                }
            }
        });

        playerName = "Oyuncu";

        // Must come before calculatePos, which resizes and positions bar and grpPb.
        initProgressBar();

        lblTimer = new Label("", skin);

        tbl.add().width(4.0f);
        tbl.add(lblPlayer);


        img = new Image(texture);
        img.setHeight(HEIGHT);
        img.setWidth(WIDTH);
        // calculatePos needs img for rotation and sets pos, so it must run before img.setPosition.
        calculatePos();
        setPlayerBackGround(0);
        img.setPosition(pos.x, pos.y);

        stage.addActor(img);
        tblPlayer.addActor(lblTimer);

        tblPlayer.addActor(tblCardCount);

        stage.addActor(tblPlayer);

        lblChat = new Label("D", byControlsHelper.getSkin(), "toggle");
        // Stays hidden until setChatText shows a message.
        lblChat.setVisible(false);
        stage.addActor(lblChat);


        tblCardCount.setVisible(false);

    }

    public void setClient(kyClient client){
        this.client = client;
        if (profile !=null) profile.setClient(client);
    }

    /**
     * Does nothing without a player, so callers check profile for null afterwards. It passes the
     * listeners and client set so far; setters called later push theirs to the existing profile.
     */
    void initProfileBox(){
        if (player == null) return;
        profile = new PlayerProfileBox();
        profile.setDialogClosedListener(dialogClosed);
        profile.setDialogOpenedListener(dialogOpened);
        stage.addActor(profile);

        profile.setPlayerID(player.playerID, player , orderNm == 0 ? 3 : 1);
        profile.setClient(client);

    }

    void initProgressBar(){

        // On a repeated call the previous bar's group is removed from the stage before a new one
        // is built.
        if (bar != null){
            grpPb.remove();
            grpPb = null; bar = null;
        }
        grpPb = new Group();
            /* Progress Bar */
        bar = new ProgressBar(0f, 10f, 1f, false, getBarStyle(1));
        bar.setSize(290f, bar.getPrefHeight());
        bar.setAnimateDuration(2f);
        bar.setVisible(false);
        grpPb.addActor(bar);

        stage.addActor(grpPb);

    }

    /**
     * Builds a new style on every call: a fully transparent 10x10 white background plus one of
     * four bar textures cut to HEIGHT + 6 pixels high, the same height calculatePos gives the bar.
     * Any index other than 2, 3 or 4 gives the first green texture.
     */
    ProgressBar.ProgressBarStyle getBarStyle(int BarIndex){
        ProgressBar.ProgressBarStyle style;

        Skin skin = new Skin();
        Pixmap pixmap = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        skin.add("white", new Texture(pixmap));
        pixmap.dispose();
        // The style this one replaces is no longer drawn, so its skin and texture go.
        if (barSkin != null) barSkin.dispose();
        barSkin = skin;

        String fileName = "dominocards/pb-green.png";
        if (BarIndex == 2) fileName = "dominocards/pb-green2.png";
        else if (BarIndex == 3) fileName = "dominocards/pb-red.png";
        else if (BarIndex == 4) fileName = "dominocards/pb-red2.png";

        TextureRegion  tRegion = new TextureRegion( byCardGames.assets.get(fileName, Texture.class));
        tRegion.setRegionHeight(HEIGHT + 6);
        TextureRegionDrawable knobDrawable = new TextureRegionDrawable (tRegion);

        style = new ProgressBar.ProgressBarStyle(skin.newDrawable("white", new Color(1f, 1f, 1f, 0f)), knobDrawable);
        // Using the knob drawable as knobBefore fills the bar with the texture up to the current
        // value.
        style.knobBefore = style.knob;
        return style;
    }

    /**
     * The first incoming message creates the profile window and shows it; with no player set the
     * profile stays null and the message is dropped.
     */
    public void msgReceived(Object data){
        if (profile ==null){
            initProfileBox();
            if (profile != null) profile.showWindow();
        }
        if (profile !=null) profile.msgReceived(data);
    }

    // is the user profile window on the screen ?
    public boolean isOnScreen(){
        if (profile==null) return false;
        return profile.isVisible();
    }
    public void setDialogOpenedListener(byEvent e) {
        dialogOpened = e;
        if (profile !=null) profile.setDialogOpenedListener(dialogOpened);
    }
    public void setDialogClosedListener(byEvent e) {
        dialogClosed = e;
        if (profile !=null) profile.setDialogClosedListener(dialogClosed);
    }

    /**
     * Seat 0 is centered at the bottom; seat 1 with more than two players sits at the right edge,
     * rotated 90 degrees; seat 2, or seat 1 in a two-player game, is centered at the top; seat 3
     * sits at the left, rotated. Example: with an ACTUALWIDTH of 1280 the bottom seat gets posX =
     * (1280 - 710) / 2 = 285 and posY = 5.
     */
    void calculatePos(){
        float posX = 0;
        float posY= 0;
        if (orderNm == 0){
            posX = (byCardGames.ACTUALWIDTH - WIDTH) / 2f;
            posY = 5;
        } else if (orderNm == 1 && playerCount > 2){
            posX = byCardGames.ACTUALWIDTH - 5;
            posY = (byCardGames.ACTUALHEIGHT - WIDTH) / 2f + 20;
            img.setRotation(90);
            setWidthToHeight = true;
        } else if (orderNm == 2 || orderNm == 1){
            posX = (byCardGames.ACTUALWIDTH - WIDTH) / 2f;
            posY = byCardGames.ACTUALHEIGHT - HEIGHT - 5;
        } else if (orderNm == 3){
            posX = HEIGHT + 5;
            posY = (byCardGames.HEIGHT - WIDTH) / 2f + 20;
            img.setRotation(90);
            setWidthToHeight = true;
        }

        // The bar is 6 pixels larger than the hand area and offset by 3, so it surrounds it on
        // every side.
        bar.setSize(WIDTH + 6, HEIGHT + 6);
        grpPb.setPosition(posX - 3 , posY - 3);

        // The bottom seat puts the name table directly above its hand area; the rotated seats get
        // a table as tall as the hand is wide, with the photo turned 270 degrees.
        if (orderNm == 0){
            tbl.clear();

            tbl.add().width(2.0f);
            tbl.add(imgPlayer).size(26, 26).padRight(10f);
            tbl.add(lblPlayer);
            tbl.add().width(4.0f);

            tblPlayer.add(tbl).pad(1f);

            lblTimer.setPosition(50, 15);
            tblPlayer.setSize(WIDTH, 30);
            tblPlayer.setPosition( posX, HEIGHT + posY);
            tblCardCount.setVisible(false);
        } else {
            if (setWidthToHeight){

                tbl.add(imgPlayer).size(HEIGHT - 4, HEIGHT - 4).padLeft(10f);
                tbl.add().width(2.0f);

                imgPlayer.setOrigin((HEIGHT - 4)/2f, (HEIGHT - 4)/2f);
                imgPlayer.setRotation(270);

                tblPlayer.add(tbl).pad(1f);
                lblTimer.setPosition(15, 20);

                tblCardCount.setPosition( 5, WIDTH - 35);


                // Width and height are swapped because the seat is drawn sideways.
                tblPlayer.setSize(HEIGHT, WIDTH);
                grpPb.setRotation(90);
                bar.setSize(WIDTH + 6, HEIGHT + 6);
                grpPb.setPosition(posX + 3, posY - 3);
                tblPlayer.setPosition( posX - HEIGHT, posY);
            } else{
                tbl.clear();
                tbl.add().width(2.0f);
                tbl.add(imgPlayer).size(HEIGHT - 4, HEIGHT - 4).padRight(10f);
                tbl.add(lblPlayer);
                tbl.add().width(4.0f);

                tblPlayer.add(tbl).pad(1f);
                lblTimer.setPosition(WIDTH - 40, 20);

                tblCardCount.setPosition(5, 5);

                tblPlayer.setSize(WIDTH, HEIGHT);
                tblPlayer.setPosition( posX, posY);
            }
        }

        // Slot 0 starts 20 pixels inside the hand area; getCardPosX, touchUp and touchUpCardHolder
        // all measure slots from here.
        startPosition = (int )(20 + posX);
        pos = new Vector2(posX, posY);
        // Reads pos, so it has to follow the assignment above.
        calculatePlayerNamePos();
    }

    void calculatePlayerNamePos(){
        float posX = 0;
        float posY= 0;

        // Centering the origin makes the 90-degree rotation below turn the table around its
        // middle.
        tbl.setOrigin((int)tbl.getPrefWidth()  / 2, (int)tbl.getPrefHeight() / 2);

        if (orderNm == 0){
            posX = pos.x + (WIDTH / 2f) - (tbl.getWidth() / 2);
            posY = pos.y + HEIGHT + 2;
        } else if (orderNm == 1 && playerCount > 2){
            tbl.setRotation(90);
            posX = pos.x - HEIGHT + 32;
            posY = pos.y + (WIDTH / 2f) - (tbl.getWidth() / 2);

        } else if (orderNm == 2 || orderNm == 1){
            posX = pos.x + (WIDTH / 2f) - (tbl.getWidth() / 2);
            posY = pos.y + 8;
        } else if (orderNm == 3){
            tbl.setRotation(90);
            posX = pos.x - 8;
            posY = pos.y + (WIDTH / 2f) - (tbl.getWidth() / 2);
        }

        // Other seats stack their cards where the name table sits; addDominoCard places them at
        // these coordinates.
        if (orderNm != 0){
            cardsPosX = posX;
            cardsPosY = posY;
        }
    }

    /**
     * Places the chat bubble next to the name table: right of the name for the bottom seat, left
     * of or right of the rotated tables for seats 1 and 3, and 30 pixels below the hand area for
     * the top seat. It reads the label's preferred width, so the text must be set first.
     */
    void calculateChatPos(){
        float posX = 0;
        float posY= 0;

        if (orderNm == 0){
            posX = tblPlayer.getX() + (tblPlayer.getWidth() / 2) + (tbl.getPrefWidth() / 2) + 5;
            posY = tblPlayer.getY();
            posY += 5;
        } else if (orderNm == 1 && playerCount > 2){
            posX = tblPlayer.getX() - lblChat.getPrefWidth() - 1;
            posY = tblPlayer.getY() + (tblPlayer.getHeight() / 2) + 5;

        } else if (orderNm == 2 || orderNm == 1){
            posX = pos.x + (WIDTH / 2f) - (lblChat.getPrefWidth() / 2);
            posY = pos.y - 30;
        } else if (orderNm == 3){
            posX = tblPlayer.getX() + tblPlayer.getWidth();
            posY = tblPlayer.getY() + (tblPlayer.getHeight() / 2) + (tbl.getPrefWidth() / 2) + 5;
        }

        lblChat.setPosition(posX, posY);

    }

    /**
     * A null player hides the name table, clears name and photo and stops the countdown. With
     * phoneOnly the locally kept points overwrite the packet's points. An existing profile window
     * is rebuilt for the new player, or left null when the player is null.
     */
    public void setPlayer(Packet.Player player, boolean phoneOnly){
        Packet.Player p = player;
        this.player = player;
        if ( p == null){
            tbl.setVisible(false);
            setPlayerName("");
            setPlayerPhoto("");
            stopTimer();
        } else{
            tbl.setVisible(true);
            if (phoneOnly) p.activeGamePoints = playerPoint;
            setPlayerName(p.playerName);

            setPlayerPhoto(p.playerPhotoUrl);

            playerIndex = p.playerIndex;
        }

        if (profile!=null){
            profile.remove();
            profile = null;
            initProfileBox();
        }

    }

    public void setIsGuest(boolean value){
        this.isGuest = value;
    }
    public void setPlayerPhoto(String url){
        // A null or empty URL restores the blank profile picture; otherwise the picture is loaded
        // into imgPlayer through fImageDownload.
        if (url == null || url.isEmpty()){
            imgPlayer.setDrawable(new SpriteDrawable(new Sprite(byCardGames.assets.get("dominocards/blank-profile.png", Texture.class))));
        } else {
            new fImageDownload().LoadImgData(imgPlayer, url);
        }
    }

    // returns player details in network object packet
    public Packet.Player getPlayer(){
        return getPlayer(true);
    }

    /**
     * Rebuilds the packet's domino set from the current hand and copies playerPoint into it,
     * changing the stored player object itself. With no player it returns null when ignoreIfNull
     * is true, else a new Player carrying only playerIndex, the cards and the points.
     */
    public Packet.Player getPlayer(boolean ignoreIfNull){
        Packet.Player p = player;
        if (p == null){
            if (ignoreIfNull) return null;
            p = new Packet.Player();
            p.playerIndex = playerIndex;
        }


        p.dominos = new HashSet<>();

        DominoCard card ;
        Packet.Domino domino;
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            card = iter.next();
            domino = new Packet.Domino();
            domino.leftNm = card.getLeftNm();
            domino.rightNm = card.getRightNm();
            p.dominos.add(domino);

        }

        p.activeGamePoints = playerPoint;
        return p;
    }


    /**
     * Empties the stored player's domino set and returns that same object, so a later getPlayer
     * call fills it again.
     */
    public Packet.Player getPlayerWithoutCards(){

        if (player == null){
            return null;
        }

        player.dominos = new HashSet<>();

        return player;
    }

    /**
     * Re-centers the name table because its width follows the text.
     */
    public void setPlayerName(String value){
        playerName = value;
        lblPlayer.setText(value);
        calculatePlayerNamePos();
    }

    public String getPlayerName(){
        return lblPlayer.getText().toString();
    }

    /**
     * Index 1 selects the alternate background; any other value gives the default one.
     */
    public void setPlayerBackGround(int index) {
        String fileName = "dominocards/playerBG.png";
        if (index == 1) fileName = "dominocards/playerBG_UP.png";
        Texture tblBackTexture = byCardGames.assets.get(fileName, Texture.class);
        tbl.setBackground(new SpriteDrawable(new Sprite(tblBackTexture)));
    }

    public void update(){
        cardList.update();
    }


    public void render(SpriteBatch batch){
        cardList.render(batch);
    }


    /**
     * Bottom-seat cards go to the slot after the highest one in use; other seats' cards are
     * stacked at cardsPosX/Y and only the count changes. Example: with cards in slots 0, 1 and 4,
     * a new card goes to slot 5.
     */
    public void addDominoCard(DominoCard card){

        int size = cardList.getSize();
        int newOrderNm = 3;
        if (size == 0){
            newOrderNm = 3;
        } else{
            // size now counts the card being added; once it exceeds the slot count every card is
            // shrunk, the rack gains a slot, and all cards move to their slots' new x positions.
            size ++;
            if (size > maxCardContains) {
                // re-scale the cards so that they fit
                cardList.reduceCardSizeRatio(0.042f);
                maxCardContains ++;

                Vector2 newPos;
                for (Iterator<DominoCard> it = cardList.getCardArray().iterator(); it.hasNext();) {
                    DominoCard c = it.next();
                    newPos = new Vector2(getCardPosX(c.getOrderNm()), cardsPosY );
                    c.setPosition(newPos);
                }
            }
            newOrderNm = getMaxOrderNm() + 1;
        }

        // Keeps the index inside the rack; the last slot may then be shared, and reOrginizeCards
        // moves the earlier occupant along.
        if (newOrderNm >= maxCardContains) newOrderNm--;

        float newPosX = getCardPosX(newOrderNm);

        card.setOrderNm(newOrderNm);
        card.setRotation(0);
        card.setPosition(new Vector2(newPosX, cardsPosY));
        cardList.addDominoCard(card);
        if (orderNm == 0){
            card.setVisible(true);
            // Pushes any card already holding this slot to the right.
            reOrginizeCards(card, newOrderNm);
        } else{
            // cards position of the other players
            card.setPosition(new Vector2(cardsPosX, cardsPosY));
        }

        // In guest mode cards stay hidden even on the bottom seat.
        if (isGuest) card.setVisible(false);
        // show the remaining card count for other players
        if ( orderNm != 0) tblCardCount.setVisible(true);
        lblCardCount.setText("" + cardList.getSize());
    }

    /**
     * Hides the count badge once the hand is empty.
     */
    public void removeDominoCard(DominoCard card){
        cardList.removeDominoCard(card);

        if (cardList.getSize() ==  0 ) tblCardCount.setVisible(false);
        lblCardCount.setText("" + cardList.getSize());

    }

    public int getCardSize(){
        return cardList.getSize();
    }

    /**
     * Sum of all pips in the hand; [6|4] and [2|2] give 14, and an empty hand gives 0.
     */
    public int getCardPoints(){
        DominoCard c1;
        int points = 0 ;
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            c1 = iter.next();
            points += (c1.getLeftNm() + c1.getRightNm());
        }

        return points;
    }

    public DominoCardList getCardList(){
        return cardList;
    }

    /**
     * Removes each card's image from its parent actor and then empties the card array directly.
     */
    public void resetIstaka(){
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            DominoCard e = iter.next();
            e.getImg().remove();
        }
        cardList.getCardArray().clear();
    }

    /**
     * A touch outside the hand area never reaches the card list.
     */
    public void touchDown(Vector2 touchPos){
        if (checkPosition(touchPos.x, touchPos.y)){
            cardList.touchDown(touchPos.x, touchPos.y);
        }
    }

    /**
     * Forwards every drag without a bounds check.
     */
    public void touchDragged( Vector2 touchPos){
        cardList.touchDragged(touchPos.x, touchPos.y);
    }

    /**
     * Only the bottom seat rearranges cards. The selection is always cleared; with outLine true
     * nothing else happens, and a drop outside the hand area sends the card back to its previous
     * position.
     */
    public void touchUp(Vector2 touchPos, boolean outLine ){
        if (orderNm != 0) return;
        DominoCard selectedCard = cardList.getSelectedCard();
        if ( selectedCard  == null) return;
        cardList.resetSelectedCard();
        if (outLine) return;
        if (checkPosition(touchPos.x, touchPos.y)){
            // Example: with a card width of 37, a drop 125 pixels right of startPosition gives 125
            // / 40 = 3, so the card takes slot 3 and any card there shifts right.
            int newOrderNm = (int ) ((touchPos.x - startPosition) / (cardList.getCardWidth() + 3));
            if (newOrderNm >= maxCardContains) newOrderNm--;
            float newPosX = getCardPosX(newOrderNm);
            selectedCard.setPosition(new Vector2(newPosX, cardsPosY));
            selectedCard.setOrderNm(newOrderNm);
            reOrginizeCards(selectedCard, newOrderNm);
        } else{
            selectedCard.resetPosition();
        }
    }

    // touch up over DominoCardHolders
    public boolean touchUpCardHolder(Vector2 touchPos, DominoCard selectedCard ){
        if ( selectedCard  == null) return false;
        cardList.resetSelectedCard();
        if (checkPosition(touchPos.x, touchPos.y)){
            addDominoCard(selectedCard);
            int newOrderNm = (int ) ((touchPos.x - startPosition) / (cardList.getCardWidth() + 3));
            if (newOrderNm >= maxCardContains) newOrderNm--;
            float newPosX = getCardPosX(newOrderNm);
            selectedCard.setPosition(new Vector2(newPosX, cardsPosY));
            selectedCard.setOrderNm(newOrderNm);
            reOrginizeCards(selectedCard, newOrderNm);
            return true;
        } else{
            selectedCard.resetPosition();
        }
        return false;
    }

    public DominoCard getSelectedCard(){
        return cardList.getSelectedCard();
    }

    /**
     * Matches orientation exactly: [3|5] is not found when asked for left 5, right 3.
     */
    public DominoCard getExactDominoCard(int left, int right){
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            DominoCard c = iter.next();
            if (c.getLeftNm() == left && c.getRightNm() == right) return c;
        }
        return null;
    }

    // when multiple cards can left or right side of the table, this function selects correct card to play
    public DominoCard getDominoCard(int left, int right,  int playOrderNm, Packet.Domino lastDomino){
        // A missing last domino gets leftNm -1, so the replay rule below is skipped.
        if (lastDomino == null){
            lastDomino = new Packet.Domino();
            lastDomino.leftNm = -1;
        }

        // control to use last domino by the player
        if (playOrderNm == 1 && left == -1 && lastDomino.leftNm != -1){
            // left -1 means no domino is on the table; the call returns null if the hand no longer
            // holds that exact card.
            return getExactDominoCard(lastDomino.leftNm, lastDomino.rightNm);
        }

        // if there is a domino on the table -> 1.check if the user has double card matching, 2.first available card to play
        // if not ->1.check if the user has a double card, 2.select biggest value card from the user cards
        if (left !=-1){
            // A double matching either open end wins; otherwise the first card in hand order
            // matching either end; null when nothing fits.
            DominoCard doubleCard = getPairCard(left, right);
            if (doubleCard !=null) return doubleCard;

            return getFirstCard(left, right);
        } else{
            return getMaxCard();
        }

    }

    /**
     * Returns the highest double, else the card with the highest pip sum; ties keep the card met
     * first, and an empty hand gives null. Example: a hand of [2|2] and [6|5] returns [2|2].
     */
    DominoCard getMaxCard(){
        DominoCard max = null, maxSum = null;
        int maxPairNm= -1, maxPipSum=-1;
        DominoCard c;
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            c = iter.next();
            if (c.isPair() && c.getLeftNm() > maxPairNm){
                maxPairNm = c.getLeftNm();
                max = c;
            }

            if ((c.getLeftNm() + c.getRightNm()) > maxPipSum){
                maxPipSum = (c.getLeftNm() + c.getRightNm());
                maxSum = c;
            }
        }

        if (maxPairNm >-1) return max;
        if (maxPipSum >-1) return maxSum;
        return null;
    }

    DominoCard getPairCard(int left, int right){
        DominoCard c;
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            c = iter.next();
            if (c.isPair() && (c.getLeftNm() == left || c.getLeftNm() == right)) return c;
        }

        return null;
    }

    // play first available card
    DominoCard getFirstCard(int left, int right){
        DominoCard c;
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            c = iter.next();
            if (c.getLeftNm() == left || c.getLeftNm() == right || c.getRightNm() == right  || c.getRightNm() == left)  return c;
        }

        return null;
    }

    public Image getImg(){
        return img;
    }


    /**
     * Ripple insertion: any card other than the one just placed that holds slot i moves to slot i
     * + 1, possibly displacing another, until a pass finds no clash; slots past the end wrap to 0.
     * Example: dropping into slot 2 with cards in slots 2 and 3 moves them to 3 and 4.
     */
    void reOrginizeCards(DominoCard excludedCard, int atOrderNm){
        DominoCard card;
        int i = atOrderNm;
        float xPos;
        boolean orderChanged = true;
        while (orderChanged){
            orderChanged = false;
            for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
                card = iter.next();
                if (!card.equals(excludedCard) && card.getOrderNm() == i ){
                    i++;
                    if (i >= this.maxCardContains) i = 0;
                    xPos = getCardPosX(i);
                    card.setPosition(new Vector2(xPos, cardsPosY));
                    card.setOrderNm(i);
                    excludedCard = card;
                    orderChanged = true;
                }
            }
        }
    }

    /**
     * Example: slot 2 with a card width of 37 lies at startPosition + 2 * 40 = startPosition + 80.
     */
    float getCardPosX(int orderNm){
        return (orderNm * (cardList.getCardWidth() + 3)) + startPosition;
    }

    /**
     * Returns 0 both for an empty hand and when only slot 0 is used.
     */
    int getMaxOrderNm(){
        int maxOrderNm = 0;
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            DominoCard e = iter.next();
            if (e.getOrderNm() > maxOrderNm) maxOrderNm = e.getOrderNm();
        }

        return maxOrderNm;
    }

    /**
     * Inclusive bounds over the unrotated rectangle given by pos, WIDTH and HEIGHT.
     */
    boolean checkPosition(float x, float y){
        boolean xCont = (x >= pos.x && x <= pos.x + WIDTH);
        boolean yCont = (y >= pos.y && y <= pos.y + HEIGHT);
        return (xCont && yCont);
    }

    @Override
    public void dispose(){
        cardList.clearCardList();
        img.remove();
        tbl.remove();
        stopTimer();
        tblPlayer.remove();
        if (grpPb !=null) grpPb.remove();
        lblChat.remove();
        if (barSkin != null) barSkin.dispose();

        if (profile !=null){
            profile.remove();
            profile = null;
        }
    }

    public void clearCards(){
        cardList.clearCardList();
    }

    public void setCardImgVisible(boolean value){
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            iter.next().setImgVisible(value);
        }
    }

    /**
     * Lets every card in the hand check itself against the open ends leftNm and rightNm.
     */
    public void checkCardsAvailable(int leftNm, int rightNm, int ranNo, Packet.Domino lastDomino){
        for ( Iterator< DominoCard> iter = cardList.getCardArray().iterator(); iter.hasNext(); ) {
            iter.next().checkCardAvailable(leftNm, rightNm, ranNo, lastDomino);
        }
    }

    /**
     * The temporary label measures the message in the same style so the bubble is sized to the
     * text; a timer hides the bubble 2 seconds later.
     */
    public void  setChatText(String msg){
        Skin skin = byControlsHelper.getSkin();
        Label lblTest = new Label(msg, skin, "toggle");
        lblChat.setVisible(true);
        lblChat.setWidth(lblTest.getWidth() + 5);
        lblChat.setText(msg);
        calculateChatPos();
        // Only the latest message's timer hides the bubble.
        if (chatTimer != null) chatTimer.stop();
        chatTimer = new byTimer();
        byTask task = new byTask();
        task.setRunEvent(new byEvent() {
            public void callback(Object data) {
                lblChat.setVisible(false);
            }
        });

        chatTimer.scheduleTask(task, 2f);


    }

    /**
     * Clears the per-game results and points and flags the profile to fetch fresh details on its
     * next opening.
     */
    public void resetPlayer(){
        winnerOrder = -1;
        lastGamePoint = 0;
        playerPoint = 0;
        if (player != null) player.activeGamePoints = 0;
        orderCount = 0;
        lastGameBetAmountWin = 0;
        refreshProfile = true;
    }


    /**
     * Keeps the packet's activeGamePoints equal to playerPoint whenever a player is set.
     */
    public void addPlayerPoint(int point ){

        playerPoint += point;

        if (player != null) player.activeGamePoints  = playerPoint;
    }

    public void setPlayerPoint(int point ){
        this.playerPoint = point;
        if (player != null) player.activeGamePoints  = playerPoint;
    }

    public int getPlayerPoint(){
        return this.playerPoint;
    }


    public void setWinnerOrder(int value){
        winnerOrder = value;
        if (player != null) player.activeGameOrderNm = winnerOrder;

    }

    /**
     * Turns the game points into lastGamePoint using winnerOrder and orderCount. point / 10 is
     * integer division, and fikra is 1.5 times that, rounded up. Example: point 57 gives gamePoint
     * 5 and fikra ceil(7.5) = 8; first place with orderCount 1 gives amount 8, halved to 4 when
     * isOnline is false, so lastGamePoint is 4 and the full betAmount counts as won.
     */
    public void setGamePoint(int point, long betAmount, boolean sameTeam, boolean isOnline ){
        double gamePoint = point / 10, fikra = (int)Math.ceil(gamePoint * 1.5), amount = gamePoint ;
        boolean isGain = true;

        // First place always counts as a gain.
        if (winnerOrder == 1){
            amount = (orderCount == 1 ? fikra : (gamePoint + fikra) / 2);
        } else if (winnerOrder == 2 && playerCount == 4){
            if (sameTeam){
                amount = ( gamePoint + fikra ) / 2;
                isGain = false;
            } else{
                if (orderCount == 2){
                    amount = 0;
                    isGain = false;
                } else if (orderCount == 3){
                    amount = fikra / 3;
                    isGain = false;
                }
            }
        } else{
            // every other case is counted as a loss
            isGain = false;
            if (winnerOrder == 2 && playerCount == 3){
                if (orderCount != 1) amount = fikra / 2;
                else amount = 0;
            } else if ((winnerOrder == 2 && playerCount == 2) || (winnerOrder == 3 && playerCount == 3)){
                amount = fikra;
            } else if (winnerOrder == 3 && playerCount == 4 && orderCount == 2 ){
                amount = (gamePoint + fikra) / 2;
            } else if (winnerOrder == 4){
                amount = fikra;
            }
        }

        if (!isOnline) amount = amount / 2;

        // Rounded up and made negative for a loss; example: a loss amount of 2.5 becomes -3.
        if (isGain){
            lastGamePoint = (int)Math.ceil(amount);
        } else{
            lastGamePoint = (int)Math.ceil(amount) * -1;
        }

        // The bet amount takes the sign of lastGamePoint, or 0 when nothing was gained or lost.
        if (lastGamePoint > 0) lastGameBetAmountWin = betAmount;
        else if (lastGamePoint == 0) lastGameBetAmountWin = 0;
        else lastGameBetAmountWin = betAmount * -1;

        if (player !=null) player.activeGamePointsWin = lastGamePoint;

    }


    // Animates a timer giving order to the user to do his move in specified seconds
    public void setTimer(int second){
        timerMove = new byTimer();
        moveTime =second;
        bar.setAnimateDuration(0);
        bar.setRange(1f, second);
        bar.setValue(second);
        bar.setAnimateDuration(1);
        bar.setVisible(true);

        lblTimer.setWidth(100);

        byTask taskMove = new byTask();
        taskMove.setRunEvent(new byEvent() {
            public void callback(Object data) {

                /*
                int corresponds :
                1 ->pb-green.png
                2 ->pb-green2.png
                3 ->pb-red.png
                4 ->pb-red2.png
                */

                if (moveTime < 10 ){
                    barStyle = barStyle == 3 ? 4 : 3;
                } else{
                    barStyle = (barStyle == 1 ? 2 : 1);
                }
                // From 10 seconds up the bar alternates between the two green styles on each tick,
                // below 10 between the two red ones.
                bar.setStyle(getBarStyle(barStyle));

                // The bar's range starts at 1, so 0 is never set on it.
                if (moveTime > 0)  bar.setValue(moveTime);
                if (moveTime < 0 ) {
                    timerMove.stop();
                    bar.setVisible(false);
                } else  lblTimer.setText(moveTime + "");
                // Example: with 20 seconds the label shows 20 down to 0, and the tick after 0
                // stops the timer and hides the bar.
                moveTime --;
            }
        });

        timerMove.scheduleTask(taskMove, 0f, 1f);

    }

    // stops the timer
    public void stopTimer(){
        // Works before any countdown has started, since bar and timerMove are checked for null.
        if (bar !=null) bar.setVisible(false);
        lblTimer.setWidth(0);
        if (timerMove !=null) timerMove.stop();
        lblTimer.setText("");
    }
}
