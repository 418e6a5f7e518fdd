/*
 * Runs one domino game screen, either offline against timed bot moves or online, where seats,
 * deals and moves travel as packets through a kyClient. createForm builds the stage and touch
 * handling, then startNewGame rebuilds the players array with istaka at index 0 and, when online,
 * asks to join a room. Each round starts in startNewRound or startOnlineRound, both of which call
 * resetBeforeRound first. Turns then advance through nextPlayer, which hands seat 0 to setMyMove,
 * hands other seats to getOfflinePlayerMove when offline, and ends rounds through finishRound.
 * Online, getPlayerIndex maps server seats onto local seats, and messageReceived routes each
 * packet type; shared fields such as activePlayer, roundNm, dcMax, roundFinished and the timers
 * tie these steps together.
 */
package com.by.games.domino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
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
import com.by.games.domino.entity.ChatFrame;
import com.by.games.domino.entity.DominoCard;
import com.by.games.domino.entity.DominoCardList;
import com.by.games.domino.entity.DominoPlayer;
import com.by.games.domino.entity.DominoTable;
import com.by.games.domino.entity.ScoreBoard;
import com.by.games.domino.window.ComplaintShowWindow;
import com.by.games.domino.window.GameInfoBox;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.portclient.kyClient;
import com.by.games.portclient.kyReceived;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class DominoScreen extends Screen {
	/**
	 * Connection used for online play; createOnlineItems creates one when none was set, and
	 * setClient passes it on to every player already in players.
	 */
	kyClient client;
	private OrthoCamera camera;
	Stage stage;
	Table cardHolder;
	/**
	 * Seat of the local player; startNewGame reuses it and adds it first, so it is element 0 of
	 * players, and every raw touch is routed through it.
	 */
	DominoPlayer istaka;
	/**
	 * Seats in local order; startNewGame fills it with playerCount entries, and for a non-guest
	 * online player getPlayerIndex maps server seats onto these indices so this client sits at 0.
	 */
	Array<DominoPlayer> players = new Array<DominoPlayer>();
	DominoCardList cardList;
	// Game Controls
	DominoTable dTable;
	private boolean cardHolderVisible = true;
	Button btn;
	ScoreBoard scoreBoard;
	ScreenViewport viewPort;
	private ChatFrame chatFrame;
	GameInfoBox infoBox;
	/**
	 * Round counter: resetBeforeRound increments it, so the first dealt round is 1, and
	 * startNewGame and resetBeforeNewGame set it back to 0. startNewRound chooses the opener from
	 * the dealt hands only when it is 1.
	 */
	int roundNm = 0;
	/**
	 * Settings default to a four-player draw game of 7 tiles per hand, played to 90 points with no
	 * bet, until setGameProperties overwrites them.
	 */
	private String dominoType = "draw";
	private int playerCount = 4;
	private int gamePoints = 90;
	private int tilesCount = 7;
	private long betAmount = 0;
	private boolean isPaired = false;
	private boolean isPrivateTable = false;
	/**
	 * Set by setGameProperties to true only for dominoType "draw"; when false, the local player
	 * and the bots pass instead of taking tiles from cardList.
	 */
	private boolean canDraw = true;
	/**
	 * True from resetBeforeRound until finishRound; the start and continue handlers only deal a
	 * new round while it is false.
	 */
	private boolean isRoundStarted = false;
	/**
	 * Set when an online player disconnects during a started game, and cleared by a new round or a
	 * resume; while it is set, touches cannot move or place tiles.
	 */
	private boolean isPaused = false;
	private boolean isGameStarted = false;
	/**
	 * Set when the server gives this client a negative seat. A guest never plays or finishes a
	 * round locally, and getPlayerIndex passes server seats through unchanged for it.
	 */
	private boolean isRoomGuest = false;
	private boolean isOnline = false;
	private boolean isDealer = false;
	/**
	 * Server seat of this client from JoinRoomResponse; getPlayerIndex subtracts it so that this
	 * seat becomes local index 0.
	 */
	private int playerIndex = 0;
	Label 		lblMsg;
	Preferences prefs;
	Table 		tblInfo;
	I18NBundle  strings;
	/**
	 * touchUp and setMyTimeOutMove both lock it, so a tile dropped by touch and the automatic move
	 * after a timeout do not run for seat 0 at the same time.
	 */
	Object lockObj = new Object();
	
	@Override
	public void create() {
		camera = new OrthoCamera();
		stage = new Stage();
		viewPort = new ScreenViewport();
		viewPort.setCamera(camera);
		viewPort.setScreenHeight(byCardGames.HEIGHT);
		viewPort.setScreenWidth(byCardGames.WIDTH);
		stage.setViewport(viewPort);
		byCardGames.isGameOnlineStarted = isOnline;
		// setMyMove plays this sound at the start of the local turn when the score board's sound
		// button is checked.
		turnSound = byCardGames.assets.get("dominocards/playerturn.wav", Sound.class);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		createForm();
	}
	
	/**
	 * Keeps createForm to one run, since resize calls it again on every size change.
	 */
	boolean formCreated = false;
	void createForm() {
		try {
			if (formCreated)
				return;
			strings = bySharedClass.getBundle();
			// The flag is set before any actor is built, so a later resize never rebuilds the
			// stage; it stays false only if getBundle throws first.
			formCreated = true;
			stage.clear();
			Texture background = byCardGames.assets.get("dominocards/arka.png", Texture.class);
			// Repeat wrapping, together with a region sized WIDTH by HEIGHT in texels, tiles the
			// background texture across the screen instead of stretching it.
			background.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
			TextureRegion region = new TextureRegion(background);
			region.setRegion(0, 0, byCardGames.WIDTH, byCardGames.HEIGHT);

			TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(region);
			Image imgBackground = new Image();
			imgBackground.setDrawable(backgroundDrawable);
			imgBackground.setSize(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT);
			stage.addActor(imgBackground);
			
			Skin skin = byControlsHelper.getSkin();
			tblInfo = new Table(skin);
			stage.addActor(tblInfo);
			// Stays hidden until createGameInfoText fills it when a game starts.
			tblInfo.setVisible(false);

			scoreBoard = new ScoreBoard(players, isPaired);
			stage.addActor(scoreBoard);
			scoreBoard.getGamePropBox().setProperties(dominoType, tilesCount,
														playerCount, gamePoints, isPaired, isOnline, betAmount);
			// isOnline is read before setGameProperties, so the room that is left is the old
			// online one; after that, isOnline holds the new mode, so switching to offline closes
			// infoBox and switching to online creates it if it is missing.
			scoreBoard.getGamePropBox().addConfirmListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					if(isOnline){
						leaveOnlineGameRoom();
					}
					setGameProperties(scoreBoard.getGamePropBox().isOnline(), scoreBoard.getGamePropBox().getDominoType(), scoreBoard.getGamePropBox().getTilesCount(),
							scoreBoard.getGamePropBox().getPlayerCount(), scoreBoard.getGamePropBox().getGamePoint(), scoreBoard.getGamePropBox().isPaired(),
							scoreBoard.getGamePropBox().getBetAmount(), 0, scoreBoard.getGamePropBox().isPrivateTable());
					scoreBoard.setVisible(false);
					if(!isOnline && infoBox != null){
						infoBox.closeWindow();
					}
					else if(isOnline && infoBox == null){
						createGameInfoBox();
					}
					// Removes the chat frame when the game is now offline, or creates the client,
					// listener and chat frame when online, before startNewGame joins a room.
					createOnlineItems();
					startNewGame();
					infoBox.showWindow();
					if(!isOnline)
						infoBox.setStatus(true);
				}
			});
			cardList = new DominoCardList(true);
			cardHolder = cardList.getCardHolder();
			stage.addActor(cardHolder);
			dTable = new DominoTable(stage);
			// Raw touch handler for tiles; it comes after the stage in the multiplexer and every
			// method returns false, so no event is consumed here.
			InputProcessor inputProcessor = new InputProcessor() {
				@Override
				public boolean touchDragged(int screenX, int screenY, int pointer) {
					// Converts screen pixels to the world coordinates that istaka, dTable and
					// cardList compare against.
					Vector2 touchPoint = camera.unprojectCoordinates(screenX, screenY);
					istaka.touchDragged(touchPoint);

					DominoCard dc = istaka.getSelectedCard();
					// While a tile is dragged outside a pause, checkShadows marks the table ends
					// where it could land.
					if (dc != null && !isPaused) {
						dTable.checkShadows(dc);
					}
					if (cardHolderVisible) {
						cardList.touchDragged(touchPoint.x, touchPoint.y);
					}
					return false;
				}

				@Override
				public boolean touchUp(int screenX, int screenY, int pointer, int button) {
					synchronized (lockObj) {
						boolean isDCAdded = false;
						Vector2 touchPoint = camera.unprojectCoordinates(screenX, screenY);
						DominoCard dc = istaka.getSelectedCard();
						// A drop counts only on the local turn (activePlayer 0), outside a pause,
						// for a seated player who is holding a tile.
						if (activePlayer == 0 && !isPaused && !isRoomGuest && dc != null) {
							int position = dTable.checkShadows(dc);
							boolean isCorrect = false;
							// Position 0 is accepted only when the drop falls inside x 100..800
							// and y 140..800 in world units: a drop at (450, 300) passes, one at
							// (50, 300) does not; negative positions are never accepted.
							if (position == 0) {
								boolean isXOK = touchPoint.x >= 100 && touchPoint.x <= 800;
								boolean isYOK = touchPoint.y >= 140 && touchPoint.y <= 800;
								if (isXOK && isYOK)
									isCorrect = true;
							} else if (position > 0) {
								isCorrect = true;
							}
							if (isCorrect) {
								// The table decides whether the tile fits at that position, given
								// the round number and dcMax; only a true result removes it from
								// the hand.
								isDCAdded = dTable.addDominoCard(dc, position, roundNm, dcMax);
								if (isDCAdded) {
									if (timerMove != null) timerMove.stop();
									// Any placement resets the run of consecutive passes.
									passCount = 0;
									// Remove from istaka.
									istaka.removeDominoCard(dc);
									// The same -1, -1, 0, null call follows every end of the local
									// turn in this class.
									istaka.checkCardsAvailable(-1, -1, 0, null);
									// Stored so that nextPlayer(true) can report the move to the
									// others as action 0 through sendNextPlayerRequest.
									dcLastAdded = dc;
									dcLastAddedPosition = position;
									nextPlayer(true);
								}
							}
						}
						// istaka is told whether the tile left the hand, so it can treat the
						// release either as a placement or as a drop that was not accepted.
						istaka.touchUp(touchPoint, isDCAdded);
						dTable.clearShadows();

						// Pick a card from the card list
						if (activePlayer == 0 && cardHolderVisible && !isPaused && !isRoomGuest) {
							dc = cardList.getSelectedCard();
							// A draw is only taken while istaka holds no tile that fits either end
							// of the table.
							if (dc != null && istaka.getDominoCard(dTable.getLeftNm(), dTable.getRightNm(), roundNm, null) == null) {
								boolean cardReceived = istaka.touchUpCardHolder(touchPoint, dc);
								if (cardReceived) {
									// Remove the card from the deck.
									cardList.removeDominoCard(dc);
									if (isOnline) {
										dcLastAdded = dc;
										// Action 20 reports the drawn tile; the other clients move
										// it into this seat in nextPlayerOnline.
										sendNextPlayerRequest(null, 20);
									}
									istaka.checkCardsAvailable(dTable.getLeftNm(), dTable.getRightNm(), roundNm, dcMax);
								}
								// After a draw: a playable tile closes the holder; an empty deck
								// closes it and passes the turn; otherwise the holder stays open
								// and, online, action 30 makes the others show it too.
								if (istaka.getDominoCard(dTable.getLeftNm(), dTable.getRightNm(), roundNm, null) != null) {
									cardList.setCardHolderVisible(false);
								} else if (cardList.getSize() == 0) {
									cardList.setCardHolderVisible(false);
									nextPlayer(true);
								} else {
									if(canDraw){
										cardList.setCardHolderVisible(true, activePlayer, isRoomGuest, players.get(activePlayer).getPlayerName());
										if (isOnline) {
											sendNextPlayerRequest(null, 30);
										}
									}
								}
							}
						}
					}
					return false;
				}

				@Override
				public boolean touchDown(int screenX, int screenY, int pointer, int button) {
					// istaka always sees the press, but it only starts a move on the local turn,
					// outside a pause, for a seated player.
					Vector2 touchPoint = camera.unprojectCoordinates(screenX, screenY);
					istaka.touchDown(touchPoint);
					if (activePlayer == 0 && !isPaused && !isRoomGuest) {
						DominoCard dc = istaka.getSelectedCard();
						if (dc != null)
							dTable.checkDominoCard(dc);

						if (cardHolderVisible) {
							cardList.touchDown(touchPoint.x, touchPoint.y);
						}
					}
					return false;
				}

				@Override
				public boolean scrolled(float amountX, float amountY) {
					return false;
				}

				@Override
				public boolean mouseMoved(int screenX, int screenY) {
					return false;
				}

				@Override
				public boolean keyUp(int keycode) {
					return false;
				}

				@Override
				public boolean keyTyped(char character) {
					return false;
				}

				@Override
				public boolean keyDown(int keycode) {
					// Back and Escape both run backKeyPressed; setCatchBackKey below keeps the
					// Android back key from leaving the app so the key reaches this method.
					if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
						backKeyPressed();
					}
					return false;
				}
			};
			// Forwards every stage touch to each byWindow on stage except GameInfoBox; it returns
			// false so that the event continues on.
			stage.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					for(Actor actor : stage.getActors()){
						if(actor instanceof byWindow && !(actor instanceof GameInfoBox)){
							((byWindow)actor).touchDown(x, y);
						}
					}
					return false;
				}
			});
			// The stage is checked before the raw tile handler, so window controls get the first
			// look at each touch.
			InputMultiplexer multiplexer = new InputMultiplexer();
			multiplexer.addProcessor(stage);
			multiplexer.addProcessor(inputProcessor);

			Gdx.input.setInputProcessor(multiplexer);
			Gdx.input.setCatchBackKey(true);
			prefs = Gdx.app.getPreferences("userProfile");
			istaka = new DominoPlayer(stage, 0, playerCount);
			// The stored display name is used, with a localized default; an empty stored name
			// leaves the player's own default name in place.
			String playerName = prefs.getString("displayName", strings.get("profile.offlinePlayerName"));
			if (!playerName.isEmpty()) {
				istaka.setPlayerName(playerName);
			}
			// isOnline here is whatever setGameProperties set before create, so the photo from the
			// session preferences is only applied for offline games.
			if(!isOnline){
				Preferences sessionPrefs = Gdx.app.getPreferences(".fbSession");
				istaka.setPlayerPhoto(sessionPrefs.getString("fbProfileUrl"));
			}
			// createGameInfoBox runs last, so it gets the client that createOnlineItems may have
			// just created.
			createOnlineItems();
			startNewGame();
			createGameInfoBox();
		} catch (Exception ex) {
			// Any failure while building is logged and shown in a dialog whose answer leaves the
			// game.
			saveErrorLog(ex, "dominoCreateForm", true);
		}
	}
	
	/**
	 * Builds infoBox with the current settings and wires its leave, new table and start actions,
	 * then shows it and marks a dialog as open on the table.
	 */
	void createGameInfoBox() {
		infoBox = new GameInfoBox(client);
		infoBox.setProperties(dominoType, tilesCount, playerCount, gamePoints, betAmount, isPaired, isOnline, isPrivateTable);
		stage.addActor(infoBox);
		infoBox.setLeaveGameListener(new byEvent() {
			@Override
			public void callback(Object obj) {
				leaveGame(false);
			}
		});
		infoBox.setNewTableListener(new byEvent() {
			@Override
			public void callback(Object obj) {
				if(isOnline){
					leaveOnlineGameRoom();
				}
				else{
					bySharedClass shared = new bySharedClass();
					shared.checkLastGameEnded();
				}
				// A new table replaces the whole screen with a fresh DominoScreen using the same
				// settings, room 0, and the requested seat -1 from the short setGameProperties
				// overload.
				DominoScreen screen = new DominoScreen();
				screen.setGameProperties(isOnline, dominoType, tilesCount, playerCount, gamePoints, isPaired, 
										betAmount, 0, isPrivateTable);
				screen.setClient(client);
				ScreenManager.setScreen(screen);
			}
		});
		infoBox.setStartGameListener(new byEvent() {
			@Override
			public void callback(Object obj) {
				// Online, only the dealer acts: without a running round it deals a new round or a
				// new game, and during a paused round it resumes play.
				if(isOnline){
					if(isDealer){
						if (!isRoundStarted) {
							if (isGameStarted) {
								scoreBoard.setIsRoundFinished(false);
								startNewRound();
							} else {
								startNewGameOnline();
							}
						} else if (isPaused) {
							// Action 50 tells the others which seat continues; activePlayer steps
							// back by one, so nextPlayer(false) lands on that same seat, for
							// example 2 to 1 and back to 2.
							isPaused = false;
							sendNextPlayerRequest(players.get(activePlayer), 50);
							activePlayer--;
							nextPlayer(false);
						}
					}
				}
				else{
					// Offline, start always records the game and then deals the first round.
					startNewGamePref();
					startNewRound();
				}
			}
		});
		setDialogOnScreen(true, null);
		infoBox.showWindow();
		// Offline, start is allowed at once because no seats need to fill.
		if(!isOnline)
			infoBox.setStatus(true);
	}
	
	/**
	 * Online, it sends PlayerDisconnected; offline, it calls checkLastGameEnded. It then goes to
	 * MainScreen after a disconnect or when the server is offline, and otherwise to SaloonScreen,
	 * passing the client along.
	 */
	void leaveGame(boolean isDisconnected){
		if(isOnline){
			leaveOnlineGameRoom();
		}
		else{
			bySharedClass shared = new bySharedClass();
			shared.checkLastGameEnded();
		}
		if(isDisconnected || !byCardGames.isServerOnline){
			MainScreen screen = new MainScreen();
			screen.setClient(client);
			ScreenManager.setScreen(screen);
		}
		else{
			SaloonScreen screen = new SaloonScreen();
			screen.setClient(client);
			ScreenManager.setScreen(screen);
		}
	}
	
	/**
	 * Does nothing offline; online, it sends the dealer flag, this player's packet and, once
	 * infoBox exists, its isEndGame value.
	 */
	void leaveOnlineGameRoom() {
		if(isOnline){
			Packet.PlayerDisconnected req = new Packet.PlayerDisconnected();
			req.isDealer =isDealer;
			req.player = istaka.getPlayer();
			if(infoBox != null){
				req.isGameEnd = infoBox.isEndGame;
			}
			client.sendTCP(req);
		}
	}
	
	/**
	 * timerMove counts down the local online move, timerPas delays a forced local pass, and
	 * timerBotLeave schedules a bot leaving; dispose stops all three.
	 */
	byTimer timerMove, timerPas, timerBotLeave;
	
	/**
	 * Fills the bar at the top left with the coins icon and the bet when the bet is above 0,
	 * followed by the game type and tile count; it is 40 high, sits 45 below the top, and is 20
	 * wider than its content.
	 */
	void createGameInfoText(){
		tblInfo.clear();
		tblInfo.setVisible(true);
		if (betAmount > 0) {
			tblInfo.add(new byImageButton("images/coins.png")).padRight(10);
			tblInfo.add(bySharedClass.getFormattedCoins(betAmount)).padRight(10);
			tblInfo.add("-").padRight(5);
		}
		tblInfo.add(strings.get("gameinfo.gameType." + dominoType)
				+ " - " + strings.format("gameinfo.gameType.tilesCount", tilesCount));
		tblInfo.setBounds(15, byCardGames.ACTUALHEIGHT - 45, tblInfo.getPrefWidth() + 20, 40);
		bySharedClass.setTableBackGround(tblInfo, "images/info-bg.png");
	}
	
	/**
	 * Stores the settings of the game in userProfile and sets isGameStarted. Offline, with the
	 * service online, it also registers the game through SaveOfflineGame and keeps the GameID that
	 * comes back.
	 */
	void startNewGamePref(){
		createGameInfoText();
		// The gameStarted flag is only written for offline games; lastGameGameID stays 0 until the
		// service answers.
		if(!isOnline)
			prefs.putInteger("gameStarted", 1);
		prefs.putString("lastGameDominoType", dominoType);
		prefs.putInteger("lastGameTilesCount", tilesCount);
		prefs.putInteger("lastGamePoints", gamePoints);
		prefs.putInteger("lastGamePlayerCount", playerCount);
		prefs.putBoolean("lastGameIsPaired", isPaired);
		prefs.putBoolean("lastGameIsOnline", isOnline);
		prefs.putLong("lastGameGameID", 0L);
		prefs.flush();
		isGameStarted = true;
		if(!isOnline && byCardGames.isServiceOnline){
			fParams params = new fParams();
			params.add("PlayerID", sData.getPlayerID());
			params.add("GamePoints", gamePoints);
			params.add("DominoType", dominoType);
			params.add("TilesCount", tilesCount);
			params.add("PlayerCount", playerCount);
			params.add("IsPaired", isPaired ? "1" : "0");
			params.add("PointsWin", "0");
			params.add("IsLeaved", "0");
			params.add("IsStart", "1");
			params.add("GameID", "0");
			params.add("LocalGameID", "0");
			params.add("BetAmount", betAmount);
			fWebService ws = new fWebService();
			ws.addResponseListener(new ResponseListener() {
				@Override
				public void response(String serviceName, boolean isOk, String data, XmlReader.Element xml) {
					if(isOk){
			        	// The response is read as an int and widened to long before being stored
			        	// and handed to the score board.
			        	long gameID = xml.getInt("GameID");
			        	sData.setCoins(xml.getInt("TotalCoins"));
			        	prefs.putLong("lastGameGameID", gameID);
			        	prefs.flush();
			        	scoreBoard.setGameID(gameID);
					}
				}
			});
			ws.execWebService("SaveOfflineGame", params, true);
		}
	}
	
	/**
	 * Disposes every seat except istaka, then adds istaka followed by playerCount - 1 opponents at
	 * seats 1 and up, wires their dialog events, resets the score board and its listeners, and
	 * clears the turn and round; online, it then joins a room.
	 */
	void startNewGame() {
		try {
			// Starts at 1 because istaka at index 0 is reused rather than disposed.
			for(int i =1; i< players.size; i++){
				players.get(i).dispose();
			}
			players.clear();
			istaka.setPlayerPoint(0);
			istaka.setDialogOpenedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					setDialogOnScreen(true, (byWindow)obj);
				}
			});
			istaka.setDialogClosedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					setDialogOnScreen(false, null);
				}
			});
			updatePlayerStatus();
			istaka.setClient(client);
			players.add(istaka);
			Preferences prefs = Gdx.app.getPreferences("gameSettings");
			for (int i = 0; i < playerCount - 1; i++) {
				DominoPlayer opponent = new DominoPlayer(stage, i + 1, playerCount);
				// Offline opponents take their names from gameSettings, with a built-in default
				// for each of seats 1 to 3.
				if(!isOnline){
					if(i == 0) 			opponent.setPlayerName(prefs.getString("player1Name", "Omer" ));
					else if(i == 1) 	opponent.setPlayerName(prefs.getString("player2Name", "Burak"));
					else 				opponent.setPlayerName(prefs.getString("player3Name", "Bilge"));
				}
				opponent.setClient(client);
				opponent.setDialogOpenedListener(new byEvent() {
					@Override
					public void callback(Object obj) {
						setDialogOnScreen(true, (byWindow)obj);
					}
				});
				opponent.setDialogClosedListener(new byEvent() {
					@Override
					public void callback(Object obj) {
						setDialogOnScreen(false, null);
					}
				});
				players.add(opponent);
			}
			scoreBoard.resetScoreBoard(players, isPaired);
			scoreBoard.setProperties(dominoType, tilesCount, gamePoints, playerCount, betAmount, isOnline);
			scoreBoard.addContinueGameListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					// Continuing is only for an unfinished game, offline or as the online dealer;
					// during an online pause it shows score board mode 4 instead of dealing.
					if (!scoreBoard.isGameFinished() && (isOnline && isDealer || !isOnline)) {
						if(isOnline && isPaused){
							setDialogOnScreen(true, null);
							scoreBoard.showScoreBoard(4);
						}
						else{
							if (!isRoundStarted && isGameStarted) {
								startNewRound();
							}
						}
					}
				}
			});
			scoreBoard.addDialogOpenedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					setDialogOnScreen(true, null);
				}
			});
			scoreBoard.addDialogClosedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					setDialogOnScreen(false, null);
				}
			});
			// When the game is over, it clears isGameStarted; the online dealer reports the result
			// with GameFinished, and an online bot schedules its leave.
			scoreBoard.setGameFinishedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					if(scoreBoard.isGameFinished()){
						isGameStarted = false;
						if(isOnline && isDealer){
							sendGameFinished();
						}
						prepareLeaveForBot();
					}
				}
			});
			// A restart needs a finished game and enough coins for the bet; online it sends action
			// 60 and waits for full seats, while offline it starts again at once.
			scoreBoard.setRestartGameListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					if(scoreBoard.isGameFinished()){
						if(checkBetAmount()){
							if(isOnline){
								sendNextPlayerRequest(null, 60);
								scoreBoard.hideDialog(true);
								boolean isStartable = checkIsSeatsFull();
								infoBox.setStatus(isStartable, false, true);
								setDialogOnScreen(true, null);
								infoBox.showWindow();
							}
							else{
								startNewGame();
								infoBox.showWindow();
								infoBox.setStatus(true);
							}
						}
					}
				}
			});
			scoreBoard.setCloseGameListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					closeGameEvent();
				}
			});
			// -2 marks that no turn has been set yet; startNewRound or startOnlineRound assigns
			// the opener.
			activePlayer = -2;
			roundNm = 0;
			if(isOnline){
				// Online, each seat's packet is passed back through setPlayer with false before
				// joining; the room and seat for the join are then reset to 0 and 1 for any later
				// join from this screen.
				createOnlineItems();
				for(DominoPlayer player : players){
					player.setPlayer(player.getPlayer(), false);
				}
				client.joinRoom(dominoType, tilesCount, 
								playerCount, gamePoints, isPaired, betAmount, roomNrToJoin, requestedPlayerIndex, isPrivateTable);
				roomNrToJoin = 0;
				requestedPlayerIndex = 1;
			}
		} catch (Exception ex) {
			saveErrorLog(ex, "dominoStartNewGame", true);
		}
	}
	
	/**
	 * Online bots only: any earlier schedule is cancelled, and a new leave fires after 30 to 74
	 * seconds (nextInt(45) + 30); at that time it leaves only if the game is not started or is
	 * paused.
	 */
	void prepareLeaveForBot(){
		if(isOnline && sData.isBot){
			if(timerBotLeave != null){
				timerBotLeave.cancel();
			}
			byTask task = new byTask();
			task.setRunEvent(new byEvent() {
				@Override
				public void callback(Object obj) {
					if(!isGameStarted || isPaused){
						leaveGame(false);
					}
				}
			});
			timerBotLeave = new byTimer();
			Random rnd = new Random();
			int time = rnd.nextInt(45) + 30;
			timerBotLeave.scheduleTask(task, time);
		}
	}
	
	/**
	 * A bet above the player's coins, such as 500 against 300, shows a warning, leaves the online
	 * room, closes infoBox and returns false; a zero bet always passes.
	 */
	boolean checkBetAmount(){
		if(betAmount > 0){
			long oldCoins = sData.getCoins();
			if(betAmount > oldCoins){
				bySharedClass.showDialogMsg(stage, strings.get("gameinfo.betAmountWarn"), 0);
				leaveOnlineGameRoom();
				infoBox.stopAndClose();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends one packet per seat so the server receives every player's final state.
	 */
	void sendGameFinished(){
		Packet.GameFinished gameFinished = new Packet.GameFinished();
		gameFinished.players = new HashSet<Packet.Player>();
		for(DominoPlayer player : players){
			gameFinished.players.add(player.getPlayer());
		}
		client.sendTCP(gameFinished);
	}
	
	public void setClient(kyClient client) {
		this.client = client;
		for (DominoPlayer player : players) {
			player.setClient(client);
		}
	}

	/**
	 * Offline, it only removes the chat frame. Online, it makes sure there is a client, a single
	 * received listener (receivedObj stops a second one from being added on repeat calls) and one
	 * chat frame.
	 */
	void createOnlineItems() {
		if (!isOnline) {
			if (chatFrame != null) {
				chatFrame.remove();
				chatFrame = null;
			}
			return;
		}
		if(client == null){
			client = new kyClient();
		}
		if (receivedObj == null) {
			receivedObj = new kyReceived() {
				@Override
				public void received(Object obj) {
					messageReceived(obj);
				}
			};
			client.addReceivedListener(receivedObj);
		}
		if (chatFrame == null) {
			chatFrame = new ChatFrame();
			chatFrame.setClient(client);
			stage.addActor(chatFrame);
			chatFrame.addDialogOpenedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					setDialogOnScreen(true, null);
				}
			});
			chatFrame.addDialogClosedListener(new byEvent() {
				@Override
				public void callback(Object obj) {
					setDialogOnScreen(false, null);
				}
			});
		}
	}

	/**
	 * Holds the NewRoundRequest while startOnlineRound deals it; startOnlineRound clears it at the
	 * end.
	 */
	Object receivedActionObject;
	int receivedActionNo = 0;
	/**
	 * Runs for each packet from the client listener and dispatches on the packet type; any
	 * exception is logged and shown in the leave dialog.
	 */
	void messageReceived(Object obj) {
		try {
			if (obj instanceof Packet.JoinRoomResponse) {
				Packet.JoinRoomResponse response = (Packet.JoinRoomResponse) obj;
				// -10 as the seat makes the client leave the table at once.
				if(response.playerIndex == -10){
					leaveGame(false);
					return;
				}
				playerIndex = response.playerIndex;
				// A negative seat makes this client a guest; the flag is not cleared here.
				if(playerIndex < 0) isRoomGuest = true;
				istaka.setIsGuest(isRoomGuest);
				isDealer = response.isDealer;
				gamePoints = response.gamePoints;
				betAmount = response.betAmount;
				isPaired = response.isPaired;
				if(sData.getUserRole() > 1){
					chatFrame.getLastMessages(response.roomNm);
				}
				// Players that have a seat are placed through getPlayerIndex; indices outside
				// 0..playerCount-1 are skipped.
				for (Packet.Player player : response.players) {
					if (player.playerIndex >= 0) {
						int iIndex = getPlayerIndex(player.playerIndex);
						System.out.println(iIndex);
						if(iIndex >= 0 && iIndex < playerCount){
							players.get(iIndex).setPlayer(player, true);
						}
					}
				}
				scoreBoard.resetScoreBoard(players, isPaired);
				scoreBoard.setProperties(dominoType, tilesCount, gamePoints, playerCount, betAmount, isOnline);
				// A guest never acts as dealer, whatever the response says.
				if(isRoomGuest) isDealer = false;
				boolean isStartable = checkIsSeatsFull();
				// The result is not used here, but an unaffordable bet still shows the warning and
				// leaves the room.
				checkBetAmount();
				infoBox.setStatus(isStartable);
				infoBox.setProperties(dominoType, tilesCount, playerCount, gamePoints, betAmount, isPaired, isOnline, isPrivateTable);
			} else if (obj instanceof Packet.JoinedRoom) {
				DominoPlayer jPlayer = null;
				Packet.JoinedRoom room = (Packet.JoinedRoom)obj;
				chatFrame.playerJoined(room);
				// Seated joiners fill their seat and refresh startability; watchers, with a
				// negative seat, only reach the chat frame.
				if(room.player.playerIndex > -1){
					int iIndex = getPlayerIndex(room.player.playerIndex);
					jPlayer = players.get(iIndex);
					players.get(iIndex).setPlayer(room.player, true);
					scoreBoard.setPlayers(players);
					boolean isStartable= checkIsSeatsFull();
					infoBox.setStatus(isStartable);
				}
				checkBetAmount();
				// The dealer sends an UpdatePlayer snapshot of hands, scores, round, dcMax, active
				// seat and table tiles when a paused round gets a player back, or when a watcher
				// joins.
				if(isDealer){
					System.out.println("updatePlayer.." + isPaused + ".." + isRoundStarted);
					if((isRoundStarted && isPaused) || room.player.playerIndex < 0){
						System.out.println("updatePlayer");
						Packet.UpdatePlayer update = new Packet.UpdatePlayer();
						update.roundReq = new Packet.NewRoundRequest();
						if(jPlayer != null){
							update.player = jPlayer.getPlayer();
						}
						else{
							update.player = room.player;
						}
						update.roundReq.players = new HashSet<Packet.Player>();
						for(DominoPlayer player : players){
							update.roundReq.players.add(player.getPlayer(false));
						}
						update.roundReq.dcMax = dcMax;
						update.roundReq.roundNm = roundNm;
						// Converts the local active seat back to a server seat for the snapshot.
						// A sum at or above playerCount wraps round. Guests already hold server
						// numbers.
						int serverActivePlayer = activePlayer + playerIndex;
						// Example with playerIndex 2 of 4: local seat 3 gives 5, wrapped to server
						// seat 1, while local seat 1 gives 3 and is kept.
						if(serverActivePlayer >= playerCount){
							serverActivePlayer -= playerCount;
						}
						if(isRoomGuest) serverActivePlayer = activePlayer;
						update.roundReq.activePlayer  =serverActivePlayer;
						update.tableDominos = dTable.getDominos();
						client.sendTCP(update);
					}
				}
			} else if (obj instanceof Packet.NewRoundRequest) {
				// Kept in receivedActionObject while startOnlineRound deals the round.
				receivedActionObject = obj;
				startOnlineRound(obj, false);
			} else if (obj instanceof Packet.NextPlayerRequest) {
				nextPlayerOnline(obj);
			} else if (obj instanceof Packet.Disconnected) {
				if(isOnline){
					DialogWindow dlg = new DialogWindow(stage, strings.get("saloon.disconnected"), 0f);
					dlg.setAnswerYes(true);
					dlg.setYes(new byEvent() {
						@Override
						public void callback(Object obj) {
							leaveGame(true);
						}
					});
				}
			} else if (obj instanceof Packet.PlayerDisconnected) {
				// Another player left: the seat is emptied, the dealer flag is taken from the
				// packet, play pauses if a game had started (but not once it is finished), all
				// timers stop, and infoBox shows the paused status.
				Packet.PlayerDisconnected req = (Packet.PlayerDisconnected)obj;
				chatFrame.playerDisconnected(req);
				if(req.player != null && req.player.playerIndex >= 0 && req.player.playerIndex <= playerCount-1){
					int iIndex = getPlayerIndex(req.player.playerIndex);
					if(iIndex >= 0 && iIndex < playerCount){
						players.get(iIndex).setPlayer(null, false);
					}
					System.out.println(playerIndex + ".." + req.isDealer);
					isDealer = req.isDealer;
					isPaused = isGameStarted;
					if(scoreBoard.isGameFinished())
						isPaused = false;
					for(DominoPlayer player : players){
						player.stopTimer();
					}
					if(timerMove != null) timerMove.stop();
					setDialogOnScreen(true, null);
					infoBox.setStatus(false, isPaused);
					infoBox.showWindow();
				} 
			} else if (obj instanceof Packet.UpdatePlayer) {
				// Rebuilds this client from the dealer's snapshot: it deals the hands through
				// startOnlineRound, fills seats and points, updates scores, then replays the
				// table.
				Packet.UpdatePlayer update = (Packet.UpdatePlayer) obj;
				startOnlineRound(update.roundReq, true);
				// This local count shadows the field; a guest treats the game as started once the
				// snapshot holds at least as many players as the field.
				int playerCount = 0;
				for(Packet.Player player : update.roundReq.players){
					int iIndex = getPlayerIndex(player.playerIndex);
					System.out.println(iIndex);
					players.get(iIndex).setPlayer(player, false);
					players.get(iIndex).setPlayerPoint(player.activeGamePoints);
					playerCount++;
				}
				if(isRoomGuest && playerCount >= this.playerCount) isGameStarted = true;
				scoreBoard.updateScores(players, update.roundReq.roundNm);
				boolean finished = false;
				int orderNm = 1;
				// Each pass scans the unordered set for the next orderNm from 1 up; with orders 2,
				// 1, 3 in iteration order, pass one adds 1, pass two adds 2 and 3, and pass three
				// finds none and stops.
				while(!finished){
					finished = true;
					for(Packet.Domino dc : update.tableDominos){
						if(dc.orderNm == orderNm){
							orderNm++;
							DominoCard domino = cardList.getDominoCard(dc.leftNm, dc.rightNm);
							if(domino != null)
								dTable.addDominoCard(domino, dc.addedPosition, roundNm, dcMax);
							finished = false;
						}
					}
				}
				setDialogOnScreen(true, null);
				// The info box shows for seated players and for guests before a game starts, and
				// closes for guests once it has started.
				if(!isRoomGuest)
					infoBox.showWindow();
				else if(!isGameStarted)
					infoBox.showWindow();
				if(isRoomGuest && isGameStarted)
					infoBox.closeWindow();
			} else if(obj instanceof Packet.MessagePacket){
				Packet.MessagePacket msg = (Packet.MessagePacket)obj;
				int playerIndex = getPlayerIndex(msg.player.playerIndex);
				// A watcher has no seat (negative index), so no bubble or seat profile shows it.
				if(playerIndex >= 0)
					players.get(playerIndex).setChatText(msg.message);
				// A message with msgToPlayer set goes to the sender's seat; others go to the chat
				// frame.
				if(msg.msgToPlayer != null){
					if(playerIndex >= 0)
						players.get(playerIndex).msgReceived(obj);
				}
				else if(chatFrame != null){
					chatFrame.received(obj);
				}
			} else if(obj instanceof Packet.ReportPlayer){
				ComplaintShowWindow.showComplaint((Packet.ReportPlayer)obj, stage);
			} else if(obj instanceof Packet.KickPlayer){
				ComplaintShowWindow.showKicked((Packet.KickPlayer)obj, client);
			} else if(obj instanceof Packet.UpdateUserInfo){
				bySharedClass shared = new bySharedClass();
				shared.getUserInfo();
			}
		} catch (Exception e) {
			saveErrorLog(e, "dominoReceived", true);
		}
	}
	
	/**
	 * True only when every seat has a packet; an empty players array counts as full.
	 */
	boolean checkIsSeatsFull(){
		boolean isStartable = true;
		for(DominoPlayer mPlayer : players){
			if(mPlayer.getPlayer() == null){
				isStartable = false;
			}
		}
		return isStartable;
	}

	/**
	 * Handles the action codes sent by sendNextPlayerRequest: 10 new game, 50 resume, 30 show the
	 * deck, 40 round finished, 60 restart, 20 tile drawn, and any other code a move followed by
	 * the next turn.
	 */
	void nextPlayerOnline(Object obj) {
		Packet.NextPlayerRequest next = (Packet.NextPlayerRequest) obj;
		if (next.ReqType == 10) {
			if(scoreBoard.isGameFinished()){
				resetBeforeNewGame();
			}
			startNewGamePref();
		} else if (next.ReqType == 50) {
			startNewGamePref();
			isPaused = false;
			if (next.nextPlayer != null) {
				int nextIndex = getPlayerIndex(next.nextPlayer.playerIndex);
				// Setting one below the target lets nextPlayer(false) land on that seat without
				// sending anything back; a target of 0 becomes -1 and wraps to 0.
				activePlayer = nextIndex - 1;
				nextPlayer(false);
			}
		} else if (next.ReqType == 30) {
			cardList.setCardHolderVisible(true, activePlayer, isRoomGuest, players.get(activePlayer).getPlayerName());
		} else if (next.ReqType == 40) { //RoundFinished
			// roundFinished is set first so that any later nextPlayer call returns at once.
			roundFinished = true;
			finishRound(false);
		} else if (next.ReqType == 60) { //Restart game.
			if(checkBetAmount()){
				scoreBoard.hideDialog(true);
				boolean isStartable = checkIsSeatsFull();
				infoBox.setStatus(isStartable, false, true);
				setDialogOnScreen(true, null);
				infoBox.showWindow();
			}
		} else if (next.ReqType == 20) {
			if (next.player != null) {
				int playerIndex = getPlayerIndex(next.player.playerIndex);
				// The drawn tile is found in the deck by its numbers and handed to the sender's
				// seat; a tile not found is skipped.
				DominoCard dc = cardList.getDominoCard(next.dAdded.leftNm, next.dAdded.rightNm);
				if (dc != null) {
					if(playerIndex >= 0 && playerIndex < playerCount){
						players.get(playerIndex).addDominoCard(dc);
					}
					dc.hideWhenMoveCompleted(true);
				}
				cardList.setCardHolderVisible(false);
			}
		} else {
			// The tile is found in the sender's hand by its exact numbers and leaves the hand only
			// if the table accepts it at the sent position.
			if (next.dAdded != null && next.player != null) {
				int playerIndex = getPlayerIndex(next.player.playerIndex);
				if(playerIndex >= 0 && playerIndex < playerCount){
					DominoCard dc = players.get(playerIndex).getExactDominoCard(next.dAdded.leftNm, next.dAdded.rightNm);
					if (dc != null) {
						if (dTable.addDominoCard(dc, next.dAddedPosition, roundNm, dcMax)) {
							players.get(playerIndex).removeDominoCard(dc);
						}
					}
				}
			}
			if (next.nextPlayer != null) {
				int nextIndex = getPlayerIndex(next.nextPlayer.playerIndex);
				activePlayer = nextIndex - 1;
				nextPlayer(false);
			}
		}
	}
	
	/**
	 * Resets the round, then deals each seated player the tiles named in the packet and takes
	 * dcMax, roundNm and the active seat from it; roundNm overwrites the value resetBeforeRound
	 * just incremented.
	 */
	void startOnlineRound(Object obj, boolean isUpdate) {
		resetBeforeRound();
		Packet.NewRoundRequest response = ((Packet.NewRoundRequest) obj);
		for (Packet.Player player : response.players) {
			if (player.playerIndex >= 0) {
				int iIndex = getPlayerIndex(player.playerIndex);
				if(iIndex >= 0 && iIndex < playerCount){
					for (Packet.Domino chCard : player.dominos) {
						players.get(iIndex).addDominoCard(cardList.getDominoCard(chCard.leftNm, chCard.rightNm));
					}
				}
			}
		}
		dcMax = response.dcMax;
		roundNm = response.roundNm;
		activePlayer = getPlayerIndex(response.activePlayer);
		Gdx.app.log("DOMINOONLINE", "ServerActivePlayer: " + response.activePlayer + ". ClientActivePlayer: "
				+ activePlayer + ". ClientPlayerIndex: " + playerIndex);
		// A negative active seat leaves nobody's turn started; otherwise stepping back one lets
		// nextPlayer(false) land on that seat.
		if (activePlayer >= 0)
		{
			activePlayer--;
			nextPlayer(false);
		}
		receivedActionObject = null;
	}

	/**
	 * Offline with the server reachable, it reports location code 4 over the client when one
	 * exists.
	 */
	void updatePlayerStatus() {
		if (!isOnline && byCardGames.isServerOnline) {
			Packet.UpdatePlayerLocation update = new Packet.UpdatePlayerLocation();
			update.PlayerLocation = 4;
			if(client != null){
				client.sendTCP(update);
			}
		}
	}

	/**
	 * Maps a server seat to a local seat: it subtracts playerIndex and adds playerCount back when
	 * the result is negative; for example, with playerIndex 1 of 4, server 0 gives 3 and server 3
	 * gives 2. An input of -1, and any input for a guest, is returned unchanged.
	 */
	int getPlayerIndex(int oPlayerIndex) {
		if (isRoomGuest) {
			return oPlayerIndex;
		}
		if (oPlayerIndex != -1) {
			oPlayerIndex -= playerIndex;
			if (oPlayerIndex == -1) {
				if(playerCount == 2){
					oPlayerIndex = 1;
				}
				else if(playerCount == 3){
					oPlayerIndex = 2;
				}
				else{
					oPlayerIndex = 3;
				}
			} else if (oPlayerIndex == -3) {
				oPlayerIndex = 1;
			} else if (oPlayerIndex == -2) {
				if(playerCount == 3){
					oPlayerIndex = 1;
				}
				else{
					oPlayerIndex = 2;
				}
			}
		}
		return oPlayerIndex;
	}

	/**
	 * Increments roundNm, rebuilds the table and replaces botMoveTimer, which drops pending bot moves.
	 * It also returns all tiles to the deck before dealing.
	 */
	void resetBeforeRound() {
		roundNm++;
		// The old table is reset and disposed, and a fresh one takes its place.
		dTable.resetTable();
		dTable.dispose();
		dTable = new DominoTable(stage);
		botMoveTimer.stop();
		botMoveTimer = new Timer();
		if (timerMove != null) {
			timerMove.stop();
		}
		roundFinished = false;
		passCount = 0;
		dcLastAdded = null;
		dcLastAddedPosition = -1;
		cardList.setCardHolderVisible(false);
		// After the deck is refilled, each tile image is added to the stage again so that all of
		// them can be dealt and shown.
		cardList.refreshCardList();
		for (DominoCard dc : cardList.getCardArray()) {
			stage.addActor(dc.getImg());
		}
		for (int i = 0; i < players.size; i++) {
			DominoPlayer player = players.get(i);
			player.resetIstaka();
			player.setPlayerBackGround(0);
		}
		isRoundStarted = true;
		isPaused = false;
	}
	
	/**
	 * Clears the score board and the turn and round counters before a finished online game is
	 * replayed.
	 */
	void resetBeforeNewGame(){
		scoreBoard.resetScoreBoard(players, isPaired);
		scoreBoard.setProperties(dominoType, tilesCount, gamePoints, playerCount, betAmount, isOnline);
		scoreBoard.hideDialog(true);
		activePlayer = -2;
		roundNm = 0;
	}
	
	/**
	 * Dealer order: reset if the game is finished, record it, send action 10 so the others record
	 * it too, then deal, which sends the NewRoundRequest.
	 */
	void startNewGameOnline(){
		if(scoreBoard.isGameFinished()){
			resetBeforeNewGame();
		}
		startNewGamePref();
		sendNextPlayerRequest(null, 10);
		startNewRound();
	}

	/**
	 * The tile that decides the first move of a game, sent with the deal and given to the table
	 * and players on every placement check.
	 */
	Packet.Domino dcMax = new Packet.Domino();
	/**
	 * Local seat whose turn it is; code that starts a turn sets it one below the target and then
	 * calls nextPlayer.
	 */
	int activePlayer = -1;
	/**
	 * Deals tilesCount random tiles to each seat. In round 1 the highest double opens, or else the
	 * highest pip sum, and dcMax records that tile; later rounds open with the last round's
	 * winner. Online, the deal is sent before the first turn starts.
	 */
	void startNewRound() {
		try {
			int highestSumPlayer = -1;
			resetBeforeRound();
			DominoPlayer player;
			DominoCard randomCard;
			int highestCard = -1;
			Packet.NewRoundRequest request = new Packet.NewRoundRequest();
			request.players = new HashSet<Packet.Player>();
			// Starting at -1 and -1 (sum -2) means the first tile dealt always becomes the running
			// maximum.
			dcMax = new Packet.Domino();
			dcMax.leftNm = -1;
			dcMax.rightNm = -1;
			for (int i = 0; i < players.size; i++) {
				player = players.get(i);
				player.resetIstaka();
				player.setPlayerBackGround(0);
				for (int j = 0; j < tilesCount; j++) {
					randomCard = cardList.getRandomCard();
					player.addDominoCard(randomCard);
					if (roundNm == 1) {
						// Example: seat 1 holds 6-6 and seat 2 holds 5-5, so highestCard ends at 6
						// and activePlayer at 0, and nextPlayer then moves to seat 1.
						if (randomCard.isPair() && randomCard.getLeftNm() > highestCard) {
							highestCard = randomCard.getLeftNm();
							activePlayer = i - 1;
						}
						if ((randomCard.getLeftNm() + randomCard.getRightNm()) > (dcMax.leftNm + dcMax.rightNm)) {
							dcMax.leftNm = randomCard.getLeftNm();
							dcMax.rightNm = randomCard.getRightNm();
							highestSumPlayer = i - 1;
						}
					}
				}
				if (isOnline) {
					request.players.add(player.getPlayer());
				}
			}
			if (roundNm == 1) {
				request.isFirstStart = true;
				// A double decides both the opener and dcMax; without any double, the seat with
				// the highest sum opens and dcMax keeps that tile.
				if (highestCard != -1) {
					dcMax.leftNm = highestCard;
					dcMax.rightNm = highestCard;
				} else {
					activePlayer = highestSumPlayer;
				}
			}
			if (roundNm > 1) {
				// The opener is the last round's winner, stored one below as usual.
				activePlayer = scoreBoard.getLastRoundWinner() - 1;
			} else if (activePlayer == -2) {
				activePlayer = -1;
			}
			Gdx.app.log("DOMINOONLINE", "RoundNm: " + roundNm + ". ActivePlayer: " + activePlayer);
			if (isOnline) {
				request.dcMax = dcMax;
				request.roundNm = roundNm;
				// Sends the seat that moves first by undoing the -1 offset, as a server seat, since
				// the others map it back with getPlayerIndex.
				request.activePlayer = (activePlayer + 1 + playerIndex) % playerCount;
				// Example: activePlayer 2 means local seat 3 moves next; with playerIndex 1 of 4
				// that is (2 + 1 + 1) % 4 = server seat 0, and getPlayerIndex(0) on this client
				// gives 3 again.
				client.sendTCP(request);
			}
			// false, because the deal packet already tells the others who moves.
			nextPlayer(false);
		} catch (Exception e) {
			saveErrorLog(e, "startNewRound", true);
		}
	}

	/**
	 * Runs bot moves; it is replaced whenever pending bot moves must be dropped.
	 */
	Timer botMoveTimer = new Timer();
	boolean roundFinished = false;
	DominoCard dcLastAdded;
	int dcLastAddedPosition = -1;
	/**
	 * Consecutive passes; any placement resets it.
	 */
	int passCount = 0;

	/**
	 * Stops all timers and returns if the round is over. It ends the round when the seat that just
	 * moved has an empty hand or the table is locked; otherwise it advances activePlayer by one
	 * with wrap, giving seat 0 to setMyMove and other seats to a bot or the network.
	 */
	void nextPlayer(boolean needToSend) {
		try {
			if (timerMove != null) {
				timerMove.stop();
			}
			for (DominoPlayer player : players) {
				player.stopTimer();
			}
			if (roundFinished)
				return;
			int nextPlayer = 0;
			boolean isLocked = false;
			if (!roundFinished) {
				if (activePlayer >= 0) {
					DominoPlayer oldPlayer = players.get(activePlayer);
					oldPlayer.setPlayerBackGround(0);
					// An empty hand ends the round; online, action 0 first sends the last move to
					// the others.
					if (oldPlayer.getCardSize() == 0) {
						roundFinished = true;
						if (isOnline) {
							sendNextPlayerRequest(null, 0);
						}
					}
				}
				if (dTable.isLocked(dominoType, cardList)) {
					isLocked = true;
					roundFinished = true;
					if (isOnline) {
						sendNextPlayerRequest(null, 0);
					}
				}
			}
			if (!roundFinished) {
				for (DominoPlayer player : players) {
					player.setPlayerBackGround(0);
				}

				// Wraps to seat 0: with playerCount 3, seat 2 moves on to 3 and wraps to 0.
				nextPlayer = activePlayer + 1;
				if (nextPlayer >= playerCount)
					nextPlayer = 0;
				activePlayer = nextPlayer;

				if (activePlayer != 0) {
					DominoPlayer newPlayer = players.get(activePlayer);
					newPlayer.setPlayerBackGround(1);
					if (isOnline)
						newPlayer.setTimer(moveTime);
					// Replacing the timer drops any pending bot move before the new turn.
					botMoveTimer.stop();
					botMoveTimer = new Timer();
					if (isOnline) {
						if (needToSend) {
							// needToSend is false when the turn change came from a packet or from
							// a deal, so it is not sent back.
							sendNextPlayerRequest(newPlayer, 0);
						}
					} else {
						getOfflinePlayerMove();
					}

				} else {
					// A guest only highlights its own seat and never plays.
					if (isRoomGuest) {
						istaka.setPlayerBackGround(1);
						return;
					}
					setMyMove();
				}
			}
			// Guests leave finishing the round to the action 40 packet handled in
			// nextPlayerOnline.
			if (isRoomGuest)
				return;
			if (roundFinished) {
				if (isOnline) {
					finishRound(isLocked);
					// The round is scored locally, then action 40 makes the other clients finish
					// it too.
					sendNextPlayerRequest(null, 40);
				} else {
					finishRound(isLocked);
				}
			}
		} catch (Exception e) {
			saveErrorLog(e, "nextPlayer", true);
		}
	}

	/**
	 * The sender is always istaka without cards. Actions 0 and 20 carry dcLastAdded and its
	 * position, and 20 overwrites the position with 20; any other action puts its own code into
	 * dAddedPosition, so action 30 sends 30 and no tile.
	 */
	void sendNextPlayerRequest(DominoPlayer player, int actionNm) {
		Packet.NextPlayerRequest request = new Packet.NextPlayerRequest();
		request.ReqType = actionNm;
		if(player != null){
			request.nextPlayer = player.getPlayerWithoutCards();
		}
		request.player = istaka.getPlayerWithoutCards();
		if (actionNm == 0 || actionNm == 20) {
			if (dcLastAdded != null) {
				request.dAdded = new Packet.Domino();
				request.dAdded.leftNm = dcLastAdded.getLeftNm();
				request.dAdded.rightNm = dcLastAdded.getRightNm();
				request.dAddedPosition = dcLastAddedPosition;
			}
			if (actionNm == 20) {
				request.dAddedPosition = 20;
			}
		} else {
			request.dAddedPosition = actionNm;
		}
		client.sendTCP(request);
	}
	
	/**
	 * sure is the length in seconds of the local move timer, set by setMyMoveTimer; moveTime is
	 * the online turn length.
	 */
	int sure = 60;
	int moveTime = 30;
	/**
	 * Plays automatically for seat 0 when its timer runs out: it draws while no tile fits and the
	 * deck allows, passes if the deck is empty or drawing is off, and otherwise places the tile.
	 */
	void setMyTimeOutMove() {
		synchronized (lockObj) {
			if (activePlayer == 0) {
				int leftNm = dTable.getLeftNm();
				int rightNm = dTable.getRightNm();
				DominoCard dc = istaka.getDominoCard(leftNm, rightNm, roundNm, dcMax);
				while (dc == null) {
					if (dc != null) break;
					if (cardList.getSize() > 0 && canDraw) {
						cardList.setCardHolderVisible(true, activePlayer, isRoomGuest, players.get(activePlayer).getPlayerName());
						if (isOnline) {
							sendNextPlayerRequest(null, 30);
						}
						dc = cardList.getRandomCard();
						dc.setImgVisible(true);
						istaka.addDominoCard(dc);
						if (isOnline) {
							dcLastAdded = dc;
							sendNextPlayerRequest(null, 20);
						}
						// A bot waits one second between draws, and this blocks the calling thread
						// for that time.
						if(sData.isBot){
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						dc = istaka.getDominoCard(leftNm, rightNm, roundNm, dcMax);
					} else {
						istaka.setChatText("Pas");
						istaka.checkCardsAvailable(-1, -1, 0, null);
						passCount++;
						botMoveTimer.stop();
						// The pass hands the turn on and leaves the draw loop.
						nextPlayer(true);
						break;
					}
				}
				istaka.stopTimer();
				istaka.checkCardsAvailable(-1, -1, 0, null);
				cardList.setCardHolderVisible(false);
				if (dc != null) {
					boolean isAdded = false;
					// Default position 3; a match on the left end gives 2 and a match on the right
					// end gives 1, with the right end winning when both match; for example, left
					// 4, right 6 and tile 6-4 give 1.
					int position = 3;
					if (dc.getLeftNm() == leftNm || dc.getRightNm() == leftNm) {
						position = 2;
					}
					if (dc.getLeftNm() == rightNm || dc.getRightNm() == rightNm) {
						position = 1;
					}
					isAdded = dTable.addDominoCard(dc, position, roundNm, dcMax);
					if (isAdded) {
						passCount = 0;
						istaka.removeDominoCard(dc);
						dcLastAdded = dc;
						dcLastAddedPosition = position;
						// Reset to 0 so that nextPlayer moves on to seat 1.
						activePlayer = 0;
						nextPlayer(true);
					}
				}
				return;
			}
		}
	}

	com.badlogic.gdx.audio.Sound turnSound;
	/**
	 * Starts the local turn: it plays the sound, clears dcLastAdded, highlights the playable
	 * tiles, then either starts the move timer, opens the deck to draw, or passes after 2 seconds
	 * when no tile fits and no draw is possible.
	 */
	void setMyMove() {
		if(scoreBoard.btnSound.isChecked() && turnSound != null){
			turnSound.play();
		}
		// Cleared so that a turn ending without a placement sends no tile with action 0.
		dcLastAdded = null;
		activePlayer = 0;
		int leftNm = dTable.getLeftNm();
		int rightNm = dTable.getRightNm();
		istaka.checkCardsAvailable(rightNm, leftNm, roundNm, dcMax);
		DominoCard dc = istaka.getDominoCard(leftNm, rightNm, roundNm, dcMax);
		istaka.setPlayerBackGround(1);
		if (dc == null) {
			if (cardList.getSize() > 0 && canDraw) {
				setMyMoveTimer();
				cardList.setCardHolderVisible(true, activePlayer, isRoomGuest, players.get(activePlayer).getPlayerName());
				if (isOnline) {
					sendNextPlayerRequest(null, 30);
				}
			} else {
				// Any earlier pass task is stopped, so only one pass can be pending.
				if(timerPas != null){
					timerPas.stop();
				}
				timerPas = new byTimer();
				byTask task = new byTask();
				task.setRunEvent(new byEvent() {
					@Override
					public void callback(Object obj) {
						istaka.setChatText("Pas");
						istaka.checkCardsAvailable(-1, -1, 0, null);
						passCount++;
						timerPas.stop();
						nextPlayer(true);
					}
				});
				timerPas.scheduleTask(task, 2);
			}
		} else {
			setMyMoveTimer();
		}
	}
	
	/**
	 * Online only: replaces timerMove, counting moveTime seconds, or 2 to 6 seconds (nextInt(5) +
	 * 2) for a bot, shows the countdown on istaka and runs setMyTimeOutMove on expiry.
	 */
	void setMyMoveTimer() {
		if(!isOnline)
			return;
		if (timerMove != null) {
			timerMove.stop();
		}
		timerMove = new byTimer();
		sure = moveTime;
		if(sData.isBot){
			Random rnd = new Random();
			sure = rnd.nextInt(5) + 2;
		}
		byTask task = new byTask();
		task.setRunEvent(new byEvent() {
			@Override
			public void callback(Object obj) {
				timerMove.stop();
				setMyTimeOutMove();
			}
		});
		task.setTaskCode("MyMoveTimer");
		istaka.setTimer(sure);
		timerMove.scheduleTask(task, sure);
	}

	void getOfflinePlayerMove() {
		// Bot moves run 1.5 seconds after the turn starts, on botMoveTimer. resetBeforeRound and
		// finishRound stop and replace botMoveTimer, which drops any pending bot move.
		botMoveTimer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				int leftNm = dTable.getLeftNm();
				int rightNm = dTable.getRightNm();
				// The bot plays a tile that fits at position 3, or draws one tile, or passes.
				DominoPlayer player = players.get(activePlayer);
				DominoCard dc = player.getDominoCard(leftNm, rightNm, roundNm, dcMax);
				if (dc == null) {
					if (cardList.getSize() > 0 && canDraw) {
						cardList.setCardHolderVisible(true, activePlayer, isRoomGuest, players.get(activePlayer).getPlayerName());
						dc = cardList.getRandomCard();
						dc.setImgVisible(true);
						player.addDominoCard(dc);
						dc.hideWhenMoveCompleted(true);
						// This Timer is separate from botMoveTimer, so stopping or replacing
						// botMoveTimer does not cancel it.
						Timer drawTimer = new Timer();
						drawTimer.scheduleTask(new Timer.Task() {
							@Override
							public void run() {
								drawTimer.stop();
								cardList.setCardHolderVisible(false);
								// Stepping back one gives the same bot another turn, now holding
								// the drawn tile.
								activePlayer--;
								nextPlayer(false);
							}
						}, 1);
					} else {
						passCount++;
						player.setChatText("Pas");
						nextPlayer(false);
					}
				} else {
					boolean isAdded = false;
					if (dc != null)
						isAdded = dTable.addDominoCard(dc, 3, roundNm, dcMax);
					if (isAdded) {
						passCount = 0;
						player.removeDominoCard(dc);
						// An empty hand finishes the round here, and nextPlayer is then skipped.
						if (player.getCardSize() == 0) {
							roundFinished = true;
							finishRound(false);
						}
					}
					if (player.getCardSize() != 0) {
						nextPlayer(false);
					}
				}
			}
		}, 1.5f);
		
	}

	/**
	 * Stops the seat timers, clears isRoundStarted, drops pending bot moves by replacing
	 * botMoveTimer, and lets the score board score the round with activePlayer as the last seat
	 * that moved.
	 */
	void finishRound(boolean isLocked) {
		try {
			for (DominoPlayer player : players) {
				player.stopTimer();
			}
			isRoundStarted = false;
			botMoveTimer.stop();
			botMoveTimer = new Timer();
			scoreBoard.addScores(activePlayer);
		} catch (Exception e) {
			saveErrorLog(e, "finishRound", true);
		}
	}

	@Override
	public void update() {
		camera.update();
	}

	@Override
	public void render(SpriteBatch batch) {
		try {
			batch.setProjectionMatrix(camera.combined);
			stage.act();
			stage.draw();
			batch.begin();
			if (cardList != null) {
				cardList.render(batch);
			}
			if (istaka != null) {
				istaka.update();
			}
			if (dTable != null) {
				dTable.render(batch);
			}
			if (scoreBoard != null) {
				scoreBoard.render();
			}
			for (DominoPlayer mPlayer : players) {
				mPlayer.render(batch);
			}
			batch.end();
		} catch (Exception ex) {
			saveErrorLog(ex, "dominoScreenRender", true);
		}
	}
	
	/**
	 * Marks a dialog as open if the chat, score board, info box or any seat shows one.
	 */
	void checkDialogOpened(){
		boolean isDialogOpened = false;
		if(chatFrame != null && chatFrame.isOnScreen())
			isDialogOpened = true;
		if(scoreBoard.isOnScreen())
			isDialogOpened = true;
		if(infoBox != null && infoBox.isOnScreen())
			isDialogOpened = true;
		for(DominoPlayer player : players){
			if(player.isOnScreen()){
				isDialogOpened = true;
			}
		}
		setDialogOnScreen(isDialogOpened, null);
	}

	/**
	 * Logs through the web service; a render failure leaves the game at once, while other
	 * failures, when showError is true, show a dialog whose answer leaves.
	 */
	void saveErrorLog(Exception ex, String method, boolean showError){
		fWebService ws = new fWebService();
		ws.saveErrorLog(ex, method);
		if(method.equals("dominoScreenRender")){
			leaveGame(true);
		}
		else if(showError){
			DialogWindow dlg = new DialogWindow(stage, strings.get("saloon.gettingerror"), 0f);
			dlg.setAnswerYes(true);
			dlg.setYes(new byEvent() {
				@Override
				public void callback(Object obj) {
					leaveGame(true);
				}
			});
		}
	}
	
	@Override
	public void resize(int width, int height) {
		camera.resize();
		byCardGames.ACTUALHEIGHT = camera.getVirtualHeight();
		byCardGames.ACTUALWIDTH = camera.getVirtualWidth();
		stage.setViewport(new FillViewport(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT, camera));
		stage.getViewport().setCamera(camera);
		stage.getViewport().update(width, height);
		createForm();
	}

	@Override
	public void dispose() {
		turnSound.dispose();
		if (client != null)
			client.clearReceivedListener();
		for(int i =0; i< players.size; i++){
			players.get(i).dispose();
		}
		// Pending bot moves, move and pass countdowns and a bot's leave must not fire on a left table.
		botMoveTimer.stop();
		if(timerMove != null) timerMove.stop();
		if(timerPas != null) timerPas.stop();
		if(timerBotLeave != null) timerBotLeave.stop();
		stage.clear();
		stage.dispose();
	}

	@Override
	public void pause() {
		System.out.println("paused");
	}

	@Override
	public void resume() {
		System.out.println("resume");
	}

	/**
	 * The single listener that createOnlineItems registers; dispose clears the client's listeners.
	 */
	kyReceived receivedObj;
	
	@Override
	public kyClient getClient() {
		return client;
	}

	@Override
	public void addActor(Actor actor) {
	}

	boolean dialogOnScreen = false;
	byWindow dialogWind;
	/**
	 * Opening takes effect at once; closing only takes effect after one second, through a
	 * scheduled task.
	 */
	void setDialogOnScreen(boolean dialogOnScreen, byWindow dialog){
		dialogWind = dialog;
		if(dialogOnScreen){
			this.dialogOnScreen = dialogOnScreen;
			dTable.setDialogOnScreen(dialogOnScreen);
		}
		else{
			final boolean dOnScreen = dialogOnScreen;
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					DominoScreen.this.dialogOnScreen = dOnScreen;
					dTable.setDialogOnScreen(dOnScreen);
				}
			}, 1);
		}
	}
	
	/**
	 * Closes the first open chat, the score board when it is set to close, or any other open
	 * window, in stage order; GameInfoBox is never closed this way. With nothing closed, it asks
	 * whether to leave.
	 */
	void backKeyPressed(){
		boolean isClosable = true;
		for(Actor actor : stage.getActors()){
			if(actor instanceof ChatFrame){
				ChatFrame chat = (ChatFrame)actor;
				if(chat.isWindowOnScreen()){
					isClosable = false;
					chat.closeWindow();
					break;
				}
			}
			else if(actor instanceof ScoreBoard){
				ScoreBoard sbd = (ScoreBoard)actor;
				if(sbd.isWindowOnScreen() && sbd.isWindowSetToClose()){
					isClosable = false;
					sbd.hideDialog(false);
					break;
				}
			}
			else if(actor instanceof GameInfoBox){
				GameInfoBox gdb = (GameInfoBox)actor;
				gdb.isWindowOnScreen();
			}
			else if(actor instanceof byWindow){
				byWindow window = (byWindow)actor;
				if(window.isWindowOnScreen()){
					isClosable = false;
					window.closeWindow();
					break;
				}
			}
		}
		if(isClosable){
			closeGameEvent();
		}
	}
	
	/**
	 * The question differs depending on whether a game has started; yes leaves, and no clears the
	 * dialog flag.
	 */
	void closeGameEvent(){
		String msg = strings.get("exitDialog.message");
		if(!isGameStarted){
			msg = strings.get("exitDialog.message2");
		}
		DialogWindow exitDlg = new DialogWindow(stage, msg, true);
		setDialogOnScreen(true, exitDlg);
		exitDlg.setYes(new byEvent() {
			@Override
			public void callback(Object obj) {
				leaveGame(false);
			}
		});
		exitDlg.setNo(new byEvent() {
			@Override
			public void callback(Object obj) {
				setDialogOnScreen(false, null);
			}
		});
	}

	/**
	 * Used for one joinRoom call in startNewGame, then reset.
	 */
	int roomNrToJoin = 0;
	int requestedPlayerIndex = -1;

	public void setGameProperties(boolean isOnline, String dominoType, int tilesCount, int playerCount, int gamePoints, boolean isPaired,
			long betAmount, int roomNr, boolean isPrivateTable) {
		// This overload requests seat -1.
		this.setGameProperties(isOnline, dominoType, tilesCount, playerCount, gamePoints, isPaired, betAmount, roomNr, -1, isPrivateTable);
	}

	/**
	 * Must run before create for the form to see the mode. canDraw follows dominoType, the screen
	 * name gets a "Solo" suffix offline, and offline also starts loading an interstitial ad.
	 */
	public void setGameProperties(boolean isOnline, String dominoType, int tilesCount, int playerCount, int gamePoints, boolean isPaired,
			long betAmount, int roomNr, int requestedPlayerIndex, boolean isPrivateTable) {
		this.isOnline = isOnline;
		this.dominoType = dominoType;
		canDraw = dominoType.equals("draw");
		this.tilesCount = tilesCount;
		this.playerCount = playerCount;
		this.gamePoints = gamePoints;
		this.isPaired = isPaired;
		this.betAmount = betAmount;
		roomNrToJoin = roomNr;
		this.requestedPlayerIndex = requestedPlayerIndex;
		this.isPrivateTable = isPrivateTable;
		byCardGames.isGameOnlineStarted = isOnline;
		byCardGames.adsController.setTrackerScreenName("com.by.games.domino.screen.DominoScreen" + (isOnline ? "" : "Solo"));
		if (!isOnline) {
			byCardGames.adsController.initializeAd("INTERSTITIAL");
		}
	}

	// Handles messages of the JSON text protocol (JOINROOM, JOINED, STARTROUND).
	void messageReceived(int nMsgId, String strMessage) {
		JsonReader jReader = new JsonReader();
		JsonValue jsonObj = jReader.parse(strMessage);
		String strMessageType = jsonObj.getString("msgType");
		if (strMessageType.equals("JOINROOM")) {
			// Only the string "1" makes this client dealer; other values leave the flag as it was.
			if ("1".equals(jsonObj.get("isDealer").asString()))
				isDealer = true;
			playerIndex = Integer.parseInt(jsonObj.get("playerIndex").asString());
			Iterator<JsonValue> itPlayerList = jsonObj.get("players").iterator();
			while (itPlayerList.hasNext()) {
				JsonValue joinRoom = itPlayerList.next();
				int inPlayerIndex = joinRoom.getInt("playerIndex");
				String strClientID = joinRoom.getString("clientId");
				// Each listed player's client id becomes the name of the mapped seat.
				int iIndex = getPlayerIndex(inPlayerIndex);
				System.out.println(iIndex);
				DominoPlayer mPlayer = players.get(iIndex);
				mPlayer.setPlayerName(strClientID);
			}
		} else if (strMessageType.equals("JOINED")) {
			String strClientID = jsonObj.get("clientID").asString();
			int inPlayerIndex = Integer.parseInt(jsonObj.get("playerIndex").asString());
			System.out.println(jsonObj.get("playerIndex").asString());
			if (inPlayerIndex != -1) {
				inPlayerIndex = getPlayerIndex(inPlayerIndex);
				players.get(inPlayerIndex).setPlayerName(strClientID);
			}
			Gdx.app.log("dd", "oyun basladi. " + inPlayerIndex);
			Gdx.app.log("dd", String.valueOf(isDealer));
			// The client with seat 0 deals once someone joins.
			if (playerIndex == 0) {
				startNewRound();
			}
		} else if (strMessageType.equals("STARTROUND")) {
			// Resets the round, then gives each listed seat the tiles named by their numbers;
			// tiles not found in the deck are skipped.
			resetBeforeRound();
			JsonValue players = jsonObj.get("players");
			Gdx.app.log("dd", Integer.toString(playerIndex));
			lblMsg.setText(strMessage);
			Iterator<JsonValue> itPlayers = players.iterator();
			while (itPlayers.hasNext()) {
				JsonValue player = itPlayers.next();
				int inPlayerIndex = player.getInt("playerIndex");
				DominoPlayer mPlayer = this.players.get(inPlayerIndex);
				Gdx.app.log("dd", Integer.toString(inPlayerIndex));
				JsonValue cards = player.get("cards");
				lblMsg.setText("" + inPlayerIndex + cards.size);
				Iterator<JsonValue> itPlayerCards = cards.iterator();
				while (itPlayerCards.hasNext()) {
					JsonValue card = itPlayerCards.next();
					int leftNm = card.getInt("leftNm");
					int rightNm = card.getInt("rightNm");
					DominoCard dc = cardList.getDominoCard(leftNm, rightNm);
					if (dc != null) {
						lblMsg.setText("" + inPlayerIndex + ".Added:" + leftNm + "." + rightNm);
						mPlayer.addDominoCard(dc);
					} else {
						lblMsg.setText("NotExist:" + leftNm + "." + rightNm);
					}
				}
			}
		}
	}

}
