/*
 * Builds the new-game settings panel and turns the user's choices into game parameters. The
 * constructor lays out the domino type and tile count, player count with a paired toggle, a
 * scrollable row of game-point buttons, and an optional bet row. It then restores the last saved
 * choices from the "gameSettings" preferences through setProperties. Everything that touches the
 * bet goes through validateBetText, which clamps betAmount to the player's coins and to
 * getMaxBetAmount. The OK button writes the current choices back to the same preferences and fires
 * the confirm callback, and the getters read each choice from the checked button of its group.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.by.games.byCardGames;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.controls.byWindow;
import com.by.games.controls.cGroupBox;
import com.by.games.sData;

public class NewGameBox extends byWindow {
	ButtonGroup<TextButton> grpPlayerCount = new ButtonGroup<TextButton>();
	ButtonGroup<TextButton> grpPoints = new ButtonGroup<TextButton>();
	ButtonGroup<TextButton> grpDominoType = new ButtonGroup<TextButton>();
	ButtonGroup<TextButton> grpTilesCount = new ButtonGroup<TextButton>();
	/**
	 * isOnline decides Online versus Solo by comparing the checked button's text with the
	 * localized online label.
	 */
	ButtonGroup<TextButton> typeGroup;
	TextButton btnPaired;
	ScrollPane scrollPane;
	private byEvent confirmed, dialogClosed;
	/**
	 * Current bet. It is reclamped by validateBetText after every change, so it stays between 0
	 * and the lower of the player's coins and getMaxBetAmount.
	 */
	long betAmount = 100;
	Label lblBet;
	/**
	 * Repeating timer while the forward or backward bet button is held. It is null when no button
	 * is pressed.
	 */
	byTimer timer;
	/**
	 * Set by validateBetVal only when the bet was cut down to the maximum bet rather than to the
	 * player's coins.
	 */
	boolean isMaxReached = false;
	CheckBox chkIsPrivate;
	
	public NewGameBox(int tableType) {
		WIDTH = 590;
		HEIGHT = 380;
		// tableType 1 gets tighter row spacing and drops the domino-type row, the top/left
		// padding, the background and the close button.
		int rowPad = tableType != 1 ? 20 : 12;
		
		// table type buttons
		TextButton btnOnline = new TextButton(strings.get("newGame.online"), skin, "group-all");
		TextButton btnSolo = new TextButton(strings.get("newGame.solo"), skin, "group-all");
		
		typeGroup = new ButtonGroup<TextButton>();
		typeGroup.add(btnOnline);
		typeGroup.add(btnSolo);
		
		// Initial mode follows the server state; setProperties later overrides it from the saved
		// preferences.
		if (byCardGames.isServerOnline)
			typeGroup.setChecked(strings.get("newGame.online"));
		else 
			typeGroup.setChecked(strings.get("newGame.solo"));
		
		Table tblTypeButtons = new Table(skin);
		tblTypeButtons.add(btnOnline).size(140, 40);
		tblTypeButtons.row().padTop(5);
		tblTypeButtons.add(btnSolo).size(140, 40);
		
		Table tblSettings = new Table(skin);
		
		tblMain.align(Align.topLeft);
		if (tableType != 1) {
			tblMain.padTop(38);
			tblMain.padLeft(30);
		}
		
		// domino type ---------------------------
		cGroupBox boxDominoType = new cGroupBox(strings.get("newGame.gameType"));
		Table tblDomino = new Table(skin);
		TextButton btnDraw = new TextButton(strings.get("newGame.gameType.draw"), skin, "group-first");
		TextButton btnBlock = new TextButton(strings.get("newGame.gameType.block"), skin, "group-last");
		btnDraw.setName("draw"); 
		btnBlock.setName("block");

		grpDominoType.add(btnDraw);
		grpDominoType.add(btnBlock);
		
		tblDomino.add(btnDraw).height(35);
		tblDomino.add(btnBlock).height(35);
		// A "/" label separates the game type buttons from the tile-count buttons in the same row.
		tblDomino.add("/").padLeft(2).padRight(2);
		
		TextButton btnTiles5 = new TextButton("5", skin, "group-first");
		TextButton btnTiles6 = new TextButton("6", skin, "group-middle");
		TextButton btnTiles7 = new TextButton("7", skin, "group-last");
		
		grpTilesCount.add(btnTiles5);
		grpTilesCount.add(btnTiles6);
		grpTilesCount.add(btnTiles7);
		
		tblDomino.add(btnTiles5).size(50,35);
		tblDomino.add(btnTiles6).size(50,35);
		tblDomino.add(btnTiles7).size(50,35);
		
		boxDominoType.add(tblDomino);
		
		// When tableType is 1 this box is not added, but its groups still exist, so getDominoType
		// and getTilesCount return the values restored from preferences.
		if (tableType != 1) {
			tblSettings.add(boxDominoType).size(370, 60);
			tblSettings.row().padTop(rowPad);
		}
		
		// player count ---------------------------
		cGroupBox boxPlayerCount = new cGroupBox(strings.get("newGame.playerCount"));
		TextButton btnPlayers2 = new TextButton("2", skin, "group-first");
		TextButton btnPlayers3 = new TextButton("3", skin, "group-middle");
		TextButton btnPlayers4 = new TextButton("4", skin, "group-last");
		
		// Pairing only applies to four players, so choosing 2 or 3 clears the paired toggle;
		// isPaired also ignores it unless the count is 4.
		btnPlayers2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnPaired.setChecked(false);
			}
		});
		
		btnPlayers3.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnPaired.setChecked(false);
			}
		});

		grpPlayerCount.add(btnPlayers2);
		grpPlayerCount.add(btnPlayers3);
		grpPlayerCount.add(btnPlayers4);
		btnPlayers4.setChecked(true);
		
		Table tblPlayers = new Table(skin);
		tblPlayers.add(btnPlayers2).size(50, 35);
		tblPlayers.add(btnPlayers3).size(50, 35);
		tblPlayers.add(btnPlayers4).size(50, 35);
		tblPlayers.add("/").padLeft(2).padRight(2);
		
		btnPaired = new TextButton(strings.get("newGame.isPaired"), skin, "group-all");
		tblPlayers.add(btnPaired).size(80, 35);
		boxPlayerCount.add(tblPlayers);
		tblSettings.add(boxPlayerCount).size(370, 60);
		tblSettings.row().padTop(rowPad);
		
		// game point ---------------------------
		cGroupBox boxGamePoint = new cGroupBox(strings.get("newGame.gamePoint"));
		Table tblPoints = new Table(skin);
		int points = 0;
		
		// Produces 11 buttons: the first three add 10 each (10, 20, 30) and the rest add 20 (50,
		// 70 … 190), with first/middle/last styles for a joined look.
		for (int index = 0; index < 11; index++) {
			String style = index == 0 ? "group-first" : index == 10 ? "group-last" : "group-middle";
			points += index < 3 ? 10 : 20;
			TextButton btnPoint = new TextButton("" + points, skin, style);
			
			tblPoints.add(btnPoint).size(50,35);
			grpPoints.add(btnPoint);
			
			// The point value feeds getMaxBetAmount, so a new selection must reclamp the bet.
			btnPoint.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					validateBetText();
				}
			});
		}
		grpPoints.setChecked("30");
		
		// scroll pane for points
		scrollPane = new ScrollPane(tblPoints, skin, "opac2");
		// Only horizontal scrolling is allowed, because the 11 buttons at 50 px each (550 px) are
		// wider than the 370 px box.
		scrollPane.setScrollingDisabled(false, true);
		boxGamePoint.add(scrollPane).padLeft(15).padRight(15);
		tblSettings.add(boxGamePoint).size(370, 60);
		
		// game bet ---------------------------
		lblBet = new Label("", skin);
		
		// The bet row exists only when the service is online; otherwise getBetAmount reports 0.
		if (byCardGames.isServiceOnline) 
			createBetItems(tblSettings, rowPad);
		
		// buttons ---------------------------
		byImageButton btnOk = new byImageButton("images/buttons/ok.png", "images/buttons/ok-down.png", "images/buttons/ok.png"); 
		byImageButton btnCancel = new byImageButton("images/buttons/cancel.png", "images/buttons/cancel-down.png", "images/buttons/cancel.png");
		
		chkIsPrivate = new CheckBox(strings.get("newGame.chkIsPrivate"), skin);
		
		Table tblButtons = new Table(skin);
		tblButtons.add(tblTypeButtons).padTop(10);
		if (byCardGames.isServiceOnline) {
			// With the bet row present, the private-table checkbox is placed above the OK button.
			tblButtons.row().padTop(tableType != 1 ? 75 : 10);
			tblButtons.add(chkIsPrivate);
			tblButtons.row().padTop(5);
		}
		else {
			tblButtons.row().padTop(tableType != 1 ? 30 : 0);
		}
		tblButtons.add(btnOk);
		
		tblMain.add(tblSettings);
		tblMain.add(tblButtons).padLeft(7);
		
		// Without the bet row the window is 70 px shorter.
		if (!byCardGames.isServiceOnline)
			HEIGHT -= 70;
		
		tblMain.setWidth(WIDTH);
		tblMain.setHeight(HEIGHT);

		// tableType 1 embeds the panel at a fixed size; other types get a background and a close
		// button.
		if (tableType == 1) {
			btnCancel.setVisible(false);
			setSize(WIDTH, HEIGHT);
		}
		else {
			setTableBackGround(tblMain);
			closeWindow();
			createCloseButton();
		}
		
		btnOk.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Saves each current choice so the next instance of this panel starts with the
				// same settings.
				Preferences preferences = Gdx.app.getPreferences("gameSettings");
				
				preferences.putInteger("newGame.playerCount", getPlayerCount());
				preferences.putInteger("newGame.gamePoints", getGamePoint());
				preferences.putBoolean("newGame.isPaired", isPaired());
				preferences.putBoolean("newGame.isOnline", isOnline());
				preferences.putLong("newGame.betAmount", getBetAmount());
				preferences.putString("newGame.dominoType", getDominoType());
				preferences.putInteger("newGame.tilesCount", getTilesCount());
				preferences.flush();

				if (confirmed != null)
					confirmed.callback(NewGameBox.this);
			}
		});
		
		btnCancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeWindow();
				if (dialogClosed != null)
					dialogClosed.callback(NewGameBox.this);
			}
		});
		
		// Online mode needs the server. If it is down, the choice is forced back to Solo with a
		// message. The bet is rechecked in both cases, because the maximum bet differs between
		// Online and Solo.
		btnOnline.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!byCardGames.isServerOnline) {
					typeGroup.setChecked(strings.get("newGame.solo"));
					bySharedClass.showDialogMsg(NewGameBox.this, strings.get("newGame.offlinemsg"), 7);
				}
				validateBetText();
			}
		});
		
		btnSolo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				validateBetText();
			}
		});
		
		// Preferences are applied last, because setProperties uses btnPaired, lblBet and
		// scrollPane, which only exist at this point. The defaults apply on the first run.
		Preferences preferences = Gdx.app.getPreferences("gameSettings");
		
		setProperties(
				preferences.getString("newGame.dominoType", "draw"),
				preferences.getInteger("newGame.tilesCount", 7),
				preferences.getInteger("newGame.playerCount", 2), 
				preferences.getInteger("newGame.gamePoints", 10),
				preferences.getBoolean("newGame.isPaired", false),
				preferences.getBoolean("newGame.isOnline", true),
				preferences.getLong("newGame.betAmount", 100)
		);
	}
	
	void createBetItems(Table tblSettings, int rowPad) {
		tblSettings.row().padTop(rowPad);
		
		// Fills lblBet before it is placed, so the row never shows an empty label.
		validateBetText();
		Table tblBet = new Table(skin);
		tblBet.add(lblBet).padRight(5).align(Align.left);

		byImageButton btnKeyboard = new byImageButton("images/buttons/keyboard.png");
		btnKeyboard.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Opens a text editor preloaded with the current bet.
				final EditTextWindow wind = new EditTextWindow("" + betAmount);
				getStage().addActor(wind);
				wind.setConfirmListener(new byEvent() {
					@Override
					public void callback(Object param) {
						long newVal = betAmount;
						
						try {
							// If the text is not a valid int, newVal keeps the previous bet.
							newVal = Integer.parseInt(wind.txtBet.getText());
						} catch (Exception e) {
						}

						// Shows a warning for a value above the maximum, but still assigns it;
						// validateBetText then clamps it.
						if (newVal > getMaxBetAmount()) {
							bySharedClass.showDialogMsg(NewGameBox.this, strings.get("newGame.betNotValid"), 10);
						}
						
						betAmount = newVal;
						validateBetText();
					}
				});
			}
		});
		tblBet.add(btnKeyboard).align(Align.right);
		bySharedClass.setTableBackGround(tblBet, "images/info-bg.png");

		cGroupBox grpGameBet = new cGroupBox(strings.get("newGame.gameBet"));
		
		byImageButton btnForward = new byImageButton("images/buttons/forward.png", "images/buttons/forward-down.png", "images/buttons/forward.png");
		byImageButton btnBackward = new byImageButton("images/buttons/backward.png", "images/buttons/backward-down.png", "images/buttons/backward.png");
		byImageButton btnCoins = new byImageButton("images/coins.png");
		
		grpGameBet.add(btnBackward);
		grpGameBet.add(btnCoins).padRight(5);
		grpGameBet.add(tblBet).size(150, 35);
		grpGameBet.add(btnForward);
		
		tblSettings.add(grpGameBet).height(60).width(370);
		
		// While the button is held, the bet is lowered by the step for the current value: once
		// immediately (delay 0), then every 0.3 s until touchUp. Any running timer is stopped
		// first, so only one repeat runs at a time.
		btnBackward.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (timer != null)
					timer.stop();
				
				timer = new byTimer();
				byTask tsk = new byTask();
				tsk.setRunEvent(new byEvent() {
					@Override
					public void callback(Object param) {
						betAmount -= getValueToAdd(betAmount);
						validateBetText();
					}
				});
				timer.scheduleTask(tsk, 0, .3f);
				
				return true;
			}
			
			// Releasing the button ends the repeat and clears the timer.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (timer != null) {
					timer.stop();
					timer = null;
				}
			}
		});

		// Shows the invalid-bet message only when the bet is already at the maximum and the
		// maximum, not the coin balance, was the limit.
		btnForward.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (betAmount >= getMaxBetAmount() && isMaxReached) {
					bySharedClass.showDialogMsg(NewGameBox.this, strings.get("newGame.betNotValid"), 10);
				}
			}
		});

		// Same repeat scheme as the backward button, but it adds the step.
		btnForward.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (timer != null)
					timer.stop();
				
				timer = new byTimer();
				byTask tsk = new byTask();
				tsk.setRunEvent(new byEvent() {
					@Override
					public void callback(Object param) {
						betAmount += getValueToAdd(betAmount);
						validateBetText();
					}
				});
				timer.scheduleTask(tsk, 0, .3f);
				
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (timer != null) {
					timer.stop();
					timer = null;
				}
			}
		});

	}

	/**
	 * Step size grows with the bet. For example, 1000 steps by 100, 250 by 50, and anything under
	 * 250 by 25. Going down from 2000 uses step 250 and gives 1750, which then steps by 100.
	 */
	long getValueToAdd(long betVal) {
		if (betVal >= 10000)
			return 1000;
		else if (betVal >= 5000)
			return 500;
		else if (betVal >= 2000)
			return 250;
		else if (betVal >= 1000)
			return 100;
		else if (betVal >= 250)
			return 50;
		
		return 25;
	}		

	/**
	 * Clamps in a fixed order: first to the coin balance, then to the maximum bet, then to 0. With
	 * 500 coins, a maximum of 3000 and a requested 4000, the result is 500 and isMaxReached stays
	 * false.
	 */
	long validateBetVal(long betVal) {
		isMaxReached = false;
		long maxPlayerVal = sData.getCoins(); 
		int maxBetAmount = getMaxBetAmount();
		
		// check if value is more than player's coins
		if (betVal > maxPlayerVal)
			betVal = (int)maxPlayerVal;
		
		// check if it is more than maximum
		if (betVal > maxBetAmount) {
			// Only this branch marks the maximum as reached; the forward button's warning depends
			// on it.
			isMaxReached = true;
			betVal = maxBetAmount;
		}
		
		// if it is less than 0, make it zero
		if (betVal < 0)
			betVal = 0;
		
		return betVal;
	}
	
	/**
	 * Integer formula of points × 100 × player level / 2. For example, 30 points at level 4 gives
	 * 6000. Solo divides the result by 5 (6000 becomes 1200) and caps it at 7500.
	 */
	int getMaxBetAmount() {
		int maxBetAmount = getGamePoint() * 100 * sData.getPlayerLevel() / 2;

		if (!isOnline()) {
			maxBetAmount /= 5;
			if (maxBetAmount > 7500) maxBetAmount = 7500;
		}
		
		return maxBetAmount;
	}

	/**
	 * Clamps the bet and shows it as formatted coins. It is called after every change that can
	 * move the bet or its limits.
	 */
	void validateBetText() {
		betAmount = validateBetVal(betAmount);
		lblBet.setText(bySharedClass.getFormattedCoins(betAmount));
	}

	public void addConfirmListener(byEvent event) {
		confirmed = event;
	}
	
	public void addDialogClosedListener(byEvent event) {
		dialogClosed = event;
	}

	/**
	 * Scrolls the point row so the selected value is in view. The index comes from (point − 10) /
	 * 20 + 1 times 50 px; for example, 50 gives index 3 and x = 150, the fourth button's left
	 * edge.
	 */
	void setPointsScroll() {
		TextButton btnPoint = grpPoints.getChecked();
		int point = Integer.parseInt(btnPoint.getText().toString());
		int pageIndex = (point - 10) / 20 + 1;
		scrollPane.layout();
		scrollPane.scrollTo(pageIndex * 50, 0, 50, 35, true, true);
	}
	
	/**
	 * Checks each group by button text. The type must be a key suffix such as "draw" or "block",
	 * mapped through the localized "newGame.gameType." string, and the other values must match a
	 * button's label. Online is chosen only if requested and the server is up.
	 */
	public void setProperties(String type, int tilesCount, int playerCount, int point, boolean paired, boolean isOnline, long betAmount) {
		// set values to buttons
		grpDominoType.setChecked(strings.get("newGame.gameType." + type));
		grpTilesCount.setChecked("" + tilesCount);
		grpPlayerCount.setChecked("" + playerCount);
		grpPoints.setChecked("" + point);
		btnPaired.setChecked(paired);
		
		if (isOnline && byCardGames.isServerOnline)
			typeGroup.setChecked(strings.get("newGame.online"));
		else
			typeGroup.setChecked(strings.get("newGame.solo"));
		
		// set bet value
		this.betAmount = betAmount;
		// The stored bet may exceed the current limits, so it is clamped before display.
		validateBetText();
		
		// check online state and scroll to the selected point
		validateIsOnline();
		setPointsScroll();
	}
	
	/**
	 * Drops back to Solo whenever the server is offline, even if Online was chosen earlier.
	 */
	public void validateIsOnline() {
		if (!byCardGames.isServerOnline)
			typeGroup.setChecked(strings.get("newGame.solo"));
	} 
	
	/**
	 * The checked button's label is the player count.
	 */
	public int getPlayerCount() {
		TextButton btnPlayer = grpPlayerCount.getChecked();
		
		return Integer.parseInt(btnPlayer.getText().toString());
	}
	
	public int getGamePoint() {
		TextButton btnPoint = grpPoints.getChecked();
		
		return Integer.parseInt(btnPoint.getText().toString());
	}
	
	/**
	 * Reports 0 when the service is offline, even though betAmount keeps a value.
	 */
	public long getBetAmount() {
		return byCardGames.isServiceOnline ? betAmount : 0;
	}
	
	public boolean isPaired() {
		if (getPlayerCount() == 4)
			return btnPaired.isChecked();
		else 
			return false;
	}

	public boolean isPrivateTable() {
		return chkIsPrivate.isChecked();
	} 
	
	/**
	 * Text comparison, so the result depends on the online button's label matching the localized
	 * string.
	 */
	public boolean isOnline() {
		TextButton btnChecked = typeGroup.getChecked();
		return btnChecked.getText().toString().equals(strings.get("newGame.online"));
	} 
	
	/**
	 * Returns the button name ("draw" or "block"), not its localized text; setProperties accepts
	 * the same value.
	 */
	public String getDominoType() {
		TextButton btnChecked = grpDominoType.getChecked();
		return btnChecked.getName();
	}

	public int getTilesCount() {
		TextButton btnTiles = grpTilesCount.getChecked();
		return Integer.parseInt(btnTiles.getText().toString());
	}
	
	/**
	 * Shows or hides the panel above other actors. Each time, it reclamps the bet and checks the
	 * server again, since coins or server state may have changed while it was hidden.
	 */
	public void setVisibility(boolean visibility) {
		setVisible(visibility);
		setZIndex(1600);

		isWindowOnScreen = visibility;
		
		validateBetText();
		validateIsOnline();
	}

	public void render() {
		
	}
}
