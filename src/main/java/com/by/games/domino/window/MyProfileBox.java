/*
 * Shows a profile window with the player's name, picture, game counts, win percentage, total
 * points and a level progress bar. It first fills these from the locally stored "userProfile"
 * preferences, then the constructor ends by calling updatePlayerInfo, whose "GetPlayerProfile"
 * response rewrites the labels, recomputes the percentage and builds the progress bar inside
 * barBg. The bottom buttons depend on the stored login type: type 0 gets create-account and login
 * buttons that swap this window for another box, and any other type gets a logout button. Facebook
 * login goes through byFacebook and then the "LoginWithFacebook" web service, and on success fires
 * the updated callback before closing. A client handed to setClient is disposed on logout.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.controls.cGroupBox;
import com.by.games.controls.cProfilePicture;
import com.by.games.domino.screen.LoginScreen;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.facebook.byFacebook;
import com.by.games.facebook.byFacebookListener;
import com.by.games.portclient.kyClient;
import com.by.games.sData;

import java.text.DecimalFormat;

public class MyProfileBox extends byWindow {

	/**
	 * Set through setUpdateCoinsListener and invoked with this window only after a successful
	 * Facebook login; it may stay null, so callers check it first.
	 */
	byEvent updated;
	/**
	 * Stays null unless setClient is called; the logout handler disposes it and clears the
	 * reference.
	 */
	kyClient client;
	
	Label lblUserName;
	Label lblGamePlayed, lblGameWin, lblGameLost, lblGameLeaved, lblPercent,lblLevelPoints,lblPoints;
	Image img;
	cProfilePicture pic;
	/**
	 * Created only when the profile response arrives, so it is null until then.
	 */
	ProgressBar bar;
	/**
	 * An empty 250x30 group placed in the layout up front, which reserves the bar's row so
	 * createLevelPoints can fill it later.
	 */
	Group barBg;
	
	public MyProfileBox () {
		HEIGHT = 350;
		WIDTH = 500;
		
		// Stats and role come from "userProfile", while ".fbSession" supplies the Facebook ID used
		// for the picture; logout clears both stores.
		Preferences playerProfile = Gdx.app.getPreferences("userProfile");
		Preferences fbSession = Gdx.app.getPreferences(".fbSession");
		
		Table tblProfileBG = tblMain;
		
		int gamePlayed = playerProfile.getInteger("gamePlayed", 0);
		int gameWin = playerProfile.getInteger("gameWin", 0);
		int gameLost = playerProfile.getInteger("gameLost", 0);
		int gameLeaved = playerProfile.getInteger("gameLeaved", 0);
		lblUserName = new Label (playerProfile.getString("displayName", strings.get("profile.offlinePlayerName")), skin);
		lblGamePlayed = new Label (Integer.toString(gamePlayed), skin); 
		lblGameWin = new Label (Integer.toString(gameWin), skin);
		lblGameLost = new Label (Integer.toString(gameLost), skin);
		lblGameLeaved = new Label (Integer.toString(gameLeaved), skin);
		lblPercent = new Label ("", skin);
		// Stays empty until the web service supplies LevelPoints.
		lblLevelPoints = new Label ("", skin,"black");
		// A player with no stored total shows 500 points until the server answers.
		lblPoints = new Label (Integer.toString(playerProfile.getInteger("totalPoints", 500)), byControlsHelper.getSkin(26, Color.BLACK));
		// Must run after the played and win labels exist, because it parses their text; for
		// example, 3 wins out of 8 played gives "% 37.5".
		setPercentage();
		img = new Image();
		
		tblProfileBG.pad(20).padRight(25);
		

		Table tableHead = new Table(skin);
		String photoURL = fbSession.getString("fbID");
		pic = new cProfilePicture(photoURL);
		pic.setPlayerLevel(sData.getPlayerLevel());
		tableHead.add(pic).size(50, 50).padRight(10);
		tableHead.add(lblUserName).padRight(10);
			
		barBg = new Group();
		barBg.setSize(250, 30);

		tblProfileBG.add(tableHead).colspan(2).left().align(Align.left).padLeft(30).padRight(25).padBottom(5);
		tblProfileBG.row();
		tblProfileBG.add(barBg).left().padLeft(30).padBottom(10).height(30);
		tblProfileBG.row();
		
		Table tableContent = new Table (skin);
		cGroupBox cgbGamePlayed = new cGroupBox(strings.get("profile.gamePlayed"));
		cgbGamePlayed.add(lblGamePlayed);
		tableContent.add(cgbGamePlayed).padRight(4).height(55);
		cGroupBox cgbGamePercent = new cGroupBox(strings.get("profile.gamePercent"));
		cgbGamePercent.add(lblPercent);
		tableContent.add(cgbGamePercent).padRight(4).height(55);
		cGroupBox cgbGamePoints = new cGroupBox(strings.get("profile.gamePoints"));
		cgbGamePoints.add(lblPoints);
		tableContent.add(cgbGamePoints).height(55);
		tableContent.row().padTop(10);
		cGroupBox cgbGameWin = new cGroupBox(strings.get("profile.gameWin"));
		cgbGameWin.add(lblGameWin);
		tableContent.add(cgbGameWin).padRight(4).height(55);
		cGroupBox cgbGameLost =  new cGroupBox(strings.get("profile.gameLost"));
		cgbGameLost.add(lblGameLost);
		tableContent.add(cgbGameLost).padRight(4).height(55);
		cGroupBox cgbGameLeaved =  new cGroupBox(strings.get("profile.gameLeaved"));
		cgbGameLeaved.add(lblGameLeaved);
		tableContent.add(cgbGameLeaved).height(55);
		
		cgbGamePlayed.setFontSize(16);
		cgbGamePercent.setFontSize(16);
		cgbGamePoints.setFontSize(16);
		cgbGameWin.setFontSize(16);
		cgbGameLost.setFontSize(16);
		cgbGameLeaved.setFontSize(16);
		
		tblProfileBG.add(tableContent).colspan(2).padTop(10).padLeft(25).padRight(25);
		tblProfileBG.row();
	
		cgbGamePlayed.setTableBackGround("images/bonusBG.png");
		cgbGameWin.setTableBackGround("images/bonusBG.png");
		cgbGameLost.setTableBackGround("images/bonusBG.png");
		cgbGamePercent.setTableBackGround("images/bonusBG.png");
		cgbGameLeaved.setTableBackGround("images/bonusBG.png");
		cgbGamePoints.setTableBackGround("images/bonusBG2.png");
		
		// loginType falls back to playerRole; 0 offers account creation and login, 2 hides the Facebook button
		int iRole = playerProfile.getInteger("loginType", playerProfile.getInteger("playerRole", 0));
		Table tableBottom = new Table (skin);
		TextButton btnFacebook = new TextButton (strings.get("profile.btnFacebook"), skin, "wood");
		// Role 0 gets three buttons; both non-Facebook buttons add a new box to the same stage and
		// then close this one.
		if (iRole==0) {
			TextButton btnUserLogin = new TextButton (strings.get("profile.btnLogin"), skin, "wood");
			TextButton btnUserCreate = new TextButton (strings.get("profile.btnUserCreate"), skin, "wood");
			tableBottom.add(btnFacebook).width(140).height(35).padRight(10);
			tableBottom.add(btnUserCreate).width(140).height(35).padRight(10);
			tableBottom.add(btnUserLogin).width(140).height(35);
			
			btnUserCreate.addListener(new ClickListener () {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					NewPlayerBox box = new NewPlayerBox();
					getStage().addActor(box);
					closeWindow();
				}
			});
			btnUserLogin.addListener(new ClickListener () {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					PlayerLoginBox box = new PlayerLoginBox();
					getStage().addActor(box);
					closeWindow();
				}
			});
			
		} else {
			TextButton btnQuit = new TextButton (strings.get("profile.btnLogout"), skin, "wood");
			
			if (iRole!=2) tableBottom.add(btnFacebook).width(140).height(35).padRight(10);
			tableBottom.add(btnQuit).width(140).height(35).right();
			
			btnQuit.addListener(new ClickListener () {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Flushing after clear writes the emptied stores to storage, so the next
					// launch starts logged out.
					Preferences profile = Gdx.app.getPreferences("userProfile");
					profile.clear();
					profile.flush();
					
					Preferences session = Gdx.app.getPreferences(".fbSession");
					session.clear();
					session.flush();
					
					// Resets the shared player ID so later requests no longer refer to the
					// logged-out player.
					sData.PlayerID=0;
					if (client != null) {
						client.dispose();
						client = null;
					}
					// The login screen is set before this window removes itself.
					ScreenManager.setScreen(new LoginScreen ());
					closeWindow();
				}
			});
		}
		// The listener is attached for every role, but for role 2 the button is never added to the
		// table, so it cannot be clicked.
		btnFacebook.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				facebookLogin();
			}
		});
		
		
		tblProfileBG.add(tableBottom).colspan(2).padTop(10);
		setTableBackGround(tblProfileBG);

		// close buton
		createCloseButton();
		// Runs last, so all the labels it overwrites already exist.
		updatePlayerInfo();
	}
	
	public void setClient (kyClient _client) {
		client = _client;
	}
	
	/**
	 * Builds a bar ranging from 0 to maxPoint in steps of 1, with lvlPoints as its animated value.
	 * Actors are added in draw order: the fill first, then the frame image over it, then the level
	 * badge and the points label on top.
	 */
	void createLevelPoints (int maxPoint, int lvlPoints) {
		
		Image imgBG = new Image (byCardGames.assets.get("images/loadbarbg.png", Texture.class));
		imgBG.setBounds(0, 0, 260, 30);
		
		// A 10x10 white texture is registered as "white" so it can be tinted; here the tint is
		// fully transparent, so the bar's background shows nothing and only the frame image is
		// seen.
		Skin skin = new Skin();
		Pixmap pixmap = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		skin.add("white", new Texture(pixmap));
		pixmap.dispose();
		TextureRegion region = new TextureRegion(byCardGames.assets.get("dominocards/pb-green.png", Texture.class));
		// Trimmed to 26 pixels to match the bar's height.
		region.setRegionHeight(26);

		TextureRegionDrawable filledDrawable = new TextureRegionDrawable(region); 
		
		ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle(skin.newDrawable("white", new Color (1,1,1,0)), filledDrawable);
		// Reusing the knob drawable as knobBefore fills the bar in green from its start up to the
		// current value.
		barStyle.knobBefore = barStyle.knob;
		
		bar = new ProgressBar(0, maxPoint, 1, false, barStyle);
		// The 3,2 offset and 254x26 size keep the fill inside the 260x30 frame image.
		bar.setBounds(3, 2, 254, 26);
		bar.setAnimateDuration(1f);
		bar.setValue(lvlPoints);
		
		barBg.addActor(bar);
		barBg.addActor(imgBG);
		
		Group grpLevel = pic.getPlayerLevelBox();
		grpLevel.setX(5);
		grpLevel.setY(3);
		barBg.addActor(grpLevel);
		
		lblLevelPoints.setX(34);
		lblLevelPoints.setY(14);
		barBg.addActor(lblLevelPoints);
	}
	
	/**
	 * Does nothing while the service is offline; otherwise the listener below receives the result
	 * of fb.getLogin.
	 */
	void facebookLogin() {
		if (byCardGames.isServiceOnline) {
			byFacebook fb = new byFacebook();
			fb.setFacebookListener(new byFacebookListener() {
				@Override
				public void response(boolean success, Object data) {
					if (success) {
						fParams params = new byFacebook().getFacebookSaveInputs();
						fWebService ws = new fWebService();
						ws.addResponseListener(new ResponseListener() {
							@Override
							public void response(String funcName, boolean success, String value, XmlReader.Element root) {
								// XML processing
								if (success) {
									// Stores the server's login result and then reloads the player
									// ID from it before notifying the listener.
									bySharedClass.saveLoginResult(root);
									sData.setPlayerID();
									if (updated != null) updated.callback (MyProfileBox.this);
									MyProfileBox.this.closeWindow();
								}
							};
						});
						ws.execWebService("LoginWithFacebook", params, true);
					} else {
						// A failure with no data closes nothing and shows no message.
						if (data!=null)
							bySharedClass.showDialogMsg(MyProfileBox.this, data.toString(), 0);
					}
				}
			});
			// Exceptions thrown synchronously by getLogin are reported in a dialog instead of
			// propagating.
			try {
				fb.getLogin();
			} catch (Exception e) {
				bySharedClass.showDialogMsg(this, e.getMessage(), 0);
			}
		} 
	}
	
	/**
	 * Derives the win percentage from the label texts rather than from stored ints, so it also
	 * reflects values written by the web response.
	 */
	void setPercentage() {
		String strPlayedGame = lblGamePlayed.getText().toString();
		// Empty text counts as 0; text that is not an integer makes parseInt throw
		// NumberFormatException.
		if (strPlayedGame.isEmpty()) strPlayedGame = "0";
		String strGameWin = lblGameWin.getText().toString();
		if (strGameWin.isEmpty()) strGameWin = "0";
		
		int played = Integer.parseInt(strPlayedGame), win=Integer.parseInt(strGameWin);
		double percentage = 0;
		// Zero games played leaves the percentage at 0 and shows "% 0", avoiding a division by
		// zero.
		if (played!=0) {
			// For 2 wins out of 3 played this gives 66.666..., and the format below rounds it to
			// "66.67".
			percentage = win * 100f / played; 
		}
			
		DecimalFormat df = new DecimalFormat("###.##");
		lblPercent.setText("% " + df.format(percentage));
	}
	
	void updatePlayerInfo() {
		
		// Without internet no request is sent, and the values read from preferences stay on
		// screen.
		if (!byCardGames.hasInternet) return;
		
		fParams params = new fParams();
		params.add("PlayerID", ""+sData.PlayerID);
		
		fWebService ws = new fWebService();
		ws.addResponseListener(new ResponseListener() {
        	@Override
        	public void response(String funcName, boolean success, String value, XmlReader.Element root) {
        		if (success) {
        			// Each label is overwritten with the server's text; setPercentage then parses
        			// the new played and win values.
        			lblUserName.setText (root.get("DisplayName"));
        			lblPoints.setText (root.get("TotalPoints"));
        			lblGamePlayed.setText(root.get("GamePlayed"));
    				lblGameWin.setText(root.get("GameWin"));
    				lblGameLost.setText(root.get("GameLost"));
    				lblGameLeaved.setText(root.get("GameLeaved"));
    				lblLevelPoints.setText(root.get("LevelPoints"));
    				setPercentage();
    				// NewLevelPoints becomes the bar's maximum and LevelPoints its current value.
    				createLevelPoints(root.getInt("NewLevelPoints"), root.getInt("LevelPoints"));
                } 
        	}
        });
		ws.execWebService("GetPlayerProfile", params, true);
	}
	
	public void setUpdateCoinsListener (byEvent event) {
		updated = event;
	}

	@Override
	public void closeWindow() {
		remove();
	}
}
