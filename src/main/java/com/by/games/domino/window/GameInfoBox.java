/*
 * Shows a domino table's settings (game type, tile count, players, pairing, target points, bet)
 * and runs the countdown that starts a game. setProperties fills the labels and stores isOnline.
 * setStatus then picks one of two states: a waiting or end-game state for an online player outside
 * a game, or a ticking start countdown that fires the start-game callback when it runs out.
 * showWindow lays out the buttons by isOnline, so setProperties should come first. The leave,
 * end-game, start and new-table buttons and the countdown all share lockObj and isProcessed, so
 * only one of their callbacks fires until setStatus or showWindow clears the flag.
 */
package com.by.games.domino.window;

import java.util.Objects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.controls.byWindow;
import com.by.games.portclient.kyClient;

public class GameInfoBox extends byWindow
{
    /**
     * Shown in the game-type label; stays at 7 until setProperties replaces it.
     */
    int tilesCount = 7;
    int playerCount;
    long betAmount;
    int gamePoints;
    boolean isPaired;
    boolean isOnline;

    byEvent startGameEvent;
    byEvent leaveGame;
    byEvent newTable;
    /**
     * Used as the suffix of the string key "gameinfo.gameType." + dominoType, so every value needs
     * a matching string entry.
     */
    String dominoType = "draw";
    boolean isPrivateTable = false;

    // guards against more than one of leave / start / new table being triggered
    Object lockObj = new Object();
    /**
     * Set by the first action that fires; cleared only by setStatus and showWindow.
     */
    boolean isProcessed = false;
    /**
     * Countdown to game start; it is replaced on each in-game setStatus and cancelled by the start
     * button, stopAndClose and the waiting branch.
     */
    byTimer timerGameBegin = new byTimer();
    /**
     * Remaining countdown ticks; the value shown is counted down once per tick.
     */
    int timerTime = 5;
    /**
     * Once timerTime drops below this, the leave, start and new-table buttons are hidden so the
     * player can no longer back out.
     */
    int hideButtonTime = 2;
    int endTimeOut = 45;
    /**
     * Becomes true only when the end-game countdown runs out; setStatus sets it back to false.
     */
    public boolean isEndGame = false;
    /**
     * Null until the first end-game status, which is why every stop call checks it first.
     */
    byTimer timerEnd;

    kyClient client;
    Label lblInfo;
    Label lblGameType;
    Table tblBet;
    Label lblBet;
    Label lblStatus;
    Label lblTimer;
    Label lblEndGame;
    TextButton btnLeave;
    TextButton btnStartGame;
    TextButton btnInvite;
    TextButton btnNewTable;
    TextButton btnEndGame;
    Table tblButtons;

    GameInviteBox inviteBox;

