/*
 * Scoring panel for a domino game. It slides between a parked corner position and the screen
 * centre, and shows one of several tabs: the last round's leftover tiles, the running score sheet,
 * a menu, the game-finished results or a new-game box. The constructor builds the frame, buttons
 * and menu, but resetScoreBoard must run before setProperties, addScores or updateScores, because
 * it creates lblGamePoints, tblData, lblRound and the per-player label arrays those methods write
 * to. addScores works out each round's winner and points, and either starts a countdown that
 * closes the panel or calls gameFinished, which ranks the players and stores the result. Callers
 * observe it through byEvent listeners, and render must be called each frame to animate the slide.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.domino.window.NewGameBox;

public class ScoreBoard extends Group implements Disposable
{
    public byImageButton btnSound;
    protected Table tbl; // state 1: scores table
    protected Table tblResult;
    protected Table tblMenu;
    protected Table tblMain;
    protected Table tblPlayers;
    protected Table tblTotal; // players' total Points
    protected Label lblPlayer1;
    protected Label lblPlayer2;
    protected Label lblPlayer3;
    protected Label lblPlayer4;
    protected Label lblTotal1;
    protected Label lblTotal2;
    protected Label lblTotal3;
    protected Label lblTotal4;
    protected Table tblData;
    byEvent continueGame;
    byEvent dialogClosed;
    byEvent dialogOpened;
    byEvent gameFinished;
    byEvent restartGame;
    byEvent closeGame;
    /**
     * Column width of one score column on the Scores tab; resetScoreBoard recomputes it from the
     * column count.
     */
    protected int itemWidth=110;
    protected int roundCount=0;
    /**
     * Total a player or team must reach to end the game; setProperties replaces the default.
     */
    private int gamePoints=150;
    private int playerCount=4;
    private int tilesCount=7;
    /**
     * Drives render's slide target and is read by isWindowOnScreen. It is separate from the
     * scene2d actor visibility, which the setVisible override never changes, so the panel stays
     * drawn even when "hidden".
     */
    boolean visible;
    private String dominoType="draw";
    private long gameID=0L;
    private long betAmount=0L;
    private boolean isPaired=false;
    private boolean isGameFinished=false;
    private boolean isRoundFinished=false;
    private boolean isOnline=false;
    /**
     * playerNames and playerPoints hold one entry per score column (two teams when paired,
     * otherwise one per player); playerNamesFull always holds one label per player.
     */
    protected Array<Label> playerNames;
    protected Array<Label> playerNamesFull;
    protected Array<Label> playerPoints;
    protected Array<DominoPlayer> players;
    /**
     * Index into playerNames of the column that reached gamePoints, or -1 while the game is
     * running.
     */
    private int gameWinner=-1;
    
    private int WIDTH=575;
    private int HEIGHT=320;
    /**
     * posX/posY is the centred open position, posX2/posY2 the parked corner, lastPosX/lastPosY the
     * current position, and speedX/speedY the per-frame step on each axis.
     */
    private float posX=0;
    private float posY=0;
    private float posX2=0;
    private float posY2=0;
    private float lastPosX=0;
    private float lastPosY=0;
    private float speedX=10;
    private float speedY=10;
    
    /**
     * Countdown that auto-closes the panel after a round; startTimer creates a new one each round
     * and closeDialog stops it.
     */
    byTimer timerContinue;
    /**
     * Holds the four tab buttons so that checking one unchecks the others; showScoreBoard selects
     * the checked button by its text.
     */
    ButtonGroup<TextButton> grpButtons=new ButtonGroup<TextButton>();
    
    /**
     * Raw player index of the last round's winner, taken before the paired adjustment in
     * addScores, so it can be 0 to 3 even in team play.
     */
    private int lastRoundWinner=-1;
    protected TextButton btnLastRound;
    protected TextButton btnScores;
    protected TextButton btnMenu;
    protected TextButton btnCloseContinue;
    Label lblRound;
    Label lblWinner;
    Label lblCongrats;
    private Label lblGamePoints;
    Array<Table> tblCardContainers;
    Array<Label> lblCardPoints;
    Array<Label> lblPlayerPoints;
    /**
     * Seconds left on the auto-close countdown; startTimer resets it to 3.
     */
    int timerValue=3;
    Table tblGameFinished;
    Table tblGameResult;
    
    Skin skin=byControlsHelper.getSkin();
    private NewGameBox gameProp= new NewGameBox(1);
    private I18NBundle strings=bySharedClass.getBundle();
    
    /**
     * The players and isPaired arguments are not stored here; resetScoreBoard assigns them later.
     */
    public ScoreBoard(Array<DominoPlayer> players, boolean isPaired)
    {
        // The open position is centred horizontally and raised 48 units above vertical centre. The
        // parked position leaves only a 153 by 50 strip at the panel's lower left inside
        // ACTUALWIDTH by ACTUALHEIGHT, which is where btnScores (x 22 to 150, y 11 to 45) sits.
        posX=byCardGames.ACTUALWIDTH/2.0f-WIDTH/2;
        posY=byCardGames.ACTUALHEIGHT/2.0f-HEIGHT/2+48;
        posX2=byCardGames.ACTUALWIDTH-153;
        posY2=byCardGames.ACTUALHEIGHT-50;
        lastPosX=posX2;
        lastPosY=posY2;
        float xVal=Math.abs(posX-lastPosX);
        float yVal=Math.abs(posY-posY2);
        
        // The longer axis moves 14 per frame and the shorter is scaled so both arrive together.
        // For example, xVal 400 and yVal 200 give speedX 14 and speedY 200/(400/14) = 7, so both
        // axes take about 29 frames.
        if(xVal>yVal)
        {
            speedX=14;
            speedY=yVal/(xVal/14);
        }
        else
        {
            speedY=14;
            speedX=xVal/(yVal/14);
        }
        
        // The panel starts parked at the corner, which matches lastPosX/lastPosY, so render has
        // nothing to move until setVisible(true).
        setBounds(posX2, posY2, WIDTH, HEIGHT);
        tblMain=new Table(skin);
        Table tblMain2=new Table(skin);
        tblMain2.align(Align.topLeft);
        tblMain2.add(tblMain).padTop(16).padLeft(24);
        addActor(tblMain2);
        tbl=new Table(skin);
        tblResult=new Table(skin);
        tblMain2.setSize(WIDTH, HEIGHT);
        setTableBackGround(tblMain2);
        createButtons();
        createMenuTable();
    }
    
    /**
     * Rebuilds all per-game state and tables for a new player list. It resets each player and
     * clears the round count, winner, game ID and finished flag, then rebuilds the Scores tab and
     * the result and game-finished tables from scratch.
     */
    public void resetScoreBoard(Array<DominoPlayer> players, boolean isPaired)
    {
        this.players=players;
        // Team play needs exactly four players, and indexes i+2 below rely on that, so any other
        // count silently falls back to individual scoring.
        if(players.size!=4)
        {
            isPaired=false;
        }
        this.gameID=0l;
        this.isPaired=isPaired;
        roundCount=0;
        this.gameWinner=-1;
        isGameFinished=false;
        tbl.clear();
        tblResult.clear();
        tblMain.clear();
        
        playerNames=new Array<Label>();
        playerNamesFull=new Array<Label>();
        playerPoints=new Array<Label>();
        
        for(int i=0; i<players.size; i++)
        {
            players.get(i).resetPlayer();
            String nm=players.get(i).getPlayerName();
            playerNamesFull.add(new Label(nm, skin));
        }
        
        for(int i=0; i<players.size; i++)
        {
            String nm=players.get(i).playerName;
            // In paired mode player i is teamed with player i+2, so column 0 is "p0 - p2" and
            // column 1 is "p1 - p3"; the break at i==1 stops before i+2 would run past the array.
            if(isPaired)nm+=" - "+players.get(i+2).playerName;
            
            Label l=new Label(nm, skin);
            playerNames.add(l);
            l=new Label("0", skin);
            playerPoints.add(l);
            if(isPaired && i==1)break;
        }
        
        // Integer width per column, for example (575-120)/4 = 113 for four players, or (575-120)/2
        // = 227 for two teams.
        itemWidth=(WIDTH-120)/playerNames.size;
        tbl.setSize(WIDTH-40, HEIGHT);
        lblGamePoints=new Label(strings.format("scoreBoard.gamePoints", gamePoints), skin);
        tbl.add(lblGamePoints).left();
        // The empty cell fills the second column so the following rows can span two columns.
        tbl.add().row();
        
        tblPlayers=new Table(skin);
        // The leading 50-wide cell lines up with the round-number cell that addScores and
        // updateScores put first in each tblData row.
        tblPlayers.add().width(50);
        tblTotal=new Table(skin);
        tblTotal.add().width(50);
        
        for(int i=0;i<playerNames.size; i++)
        {
            playerNames.get(i).setAlignment(Align.center);
            playerPoints.get(i).setAlignment(Align.center);
            tblPlayers.add(playerNames.get(i)).width(itemWidth);
            tblTotal.add(playerPoints.get(i)).width(itemWidth).center().align(Align.center);
        }
        
        tblData=new Table(skin);
        ScrollPane sp2=new ScrollPane(tblData, skin);
        // Only vertical scrolling is allowed, so round rows stack downward and the column widths
        // stay aligned with the header.
        sp2.setScrollingDisabled(true, false);
        tblData.align(Align.topLeft);
        tbl.add(tblPlayers).colspan(2).width(WIDTH-60).row();
        tbl.add(sp2).colspan(2).width(WIDTH-60).height(HEIGHT-120).align(Align.topLeft).row();
        tbl.add(tblTotal).colspan(2);
        // These depend on playerNamesFull and lblGamePoints built above, so they must run after
        // the loops.
        createResultTable();
        createGameFinishedTable();
    }
    
    /**
     * Refreshes the name labels from a new player array without rebuilding tables; the array must
     * have as many players as resetScoreBoard was given, since playerNamesFull is indexed by i.
     */
    public void setPlayers(Array<DominoPlayer> players)
    {
        this.players=players;
        for(int i=0; i<players.size; i++)
        {
            String nm=players.get(i).playerName;
            playerNamesFull.get(i).setText(nm);
            
            if(isPaired)
            {
                // Only i 0 and 1 pass this check when paired, so each team label is rebuilt from
                // the player and partner i+2; players 2 and 3 are covered by their partners.
                if(i<playerNames.size)
                {
                    nm+=" - "+players.get(i+2).playerName;
                    playerNames.get(i==0?0:1).setText(nm);
                }
            }
            else
            {
                playerNames.get(i).setText(nm);
            }
        }
    }
    
    /**
     * Restores the score display from players' stored totals. It writes a single tblData row with
     * each column's cumulative points (not per-round points) and refreshes the totals and
     * per-player labels.
     */
    public void updateScores(Array<DominoPlayer> players, int roundCount)
    {
        setPlayers(players);
        // The passed count is one ahead of the rounds played; for example 1 becomes 0 and returns
        // before any row is added, so nothing is shown for a game with no finished rounds.
        roundCount--;
        this.roundCount=roundCount;
        if(roundCount==0)return;
        
        tblData.add(strings.format("scoreBoard.roundCount", roundCount)).width(50);
        lblRound.setText(strings.format("scoreBoard.roundCount", this.roundCount));
        
        // Writes one cell per score column, so in paired mode only players 0 and 1 are read, each
        // standing for its team.
        for(int i=0; i<players.size;i++)
        {
            Label l=new Label("0", skin);
            l.setText(""+players.get(i).getPlayerPoint());
            l.setAlignment(Align.center);
            tblData.add(l).width(itemWidth);
            
            if(i<playerPoints.size)
            {
                playerPoints.get(i).setText(""+players.get(i).getPlayerPoint());
            }
            
            // Stops after two columns in team play, matching the two team labels.
            if(isPaired && i+1==2)
            {
                break;
            }
        }
        
        // Unlike the loop above, this covers every player, because the result tab lists all
        // players individually.
        for(int i=0; i<players.size;i++)
        {
            lblPlayerPoints.get(i).setText(""+players.get(i).getPlayerPoint());
        }
        
        tblData.add().row();
    }
    
    /**
     * Creates the four tab buttons along the bottom edge and wires them to showScoreBoard states
     * 0, 1 and 2, or to the close and continue logic.
     */
    void createButtons()
    {
        btnLastRound=new TextButton(strings.get("scoreBoard.btnLastRound"), skin, "wood-toggle");
        btnScores=new TextButton(strings.get("scoreBoard.btnScores"), skin, "wood-toggle");
        btnMenu=new TextButton(strings.get("scoreBoard.btnMenu"), skin, "wood-toggle");
        btnCloseContinue=new TextButton(strings.get("scoreBoard.btnClose"), skin, "wood-toggle");
        
        // Grouping makes them behave as tabs, with one checked at a time.
        grpButtons.add(btnLastRound);
        grpButtons.add(btnScores);
        grpButtons.add(btnMenu);
        grpButtons.add(btnCloseContinue);
        
        addActor(btnLastRound);
        addActor(btnScores);
        addActor(btnMenu);
        addActor(btnCloseContinue);
        
        // Scores is laid out first at x 22, then Last Round, Menu and Close/Continue, each 128
        // wide with 3 units between them.
        btnLastRound.setBounds(153, 11, 128, 34);
        btnScores.setBounds(22, 11, 128, 34);
        btnMenu.setBounds(284, 11, 128, 34);
        btnCloseContinue.setBounds(415, 11, 128, 34);
        
        btnLastRound.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showScoreBoard(0);
                }
            }
        );
        
        btnScores.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showScoreBoard(1);
                }
            }
        );
        
        btnMenu.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showScoreBoard(2);
                }
            }
        );
        
        btnCloseContinue.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // After the game ends, the button cycles by its label: Continue shows the
                    // finished tab and becomes Restart, Restart fires restartGame and closes, and
                    // Close only hides. Before the game ends it always closes, which also
                    // continues the game when a round has just finished.
                    if(isGameFinished)
                    {
                        // The label is compared with endsWith against the localized strings, so
                        // the order of these checks decides which action a label triggers.
                        if(btnCloseContinue.getText().toString().endsWith(strings.get("scoreBoard.btnContinue")))
                        {
                            showScoreBoard(3);
                            // This must come after showScoreBoard, because showScoreBoard resets
                            // the button text to Continue or Close.
                            btnCloseContinue.setText(strings.get("scoreBoard.btnRestartGame"));
                        }
                        else if(btnCloseContinue.getText().toString().endsWith(strings.get("scoreBoard.btnClose")))
                        {
                            hideDialog(false);
                        }
                        else
                        {
                            btnCloseContinue.setText(strings.get("scoreBoard.btnClose"));
                            // Here `this` is the ClickListener, so the listener receives it rather
                            // than the ScoreBoard as sender; closeDialog then also fires
                            // continueGame if isRoundFinished is still set.
                            if(restartGame!=null)restartGame.callback(this);
                            closeDialog();
                        }
                    }
                    else
                    {
                        closeDialog();
                    }
                }
            }
        );
    }
    
    /**
     * Builds the Last Round tab. A header row holds the game-points label and the round and total
     * column titles, and each player gets a row with their full name, a horizontally scrolling
     * strip of leftover tiles, the round points and the total.
     */
    void createResultTable()
    {
        Skin skin=this.skin;
        lblRound=new Label("0. Tur", skin);
        lblRound.setAlignment(Align.center);
        tblResult.setSize(WIDTH, HEIGHT);
        // lblGamePoints was created by resetScoreBoard just before this runs.
        tblResult.add(lblGamePoints).colspan(2).left().width(WIDTH-170);
        tblResult.add(strings.get("scoreBoard.roundPoint")).width(50);
        tblResult.add(strings.get("scoreBoard.totalPoint")).width(60).padLeft(5);
        tblCardContainers=new Array<Table>();
        lblCardPoints=new Array<Label>();
        lblPlayerPoints=new Array<Label>();
        
        // The loop uses every player rather than team columns, so index i of tblCardContainers,
        // lblCardPoints and lblPlayerPoints matches the player index used by addScores.
        for(int i=0; i<players.size; i++)
        {
            Table tblCards=new Table(skin);
            tblCards.setWidth(WIDTH-300);
            tblCards.add().width(WIDTH-300).height(45);
            tblCards.setBackground(skin.getDrawable("default-scroll"));
            // Vertical scrolling is off so a long hand of tiles scrolls sideways inside the fixed
            // 48-high row.
            ScrollPane sp=new ScrollPane(tblCards, this.skin, "opac2");
            sp.setScrollingDisabled(false, true);
            tblCardContainers.add(tblCards);
            lblCardPoints.add(new Label("0", skin));
            lblPlayerPoints.add(new Label("0", skin));
            
            tblResult.row();
            // Reuses the shared full-name label so later setPlayers calls rename it here too.
            Label l=playerNamesFull.get(i);
            l.setAlignment(Align.center);
            tblResult.add(l).height(52).width(130).align(Align.center);
            tblResult.add(sp).width(WIDTH-295).height(48).left();
            tblResult.add(lblCardPoints.get(i));
            tblResult.add(lblPlayerPoints.get(i));
        }
    }
    
    /**
     * Builds the Menu tab with a sound toggle stored in the "gameSettings" preferences, a New Game
     * button that opens the NewGameBox tab, and a Close Game button that fires closeGame.
     */
    void createMenuTable()
    {
        tblMenu=new Table(skin);
        tblMenu.setSize(WIDTH-30, HEIGHT-50);
        tblMenu.align(Align.top);
        // Set sound checkbox
        btnSound=new byImageButton("dominocards/soundoff.png", "dominocards/soundoff.png", "dominocards/soundon.png");
        Preferences prefs=Gdx.app.getPreferences("gameSettings");
        // Sound defaults to on when the preference has never been written.
        btnSound.setChecked(prefs.getBoolean("soundon", true));
        
        btnSound.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    Preferences prefs=Gdx.app.getPreferences("gameSettings");
                    // The checked state is written and flushed on every click so it persists
                    // immediately; the sender passed to closeGame below is again the
                    // ClickListener.
                    prefs.putBoolean("soundon", btnSound.isChecked());
                    prefs.flush();
                }
            }
        );
        
        TextButton btnPNewGame=new TextButton(strings.get("scoreBoard.btnNewGame"), skin, "wood");
        tblMenu.add(btnSound).width(WIDTH-150).align(Align.right).right();
        tblMenu.row().padTop(40);
        tblMenu.add(btnPNewGame).size(150, 35);
        tblMenu.row().padTop(10);
        TextButton btnPCloseGame=new TextButton(strings.get("scoreBoard.btnCloseGame"), skin, "wood");
        tblMenu.add(btnPCloseGame).size(150, 35);
        tblMenu.row().padTop(10);
        
        btnPNewGame.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showScoreBoard(5);
                }
            }
        );
        
        btnPCloseGame.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if(closeGame!=null)closeGame.callback(this);
                }
            }
        );
    }
    
    
    /**
     * Builds the game-finished tab: a winner line, a message line and a table that gameFinished
     * fills with the ranking.
     */
    void createGameFinishedTable()
    {
        lblWinner=new Label("", skin);
        lblCongrats=new Label("", skin);
        tblGameFinished=new Table(skin);
        tblGameFinished.setSize(WIDTH-30, HEIGHT-50);
        tblGameFinished.add(lblWinner).padBottom(20);
        tblGameFinished.row();
        tblGameFinished.add(lblCongrats).padBottom(15);
        
        tblGameResult=new Table(skin);
        tblGameFinished.row();
        tblGameFinished.add(tblGameResult);
    }
    
    /**
     * Hides the panel and, when closing after a finished round, stops the countdown and fires
     * continueGame before the general dialogClosed event.
     */
    void closeDialog()
    {
        setVisible(false);
        
        // The flag is cleared before continueGame fires, so a second close (for example the timer
        // firing after a button click) cannot continue the game twice.
        if(isRoundFinished)
        {
            if(timerContinue!=null)
            {
                timerContinue.stop();
            }
            
            isRoundFinished=false;
            if(continueGame!=null)
            {
                continueGame.callback(this);
            }
        }
        
        if(dialogClosed!=null)
        {
            dialogClosed.callback(this);
        }
    }
    
    /**
     * Hides without continuing the game, even if a round has just finished; writeClose also resets
     * the action button to Close.
     */
    public void hideDialog(boolean writeClose)
    {
        setVisible(false);
        
        if(dialogClosed!=null)
        {
            dialogClosed.callback(this);
        }
        
        if(writeClose)
        {
            btnCloseContinue.setText(strings.get("scoreBoard.btnClose"));
        }
    }
    
    void setTableBackGround(Table t)
    {
        Texture tr=byCardGames.assets.get("dominocards/scoreBG3.png", Texture.class);
        TextureRegion trr=new TextureRegion(tr);
        t.setBackground(new TextureRegionDrawable(trr));
    }
    
    /**
     * Must be called every frame; each call moves the panel one step along both axes toward the
     * centre while visible, or toward the parked corner otherwise, and stops once lastPos equals
     * the target.
     */
    public void render()
    {
        if(visible)
        {
            // if dialog is open increase scoreBoard position and check if dialog should be moved.
            if(lastPosX!=posX || lastPosY!=posY)
            {
                lastPosX=increaseVal(lastPosX, posX, speedX);
                lastPosY=increaseVal(lastPosY, posY, speedY);
                setPosition(lastPosX, lastPosY);
            }
        }
        else
        {
            // if dialog is close then increase pos2 until it reached the last position
            if(lastPosX!=posX2 || lastPosY!=posY2)
            {
                lastPosX=increaseVal(lastPosX, posX2, speedX);
                lastPosY=increaseVal(lastPosY, posY2, speedY);
                setPosition(lastPosX, lastPosY);
            }
        }
    }
    
    /**
     * Scores a finished round. The player with the fewest card points left wins and earns the sum
     * of everyone else's card points. The method shows each hand's leftover tiles, appends a row
     * to the score sheet, checks for a game win, and then either finishes the game or starts the
     * auto-close countdown.
     */
    public void addScores(int winnerNr)
    {
        roundCount++;
        lblRound.setText(strings.format("scoreBoard.roundCount", roundCount));
        // With no winner given, 1500 acts as a ceiling so the first player below it becomes the
        // candidate; if nobody is below 1500, winnerNr stays -1 and nobody scores.
        int cPoint=winnerNr>=0?players.get(winnerNr).getCardPoints():1500;
        int bonus=0;
        
        Table tblLastCards=null;
        
        for(int i=0; i<players.size; i++)
        {
            int p=players.get(i).getCardPoints();
            
            // A strict comparison keeps ties with the passed winner or, if there is none, the
            // lowest index.
            if(p<cPoint)
            {
                winnerNr=i;
                cPoint=p;
            }
            
            // bonus first sums every hand and the winner's own points are subtracted later. For
            // example, hands of 5, 12, 20 and 9 with winnerNr -1 pick player 0 and give 46-5 = 41.
            bonus+=p;
            
            // Add remaining card pieces to the container
            tblLastCards=tblCardContainers.get(i);
            tblLastCards.clear();
            float cardWidth=0;
            
            for(DominoCard d:players.get(i).getCardList().getCardArray())
            {
                DominoCard c1=new DominoCard(d.getLeftNm(), d.getRightNm());
                c1.setSizeRatio(0.6f);
                
                Image im=c1.getImg();
                im.setSize(c1.getWidth(), c1.getHeight());
                // The running width of the scaled tiles plus padding sets the width of the filler
                // cell added after the loop.
                cardWidth=cardWidth+c1.getWidth()+3;
                tblLastCards.add(im).width(c1.getWidth()).height(c1.getHeight()).padLeft(3);
            }
            
            // fill the remaining width so the cards stay left aligned
            tblLastCards.add().width(280-cardWidth).height(45);
        }
        
        // the round winner gets the card points of the other players
        lastRoundWinner=winnerNr;
        // The winner's own hand is removed only after the loop, because the winner is not known
        // until every hand has been compared.
        if(winnerNr>-1)bonus-=players.get(winnerNr).getCardPoints();
        
        if(isPaired)
        {
            // In team play winnerNr becomes the team column, 0 or 1; for example a winning player
            // 3 maps to column 1, so players 1 and 3 both score.
            if(winnerNr>1)winnerNr-=2;
        }
        
        for(int i=0; i<players.size; i++)
        {
            // Both partners get the bonus added to their own totals, so each partner's total
            // equals the team total.
            if(i==winnerNr || (isPaired && winnerNr+2==i))
            {
                players.get(i).addPlayerPoint(bonus);
                lblCardPoints.get(i).setText(""+bonus);
                lblPlayerPoints.get(i).setText(""+players.get(i).getPlayerPoint());
            }
            else
            {
                lblCardPoints.get(i).setText("0");
            }
        }
        
        tblData.add(strings.format("scoreBoard.roundCount", roundCount)).width(50);
        
        // Iterates score columns, not players, so in paired mode winnerNr now matches a team
        // column.
        for(int i=0; i<playerPoints.size; i++)
        {
            Label l=new Label("0", skin);
            l.setAlignment(Align.center);
            
            if(i==winnerNr)
            {
                l.setText(""+bonus);
                tblData.add(l).width(itemWidth);
                int ppoint=players.get(i).getPlayerPoint();
                
                // The game ends as soon as the winning column reaches the target, checked only for
                // this round's winner.
                if(ppoint>=this.gamePoints)
                {
                    this.isGameFinished=true;
                    gameWinner=winnerNr;
                }
                
                playerPoints.get(i).setText(""+ppoint);
            }
            else
            {
                tblData.add(l).width(itemWidth);
            }
        }
        
        tblData.add().row();
        // Set before showScoreBoard so the action button reads Continue and a later closeDialog
        // continues the game.
        isRoundFinished=true;
        // The panel opens on the Last Round tab before either path runs.
        showScoreBoard(0);
        
        if(isGameFinished)
        {
            gameFinished();
        }
        else
        {
            // Close the scoreboard automatically after 3 seconds.
            startTimer();
        }
    }
    
    /**
     * Ranks players by total points, highest first. Tied totals share a rank and ranks then
     * continue consecutively; for example 160, 120, 160 and 90 give ranks 1, 2, 1 and 3. It then
     * fills the results table, sets the message from player 0's game points, fires gameFinished,
     * saves offline results and opens a GameResultBox.
     */
    void gameFinished()
    {
        int order=0;
        
        for(int i=0;i<players.size;i++)
        {
            // Each pass finds the highest total among players whose winnerOrder is still -1; once
            // all are ranked, point stays -1.
            int point=-1;
            
            for(int j=0; j<players.size; j++)
            {
                if(players.get(j).winnerOrder==-1)
                {
                    int p=players.get(j).getPlayerPoint();
                    
                    if(p>point)
                    {
                        point=p;
                    }
                }
            }
            
            boolean continueOrder=false;
            int count=0;
            
            // Every player whose total equals the pass maximum gets the same rank, and order rises
            // only once per distinct total.
            for(int j=0; j<players.size; j++)
            {
                if(players.get(j).getPlayerPoint()==point)
                {
                    if(!continueOrder)
                    {
                        order+=1;
                    }
                    
                    count+=1;
                    continueOrder=true;
                    players.get(j).setWinnerOrder(order);
                }
            }
            
            // orderCount tells each tied player how many share their rank, which setGamePoint
            // below may rely on.
            if(continueOrder)
            {
                for(int j=0; j<players.size; j++)
                {
                    if(players.get(j).winnerOrder==order)
                    {
                        players.get(j).orderCount=count;
                    }
                }
            }
        }
        
        // Show the name of the game winner.
        lblWinner.setText(strings.format("scoreBoard.gameWinner", playerNames.get(gameWinner).getText()));
        
        // Cleared first so a repeated call does not append a second ranking.
        tblGameResult.clear();
        
        // Outer k walks ranks in ascending order so the table lists rank 1 first, and tied players
        // appear in index order.
        for(int k=1; k<=players.size; k++)
        {
            for(int i=0; i<players.size; i++)
            {
                if(k==players.get(i).winnerOrder)
                {
                    // setGamePoint must run before lastGamePoint and lastGameBetAmountWin are read
                    // for the table and for player 0 below.
                    players.get(i).setGamePoint(this.gamePoints, this.betAmount,this.isPaired, this.isOnline);
                    tblGameResult.add(players.get(i).winnerOrder+".").padRight(5);
                    tblGameResult.add(players.get(i).playerName).left().padRight(15);
                    tblGameResult.add(""+players.get(i).lastGamePoint).right().padRight(15);
                    tblGameResult.add(players.get(i).lastGameBetAmountWin+" "+strings.get("main.coins")).right();
                    tblGameResult.row();
                }
            }
        }
        
        // Player 0's result picks the message: positive, zero or negative game points, with
        // separate texts when a bet was placed.
        int ownGamePoint=players.get(0).lastGamePoint;
        
        if(ownGamePoint>0)
        {
            if(this.betAmount>0)
            {
                lblCongrats.setText(strings.format("scoreBoard.gameCongrats2", ownGamePoint, this.betAmount));
            }
            else
            {
                lblCongrats.setText(strings.format("scoreBoard.gameCongrats", ownGamePoint));
            }
        }
        else if(ownGamePoint==0)
        {
            lblCongrats.setText(strings.format("scoreBoard.gameResult2"));
        }
        else
        {
            if(this.betAmount>0)
            {
                lblCongrats.setText(strings.format("scoreBoard.gameResult3", ownGamePoint, this.betAmount));
            }
            else
            {
                lblCongrats.setText(strings.format("scoreBoard.gameResult", ownGamePoint));
            }
        }
        
        if(gameFinished!=null)
        {
            gameFinished.callback(this);
        }
        
        // Results are saved locally only for offline games.
        if(!isOnline)
        {
            bySharedClass shared=new bySharedClass();
            shared.saveGameResult(this.dominoType, this.tilesCount, this.gamePoints,this.playerCount,this.isPaired,ownGamePoint,false,this.isOnline, this.gameID);
        }
        
        // getStage must not be null here, so the panel has to be on a stage when the game ends.
        GameResultBox gf=new GameResultBox(this.players, this.betAmount);
        this.getStage().addActor(gf);
        
        if(!isOnline)
        {
            // Offline games schedule an interstitial ad 1.5 seconds after the results box opens.
            Timer.schedule(new Timer.Task(){
                @Override
                public void run()
                {
                    byCardGames.adsController.showInterstitialAd();
                }
            }, 1.5f);
        }
    }
    
    /**
     * Starts a countdown that closes the panel and continues the game. The task runs four times:
     * timerValue goes 3 to 2, 1, 0, then -1, which stops the timer and calls closeDialog.
     */
    void startTimer()
    {
        this.timerValue=3;
        byTask t=new byTask();
        
        t.setRunEvent(new byEvent()
            {
                @Override
                public void callback(Object sender)
                {
                    timerValue-=1;
                    
                    if(timerValue<0)
                    {
                        timerContinue.stop();
                        closeDialog();
                    }
                }
            }
        );
        
        timerContinue=new byTimer();
        // Arguments are passed as delay 0 and interval 1; if closeDialog ran first through the
        // button, it has already stopped this timer.
        timerContinue.scheduleTask(t, 0, 1);
    }
    
    /**
     * Returns the raw player index, not the team column.
     */
    public int getLastRoundWinner()
     {
     return lastRoundWinner;
     }
    
    /**
     * Detaches only the Scores and Last Round tables from their parent.
     */
    @Override
    public void dispose() 
    {
        tbl.remove();
        tblResult.remove();
    }
    
    public void addContinueGameListener(byEvent listener)
    {
        continueGame=listener;
    }
    
    public void addDialogClosedListener(byEvent listener)
    {
        dialogClosed=listener;
    }
    
    public void addDialogOpenedListener(byEvent listener)
    {
        dialogOpened=listener;
    }
    
    public void setGameFinishedListener(byEvent listener)
    {
        gameFinished=listener;
    }
    
    public void setRestartGameListener(byEvent listener)
    {
        restartGame=listener;
    }
    
    public void setCloseGameListener(byEvent listener)
    {
        closeGame=listener;
    }
    
    /**
     * Must run after resetScoreBoard, because it writes to lblGamePoints, which resetScoreBoard
     * creates.
     */
    public void setProperties(String dominoType, int tilesCount, int gamePoints, int playerCount, long betAmount, boolean isOnline)
    {
        this.dominoType=dominoType;
        this.tilesCount=tilesCount;
        this.gamePoints=gamePoints;
        this.playerCount=playerCount;
        this.isOnline=isOnline;
        this.betAmount=betAmount;
        lblGamePoints.setText(strings.format("scoreBoard.gamePoints", gamePoints));
    }
    
    public void setGameID(long gameID)
    {
        this.gameID=gameID;
    }
    
    public boolean isGameFinished()
    {
        return this.isGameFinished;
    }
    
    /**
    * tabs 0 Last Round, 1 Scores, 2 Menu, 3 GameFinished, 4 Last Round with continue, 5 New Game
    */
    public void showScoreBoard(int state)
    {
        // Clears the content area so only the chosen tab is shown.
        tblMain.clear();
        tblMain.align(Align.topLeft);

        // The action button reads Continue after a finished round and Close otherwise; some
        // branches below and callers change it again.
        if(isRoundFinished)
        {
            btnCloseContinue.setText(strings.get("scoreBoard.btnContinue"));
        }
        else
        {
            btnCloseContinue.setText(strings.get("scoreBoard.btnClose"));
        }


        if(state==0)
        {
            tblMain.add(tblResult).row();
            // ButtonGroup.setChecked finds the button by its text, so tab labels must stay
            // distinct.
            grpButtons.setChecked(btnLastRound.getText().toString());
        }
        else if(state==1)
        {
            tblMain.add(tbl).row();
            grpButtons.setChecked(btnScores.getText().toString());
        }
        else if(state==2)
        {
            tblMain.add(tblMenu).height(HEIGHT-50).width(WIDTH-30).row();
            grpButtons.setChecked(btnMenu.getText().toString());
        }
        else if(state==3)
        {
            // The finished tab has no tab button, so the checked button is left as it was.
            tblMain.add(tblGameFinished).height(HEIGHT-50).width(WIDTH-30).row();
        }
        else if(state==4)
        {
            // Forces the round-finished state so closing continues the game.
            isRoundFinished=true;
            tblMain.add(tblResult).row();
            grpButtons.setChecked(btnLastRound.getText().toString());
            btnCloseContinue.setText(strings.get("scoreBoard.btnContinue"));
        }
        else if(state==5)
        {
            // The NewGameBox is shown under the Menu tab, which stays checked.
            tblMain.add(gameProp).row();
            gameProp.setVisibility(true);
            grpButtons.setChecked(btnMenu.getText().toString());
        }

        // Opening starts the slide toward the centre and fires dialogOpened.
        setVisible(true);
    }
    
    /**
     * Lets callers mark whether closing should continue the game; closeDialog clears it itself.
     */
    public void setIsRoundFinished(boolean isFinished)
    {
        this.isRoundFinished=isFinished;
    }
    
    public NewGameBox getGamePropBox()
    {
        return this.gameProp;
    }
    
    /**
     * Only the field read by render and isWindowOnScreen changes, plus the dialogOpened event; the
     * actor keeps being drawn and slides back to the corner when hidden.
     */
    @Override
    public void setVisible(boolean visibility)
    {
        // A z-index larger than the number of siblings puts the panel last among its parent's
        // children, so it is drawn above them; this happens on every call, including hide.
        setZIndex(1500);
        this.visible=visibility;
        
        if(visibility)
        {
            if(dialogOpened!=null)
            {
                dialogOpened.callback(this);
            }
        }
    }
    
    public boolean isWindowOnScreen()
    {
        return this.visible;
    }
    
    /**
     * Uses exact equality, while the click handler uses endsWith on the same strings.
     */
    public boolean isWindowSetToClose()
    {
        return btnCloseContinue.getText().toString().equals(strings.get("scoreBoard.btnClose"));
    }
    
    /**
     * Only the x coordinate is compared, so this is true once the panel has reached the centre
     * horizontally, even if y is still moving.
     */
    public boolean isOnScreen()
    {
        if(posX==lastPosX)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Moves val toward target by step without passing it. A negative step leaves val unchanged.
     * For example, val 100, target 95 and step 14 give 95, not 86.
     */
    float increaseVal(float val, float target, float step)
    {
        // Callers pass speeds computed from distances, so a negative step only occurs if those
        // distances were negative.
        if(step<0)return val;
        
        if(val>target)
        {
            val=val-step;
            
            if(target>val)val=target;
        }
        else if(val<target)
        {
            val=val+step;
            
            if(val>target)val=target;
        }
        return val;
    }
}