    /**
     * Builds these rows from top to bottom: game type, info, bet, status, timer, end-game message,
     * then an empty button table that showWindow fills.
     */
    public GameInfoBox(kyClient client) 
    {
        WIDTH = 500;
        HEIGHT = 285;
        this.client = client;

        tblMain.center();

        lblInfo = new Label("", super.skin);
        lblGameType = new Label("", super.skin);

        lblInfo.setAlignment(Align.center);
        tblMain.add(lblGameType);
        tblMain.row();
        tblMain.add(lblInfo);

        tblBet = new Table(super.skin);
        lblBet = new Label("", super.skin);
        tblBet.add(new byImageButton("images/coins.png")).padRight(5);
        tblBet.add(lblBet);
        // The bet row stays hidden until setProperties receives a nonzero bet.
        tblBet.setVisible(false);
        tblMain.row();
        tblMain.add(tblBet);

        tblMain.row().padTop(3);
        lblStatus = new Label(strings.get("gameinfo.lblStatus1"), super.skin);
        tblMain.add(lblStatus);

        lblTimer = new Label("", super.skin);
        tblMain.row();
        tblMain.add(lblTimer);

        lblEndGame = new Label("", super.skin);
        lblEndGame.setVisible(true);
        tblMain.row();
        tblMain.add(lblEndGame);

        btnLeave = new TextButton(strings.get("gameinfo.btnLeave"), super.skin, "wood");
        btnStartGame = new TextButton(strings.get("gameinfo.btnStartGame"), super.skin, "wood");
        btnInvite = new TextButton(strings.get("gameinfo.btnInvite"), super.skin, "wood");
        btnNewTable = new TextButton(strings.get("gameinfo.btnNewTable"), super.skin, "wood");
        btnEndGame = new TextButton(strings.get("gameinfo.btnEndGame"), super.skin, "wood");

        // setStatus shows these when its branch needs them.
        btnStartGame.setVisible(false);
        btnEndGame.setVisible(false);

        tblMain.row().padTop(3);
        tblButtons = new Table(super.skin);

        btnInvite.setSize(120, 30);
        btnStartGame.setSize(120, 30);

        tblMain.add(tblButtons);

        setTableBackGround(tblMain);
        setTableBackGround(tblMain, "dominocards/scoreBG2.png");
        setY(150);

        btnLeave.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Inside this anonymous class `this` is the ClickListener, so the callback
                // receives the listener rather than the box.
                synchronized(lockObj)
                {
                    if(!isProcessed)
                    {
                        isProcessed = true;
                        if(leaveGame != null)
                            leaveGame.callback(this);
                    }
                }
            }
        });

        // Ending the game goes through the same leaveGame callback as leaving, under the same
        // one-shot guard.
        btnEndGame.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                synchronized(lockObj)
                {
                    if(!isProcessed)
                    {
                        isProcessed = true;
                        if(leaveGame != null)
                            leaveGame.callback(this);
                    }
                }
            }
        });

        btnStartGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                synchronized(lockObj)
                {
                    if(!isProcessed)
                    {
                        isProcessed = true;
                        // Stops the countdown from ticking; its own isProcessed check would
                        // already block a second start.
                        timerGameBegin.cancel();
                        if(startGameEvent != null)
                            startGameEvent.callback(this);
                        closeWindow();
                    }
                }
            }
        });

        // Not guarded by isProcessed, so each click stacks another invite box on the stage;
        // closeAllInviteBoxes removes all of them when a countdown starts.
        btnInvite.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                GameInviteBox box = new GameInviteBox(client);
                getStage().addActor(box);
            }
        });

        btnNewTable.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                synchronized(lockObj)
                {
                    if(!isProcessed)
                    {
                        isProcessed = true;
                        if(newTable != null)
                            newTable.callback(this);
                    }
                }
            }
        });
    }

    /**
     * Stores the table settings and renders them right away. For example, 4 players, paired, 100
     * points gives the info text "4 <players> / <paired>" on one line and "100 <points>" on the
     * next.
     */
    public void setProperties(String dominoType,
                              int tilesCount,
                              int playerCount,
                              int gamePoints,
                              long betAmount,
                              boolean isPaired,
                              boolean isOnline,
                              boolean isPrivateTable
      ) 
    {
        this.dominoType = dominoType;
        this.tilesCount = tilesCount;
        this.playerCount = playerCount;
        this.gamePoints = gamePoints;
        this.isPaired = isPaired;
        this.betAmount = betAmount;
        this.isOnline = isOnline;
        this.isPrivateTable = isPrivateTable;

        lblGameType.setText(strings.get("gameinfo.gameType." + dominoType) + " - " + strings.format("gameinfo.gameType.tilesCount", tilesCount));
        lblInfo.setText(playerCount + " " + strings.get("gameinfo.players") +
                                (isPaired ? " / " + strings.get("gameinfo.paired") : "" ) +
                                "\n" +
                                gamePoints +
                                " " + strings.get("gameinfo.points")
                );

        // Hidden first so that a box reused after a bet table does not keep showing the old
        // amount; any nonzero bet, negative included, shows the row.
        tblBet.setVisible(false);
        if(betAmount != 0) 
        {
            lblBet.setText(bySharedClass.getFormattedCoins(betAmount));
            tblBet.setVisible(true);
        }
    }

    public void setLeaveGameListener(byEvent leaveGame) 
    {
        this.leaveGame = leaveGame;
    }

    public void setStartGameListener(byEvent startGame) 
    {
        this.startGameEvent = startGame;
    }

    public void setNewTableListener(byEvent newTable) 
    {
        this.newTable = newTable;
    }

    public void setStatus(boolean isInGame)
    {
        setStatus(isInGame, false, false);
    }

    public void setStatus(boolean isInGame, boolean isEndGame)
    {
        setStatus(isInGame, isEndGame, false);
    }

    /**
     * isFinishedRound also switches to the longer online countdown and the finished-round status
     * text.
     */
    public void setStatus(boolean isInGame, boolean isEndGame, boolean isFinishedRound)
    {
        // Reopens the box for exactly one new action.
        isProcessed = false;
        lblEndGame.setVisible(false);
        this.isEndGame = false;

        // Done before the branch, so the offline countdown branch below can still hide the
        // new-table button again.
        if(isFinishedRound) 
        {
            btnLeave.setVisible(true);
            btnNewTable.setVisible(true);
        } 

        // The waiting branch applies only to an online player outside a game; an offline player
        // always gets the countdown.
        if(!isInGame && isOnline) 
        {
            btnInvite.setVisible(true);
            lblStatus.setText("");
            lblTimer.setText("");
            // An end-game countdown from an earlier status must not keep ticking.
            if(Objects.nonNull(timerEnd)) timerEnd.stop();

            if(isEndGame) 
            {
                lblStatus.setText(strings.get("gameinfo.lblStatus4"));
                if(isPrivateTable) lblStatus.setText(strings.get("gameinfo.lblStatusPrivate4"));

                // The label shows 45, 44 … 0; on the tick that shows 0 the value drops to -1, so
                // the end-game and new-table buttons appear on the 46th tick.
                endTimeOut = 45;
                timerEnd = new byTimer();
                lblEndGame.setVisible(true);

                byTask task = new byTask();
                task.setRunEvent(new byEvent() {
                    @Override
                    public void callback(Object object) {
                        lblEndGame.setText(strings.format("gameinfo.lblStatus5", endTimeOut));
                        endTimeOut--;

                        if(endTimeOut < 0) 
                        {
                            btnEndGame.setVisible(true);
                            btnNewTable.setVisible(true);
                            lblEndGame.setText(strings.get("gameinfo.lblStatus6"));
                            // The qualifier is required because the setStatus parameter isEndGame
                            // shadows the field inside this anonymous class.
                            GameInfoBox.this.isEndGame = true;
                            timerEnd.stop();
                        }
                    }
                });

                timerEnd.scheduleTask(task, 0, 1);
            }
            else
            {
                lblStatus.setText(strings.get("gameinfo.lblStatus1"));
                if(isPrivateTable) lblStatus.setText(strings.get("gameinfo.lblStatusPrivate1"));
                btnLeave.setVisible(true);
                btnNewTable.setVisible(true);
            }

            // Going back to waiting must not let an earlier start countdown fire.
            timerGameBegin.cancel();
        }
        else 
        {
            // Online, the leave button keeps whatever visibility it already had.
            if(!isOnline) btnLeave.setVisible(true);
            btnEndGame.setVisible(false);
            btnInvite.setVisible(false);

            if(Objects.nonNull(timerEnd)) timerEnd.stop();
            
            if(!isOnline) 
            {
                btnNewTable.setVisible(false);

                btnStartGame.setVisible(true);
            }

            // Needs the box to be on a stage, because closeAllInviteBoxes calls getStage() without
            // a null check.
            closeAllInviteBoxes();

            lblStatus.setText(strings.get("gameinfo.lblStatus2"));
            if(isFinishedRound) lblStatus.setText(strings.get("gameinfo.lblStatus3"));
            // Online defaults are 5 and 2, and 10 and 2 after a finished round. Offline uses 3 and
            // 0: the countdown shows 3, 2, 1, 0, and the buttons are hidden on the same tick the
            // game starts.
            timerTime = 5;
            hideButtonTime = 2;
            if(isFinishedRound) timerTime = 10;
            if(!isOnline) 
            {
                timerTime = 3;
                hideButtonTime = 0;
            }
            byTask task = new byTask();
            task.setTaskCode("StartNewGame");
            task.setRunEvent(new byEvent() {
                @Override
                public void callback(Object object) {
                    lblTimer.setText("" + timerTime);
                    // Adds one dot per tick, so the status grows as the countdown runs.
                    lblStatus.setText(lblStatus.getText() + ".");
                    timerTime--;

                    // With 5 and 2: the ticks show 5, 4, 3, then 2, after which timerTime is 1 and
                    // the buttons are hidden; the ticks show 1 and 0, and the game then starts.
                    if(timerTime < hideButtonTime) 
                    {
                        btnLeave.setVisible(false);
                        btnStartGame.setVisible(false);
                        btnNewTable.setVisible(false); 
                    }

                    if(timerTime < 0) 
                    {
                        synchronized(lockObj)
                        {
                            if(!isProcessed)
                            {
                                isProcessed = true;
                                timerGameBegin.cancel();
                                if(startGameEvent != null)
                                    startGameEvent.callback(this);
                                closeWindow();
                            }
                        }
                    }
                }
            });

            // Cancels any running countdown first so two tasks never start the game.
            if(Objects.nonNull(timerGameBegin))
                timerGameBegin.cancel();

            timerGameBegin = new byTimer();

            timerGameBegin.schedule(task, 0, 1000);
        }
    }

    /**
     * Closes every GameInviteBox that is a direct actor of this box's stage.
     */
    void closeAllInviteBoxes()
    {
        // copy first: closing a box removes it from the stage's actor list
        Actor[] actors = this.getStage().getActors().toArray(Actor.class);
        for(Actor actor : actors)
        {
            if(actor instanceof GameInviteBox)
            {
                ((GameInviteBox)actor).closeWindow();
            }
        }
    }

    /**
     * Cancels the start and end-game countdowns so neither fires after the window is gone.
     */
    public void stopAndClose()
    {
        timerGameBegin.cancel();
        if(Objects.nonNull(timerEnd)) timerEnd.stop();
        closeWindow();
    }

    /**
     * Rebuilds the button row on each show. Online, leave and end-game sit in one Group at the
     * same origin inside a single cell, next to invite and new table; offline shows only leave and
     * start.
     */
    @Override
    public void showWindow() { 
        tblButtons.clear();

        if(isOnline) 
        {
            Group group = new Group();
            group.addActor(btnLeave);
            group.addActor(btnEndGame);
            btnLeave.setSize(130, 35);
            btnEndGame.setSize(130, 35);

            tblButtons.add(group).padRight(10).size(130, 35);
            tblButtons.add(btnInvite).size(130, 35).padRight(10);
            tblButtons.add(btnNewTable).size(130, 35);
        }
        else 
        {
            tblButtons.add(btnLeave).padRight(10).size(130, 35);
            tblButtons.add(btnStartGame).size(130, 35);
        }

        // A reshown box must accept one action again, even if the last showing already used its
        // guard.
        isProcessed = false;
        // An index beyond the child count moves the box to the end of its parent's draw order, so
        // it draws above its siblings.
        setZIndex(2000);
        setVisible(true);
    }

    /**
     * Reports only the actor's visibility flag, not whether it is attached to a stage.
     */
    public boolean isOnScreen() 
    { 
        return isVisible(); 
    }
}
