/*
 * Runs the startup login flow: it shows a logo and loading bar, checks for internet, then asks the
 * web service for server status, and finally logs the stored player in or shows login buttons
 * before moving to MainScreen. Each step is driven by replies from fWebService, which all arrive
 * in webServResponse and pick the next step. The chain is checkInternetConnection, then
 * CheckServerStatus, then checkUserRole, which either sends a login request or builds the form.
 * formCreated makes sure the button form or update dialog is built at most once. The shared
 * byCardGames flags (hasInternet, isServiceOnline) decide every later branch.
 */
package com.by.games.domino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.by.games.AdHelper;
import com.by.games.byCardGames;
import com.by.games.camera.OrthoCamera;
import com.by.games.controls.DialogWindow;
import com.by.games.controls.ProcessingWindow;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byTask;
import com.by.games.controls.byTimer;
import com.by.games.controls.byWindow;
import com.by.games.controls.cTextButton;
import com.by.games.domino.window.PlayerLoginBox;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.facebook.byFacebook;
import com.by.games.facebook.byFacebookListener;
import com.by.games.portclient.kyClient;
import com.by.games.sData;

public class LoginScreen extends Screen {
	ProgressBar bar;
	Skin skin;
	fWebService webServ;	
	
	I18NBundle strings;
	ScreenViewport viewPort;
	private OrthoCamera camera;
	Stage stage;	
	byTimer timerBarFinish;
	
	Table tblBar;
	Label lblBarTitle;

    cTextButton btnFacebook;
    cTextButton btnGuest;
	
    boolean formCreated = false;
    int barValue = 0;	
    byTimer timerBar;
    
    ProcessingWindow procWind;
    
	@Override
	public void create () {
		// With exceptions off, a missing key gives back a "???key???" style string instead of
		// throwing; webServResponse depends on this to fall back to the raw error code.
		I18NBundle.setExceptionOnMissingKey(false);
		strings = bySharedClass.getBundle();

		camera = new OrthoCamera();
		stage = new Stage();
		
		viewPort=new ScreenViewport();
		viewPort.setCamera(camera);
		viewPort.setScreenHeight(byCardGames.HEIGHT);
		viewPort.setScreenWidth(byCardGames.WIDTH);
		stage.setViewport(viewPort);
        // resize must run before any actor is placed, because it sets
        // byCardGames.ACTUALWIDTH/ACTUALHEIGHT from the camera, and every layout below centres on
        // those values.
        this.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());	

        byCardGames.adsController.setTrackerScreenName("com.by.games.domino.screen.LoginScreen");
        
		setBackGround();		

		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);		
		// touchDown passes the touch point to every byWindow on the stage. It returns false so it
		// never claims the touch. keyDown sends ESCAPE and the Android BACK key to backKeyPressed.
		stage.addListener(new InputListener() {			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			        for (Actor actor :stage.getActors()) {
			            if (actor instanceof byWindow)
			            	((byWindow)actor).touchDown(x,y);
			        }	
				return false;
			}
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode==Input.Keys.ESCAPE||keycode==Input.Keys.BACK){
					LoginScreen.this.backKeyPressed();
					return false;
				}		
				return false;
			}
		});	
		
		createProgressBar();
						
        webServ = new fWebService();
		
        webServ.addResponseListener(new ResponseListener(){
  		  
  		  @Override
  		  public void response(String webServiceName, boolean success, String result, XmlReader.Element xml) {
 			 LoginScreen.this.webServResponse(webServiceName, success, result, xml);
  		  }
  	  });
        
        // Starts the reply chain; nothing past the animated bar happens until the
        // "checkInternetConnection" reply reaches webServResponse.
        webServ.checkInternetConnection();        
		
	}//create	
	
	/**
	 * Builds the three-button row. It is called only through checkAndCreateForm or the bar's flow,
	 * so it runs once per screen.
	 */
	void createForm() {
		btnGuest=new cTextButton(strings.get("main.btnGuest"), "wood-main");
		cTextButton btnLogin=new cTextButton(strings.get("main.btnLogin"),"wood-main");	
		btnFacebook=new cTextButton(strings.get("main.btnFacebook"), "wood-main");
		btnFacebook.setSize(210, 50);
		btnFacebook.setImage("images/buttons/facebook.png");
		
		btnLogin.setSize(180, 50);
		btnLogin.setImage("images/buttons/user-btn.png");
		
		btnGuest.setSize(190, 50);
		btnGuest.setImage("images/buttons/guest-btn.png");
		// The login button is shown only when the service answered the status check; its click
		// handler checks the same flag again.
		btnLogin.setVisible(byCardGames.isServiceOnline);
		Table tbl=new Table(skin);
		tbl.add(btnFacebook).padRight(30);		
		tbl.add(btnLogin).padRight(30);		
		tbl.add(btnGuest);
		tbl.setBounds(0,100, byCardGames.ACTUALWIDTH, 50);
		stage.addActor(tbl);

		btnGuest.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				// When the service is offline, a guest goes straight to MainScreen without any
				// server account.
				if (byCardGames.isServiceOnline)				
					createGuest();
				else
					toMainScreen();
			}
		});		
		btnLogin.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				if (byCardGames.isServiceOnline)
				{
					PlayerLoginBox playerLoginBox = new PlayerLoginBox();
					stage.addActor(playerLoginBox);		
				}
			}
		});	
		btnFacebook.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				facebookLogin();
			}
		});	
	}//createForm
	
	/**
	 * Without internet it returns silently, with no dialog. Otherwise it shows the processing
	 * window and waits for the byFacebook callback.
	 */
	void facebookLogin() {
		if (!byCardGames.hasInternet)
			return;
		
		showProcessing();
		byFacebook facebook = new byFacebook();
		facebook.setFacebookListener(new byFacebookListener()
		{
			@Override
			public void response (boolean success, Object data)
			{
				// Every callback first clears the processing window, so the buttons become
				// touchable again whatever the outcome.
				hideProcessing();

				if (success)
				{
					Preferences prefs = Gdx.app.getPreferences("userProfile");
					Preferences fbPrefs = Gdx.app.getPreferences(".fbSession");
					
					if (byCardGames.isServiceOnline)
					{
						// The save inputs come from a fresh byFacebook instance, not the
						// listener's data. The LoginWithFacebook reply is handled in the final
						// else branch of webServResponse.
						fParams inputs = new byFacebook().getFacebookSaveInputs();						
						showProcessing();
						webServ.execWebService ("LoginWithFacebook",inputs, true);		
					}
					else
					{
						// In offline mode the only profile change is copying the stored fbName
						// into displayName.
						prefs.putString("displayName", fbPrefs.getString("fbName"));
						prefs.flush();

						toMainScreen();
					}
				}
				else
				{					
					if (data != null)
						bySharedClass.showDialogMsg(stage, data.toString(), 0);
					// A failed login falls back to the button form; the formCreated guard stops it
					// from being built twice when the form already exists.
					checkAndCreateForm();
				}
			}
		});
				
		try {
			facebook.getLogin();
		} catch (Exception e) {
			// Exceptions thrown by getLogin are shown as a dialog with the exception message.
			bySharedClass.showDialogMsg(stage, e.getMessage(), 0);
		}		
	}//facebookLogin

	void saveOfflineData() {	
		Preferences prefs = Gdx.app.getPreferences("userProfile");
		String playerCode = prefs.getString("playerCode");
		
		fParams inputs = new fParams();
		inputs.add("PlayerCode",  playerCode);
		inputs.add("PlayerID",  Long.toString(prefs.getLong("playerID")));
		inputs.add("Language",  sData.getLanguage());
		inputs.add("AppTypeName",  Gdx.app.getType().name());
		inputs.add("AppVersion", byCardGames.appVersNr);
		inputs.add("GamePlayed",  prefs.getInteger("gamePlayed",0));
		inputs.add("GameWin", prefs.getInteger("gameWin",0));
		inputs.add("GameLost",  prefs.getInteger("gameLost",0));
		inputs.add("GameLeaved",  prefs.getInteger("gameLeaved",0));
		inputs.add("TotalPoints", prefs.getInteger("TotalPoints",0));
		inputs.add("TotalCoins", prefs.getLong("coins",0L));
	}//saveOfflineData 
	
	/**
	 * Chooses how to resume a saved session once the service is known to be online. The role comes
	 * from "loginType", falling back to "playerRole" and then 0. For example, a saved code with
	 * role 1 sends LoginPlayerCode, role 2 retries the byFacebook login, and role 0 or no saved
	 * code shows the form.
	 */
	void checkUserRole() {
		boolean createform = false;
		Preferences prefs = Gdx.app.getPreferences("userProfile");
		String playerCode = prefs.getString("playerCode");		
		if(!playerCode.isEmpty()) {
			int playerRole = prefs.getInteger("loginType", prefs.getInteger("playerRole",0));
			if(playerRole==1) {
				fParams inputs = new fParams();
				inputs.add("PlayerCode",  playerCode);
				inputs.add("PlayerID",  Long.toString(prefs.getLong("playerID")));
				inputs.add("Language",  sData.getLanguage());
				inputs.add("AppTypeName",  Gdx.app.getType().name());
				inputs.add("AppVersion", byCardGames.appVersNr);
				webServ.execWebService("LoginPlayerCode", inputs, true);
			} else if(playerRole==2) {				
				facebookLogin();
			} else
				createform = true;
		}
		else 
			createform = true;
		
		if(createform) {
			checkAndCreateForm();
			// Animation is turned off so the bar jumps straight to its maximum of 15 instead of
			// sliding there.
			bar.setAnimateDuration(0);
			bar.setValue(15f);
		}
	}//checkUserRole

	/**
	 * Calls hideProcessing first, so at most one ProcessingWindow exists. Only the guest and
	 * byFacebook buttons are locked; the login button stays touchable.
	 */
	void showProcessing()
	{
		hideProcessing();
		
		procWind = new ProcessingWindow(stage, strings.get("main.processing"));	
			
		if (btnGuest != null)
			btnGuest.setTouchable(Touchable.disabled);
		
		if (btnFacebook != null)
			btnFacebook.setTouchable(Touchable.disabled);
	}//showProcessing

	void hideProcessing()
	{
		// The null checks let this run before createForm has built the buttons, as it does on
		// every web service reply.
		if (procWind != null)
		{
			procWind.closeWindow();
			procWind = null;
		}

		if (btnGuest != null)
			btnGuest.setTouchable(Touchable.enabled);
		
		if (btnFacebook != null)
			btnFacebook.setTouchable(Touchable.enabled);
	}//hideProcessing
	
	/**
	 * With a saved player code it logs in that player. Otherwise it asks the server to create a
	 * guest, sending the country from the JVM default locale.
	 */
	void createGuest() {
		showProcessing();

		Preferences prefs = Gdx.app.getPreferences("userProfile");	
		String playerCode=prefs.getString("playerCode");
		fParams inputs = new fParams();
		
		if(!playerCode.isEmpty()) {
			inputs.add("PlayerCode",  playerCode);
			inputs.add("PlayerID",  Long.toString(prefs.getLong("playerID")));
			inputs.add("Language", sData.getLanguage());
			inputs.add("AppTypeName", Gdx.app.getType().name());
			inputs.add("AppVersion", byCardGames.appVersNr);
			webServ.execWebService("LoginPlayerCode", inputs, true);
		} else {
			inputs.add("Country", java.util.Locale.getDefault().getCountry());
			inputs.add("Language",  sData.getLanguage());
			inputs.add("AppTypeName",  Gdx.app.getType().name());
			inputs.add("AppVersion", byCardGames.appVersNr);
			webServ.execWebService("CreateGuest", inputs, true);
		}
		
	}//createGuest

	void checkAndCreateForm() {		
		// The flag is set before any branch, so even the no-internet jump to MainScreen counts as
		// the form having been created.
		if(formCreated) return;
		formCreated=true;
		tblBar.setVisible(false);

		if(!byCardGames.hasInternet) { //NO INTERNET
			ScreenManager.setScreen(new MainScreen());
		}
		else
			createForm();
	}

	/**
	 * Branches on the service name. Any name other than the two status checks is treated as a
	 * login reply: LoginPlayerCode, CreateGuest or LoginWithFacebook.
	 */
	void webServResponse(String webServiceName, boolean success, String errorCode, XmlReader.Element xml) {
		hideProcessing();
		if(webServiceName=="checkInternetConnection") {
			// Moves the bar to 5 of 15 once connectivity is known. The timer may already have
			// pushed it further.
			bar.setValue(5);
			byCardGames.hasInternet = success;
		
			if (success)
			{
				lblBarTitle.setText(strings.get("main.loading"));
				webServ.checkIsServerOnline();
			}
			else
			{
				checkAndCreateForm();
				bar.setAnimateDuration(0);
				bar.setValue(15f);
			}
		} else if(webServiceName=="CheckServerStatus") {			
			timerBar.stop();
			bar.setAnimateDuration(0);
			bar.setValue(15f);
			byCardGames.isServiceOnline = success;			
			
			if (success)
			{
				// Each read carries a default, so a reply missing a tag still fills the
				// byCardGames globals, such as TCP port 50001.
				byCardGames.isServerOnline = xml.getBoolean ("IsServerOnline", false);
				byCardGames.gameTCPPortURL = xml.get ("TCPServerURL", "127.0.0.1");
				byCardGames.gameTCPPort = xml.getInt ("TCPServerPort", 50001);

				byCardGames.mainBannerAdNetworks = xml.get ("MainBannerAdNetworks", "ADMOB");
				byCardGames.lobbyBannerAdNetworks = xml.get ("LobbyBannerAdNetworks", "ADMOB");
				
				String appVersNr = xml.get ("APPVersNr", "1.0.1");				
				// Only a version mismatch combined with MustToVersUpdate true blocks the flow. The
				// early return also skips setPlayerID, saveOfflineGames and checkUserRole.
				if  (!byCardGames.appVersNr.equals (appVersNr) && xml.getBoolean  ("MustToVersUpdate", false))
				{
					createVersNumberDialog ();
					return;
				}

				AdHelper.adNetworks = xml.getChildByName ("AdNetworks");
				
				if (!byCardGames.isServerOnline)
				{
					String offlineMsg = xml.get ("ServerOfflineInfo", "");
					String lang = bySharedClass.getLanguageCode ();
					// Starts with the generic ServerOfflineInfo text, then swaps it for the first
					// ServerOfflineMsg whose LanguageCode matches the app language.
					for (XmlReader.Element msg : xml.getChildrenByNameRecursively ("ServerOfflineMsg"))
					{
						if (!msg.get("LanguageCode").equals (lang))
							continue;

						offlineMsg = msg.get ("ServerOfflineInfo");
						break;
					}

					byCardGames.serverOfflineMsg = offlineMsg;
				}
			}
			else
				bySharedClass.showDialogMsg (stage, strings.get("main.serviceoffline"), 10);

			sData.setPlayerID ();
			new bySharedClass ().saveOfflineGames ();

			bar.setAnimateDuration(0);
			bar.setValue(15f);
			
			if(byCardGames.isServiceOnline) {				
				checkUserRole();		
			}
			else {
				checkAndCreateForm();
				bar.setAnimateDuration(0);
				bar.setValue(15f);
			}
		} else {
			if(success) {								
				bySharedClass.saveLoginResult(xml);				
				sData.setPlayerID ();
				toMainScreen();
			} else {
				// When the server rejects the stored credentials, the whole profile is wiped and
				// createGuest runs again. With playerCode now empty, that call takes the
				// CreateGuest branch.
				if(errorCode.equals("PLAYERPARAMSWRONG")) {
					Preferences prefs = Gdx.app.getPreferences("userProfile");
					prefs.clear();
					prefs.flush();
					createGuest();
				}
				else {
					String errMsg = strings.get("msgs."+errorCode);
					// A missing "msgs." key comes back as a "???" string, so the raw server code
					// is shown instead; for example, an unknown code "X" shows "X".
					errMsg=(errMsg.startsWith("???")) ? errorCode : errMsg;
					bySharedClass.showDialogMsg(stage,	"Hata al\ufffdnd\ufffd. "+errMsg, 4);
					checkAndCreateForm();
				}
			}
		}
	}//webServResponse
	
	/**
	 * Setting formCreated here stops the login buttons from ever appearing over the update prompt.
	 * The only way forward is the update button, which opens a store page chosen by the platform
	 * type name and then exits the app.
	 */
	void createVersNumberDialog () {
		formCreated = true;
		tblBar.setVisible(false);
		
		Table tbl = new Table (skin);
		tbl.add (new Label (strings.get("main.updateInfo"), skin));
		tbl.row ().padTop (20);
		stage.addActor(tbl);		
		tbl.setBounds(byCardGames.ACTUALWIDTH/2f-200, 45,400, 100);
		
		TextButton btnUpdate = new TextButton (strings.get("main.btnUpdate"), skin, "wood");
		tbl.add (btnUpdate).size (140, 40);		
		btnUpdate.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				if (Gdx.app.getType().name ().equals ("iOS"))
					Gdx.net.openURI("https://itunes.apple.com/us/app/idYOUR_APP_ID");
				else
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.by.games.android");
				Gdx.app.exit ();
			}
		});		
	
	}//createVersNumberDialog
	
	Skin bgSkin;

	void createProgressBar() {
		Texture texture = byCardGames.assets.get("dominocards/logo-main.png", Texture.class);		
		Image imgLogo = new Image (texture);
		
		imgLogo.setPosition(byCardGames.ACTUALWIDTH/2f-imgLogo.getPrefWidth()/2, 220);
		stage.addActor (imgLogo);
		
		// A 10×10 white texture is kept in bgSkin so it can be tinted into drawables; disposing
		// bgSkin in dispose releases it.
		bgSkin = new Skin ();		
		Pixmap pixmap = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		bgSkin.add("white",  new Texture(pixmap));
		pixmap.dispose();

		TextureRegion dotReg = new TextureRegion (byCardGames.assets.get("dominocards/pb-green.png", Texture.class));
		// The green region is cut to 42 pixels high to match the bar's 42-pixel bounds set below.
		dotReg.setRegionHeight (42);
		TextureRegionDrawable dotDrw = new TextureRegionDrawable(dotReg);

		// transparent background, green fill as knob
		ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle(bgSkin.newDrawable("white", new Color(1, 1, 1, 0)), dotDrw);
		// Using the knob drawable as knobBefore fills the whole span up to the value, not just a
		// marker.
		style.knobBefore = style.knob;
		
		// The range is 0 to 15 in steps of 1; 15 means loading is finished.
		bar = new ProgressBar(0,15,1,false,style);
		bar.setAnimateDuration(1f);
				
		skin = byControlsHelper.getSkin();
		tblBar=new Table(skin);
		lblBarTitle=new Label(strings.get("main.loading"),skin);
		tblBar.add(lblBarTitle);
		tblBar.row();
	
		Group grpBar = new Group ();
		grpBar.addActor (bar);
		bar.setBounds (4,4,442,42);

		Image barBg = new Image (byCardGames.assets.get("images/loadbarbg2.png", Texture.class));
		barBg.setBounds (0, 0, 450, 50);
		// The background image is added after the bar, so it is drawn over it. The bar sits 4
		// pixels inside the 450×50 frame.
		grpBar.addActor (barBg);
		
		tblBar.add (grpBar).width(450).height (50);
		tblBar.setSize(450, 100);
		tblBar.setPosition(byCardGames.ACTUALWIDTH/2f-225, 10);
		stage.addActor(tblBar);
		
		timerBar=new byTimer();
		byTask timerTask=new byTask();
		timerTask.setRunEvent(new byEvent(){
			public void callback(Object sender){
				barValue+=1;
				bar.setValue(barValue);
				// The timer ticks every 0.25 s starting at once, so the tenth tick, at about 2.25
				// s, sets 10 and stops it. Only a server reply can fill the bar to 15.
				if(barValue>9) {
					timerBar.stop();
				}
			}
		});
		
		timerBar.scheduleTask(timerTask,0f,0.25f);
		
	}//createProgressBar	
		
	void toMainScreen(){
		ScreenManager.setScreen(new MainScreen());
	}//toMainScreen
	
	void setBackGround() {
		Texture texture = byCardGames.assets.get("dominocards/arka.png", Texture.class);
		// Repeat wrap together with a region sized WIDTH×HEIGHT, larger than the texture, tiles
		// the texture across the screen. It is added first, so it stays behind every other actor.
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		TextureRegion region = new TextureRegion(texture);
		region.setRegion(0, 0, byCardGames.WIDTH, byCardGames.HEIGHT);
		TextureRegionDrawable treg = new TextureRegionDrawable(region);
		Image backGround = new Image();
		backGround.setDrawable(treg);
		backGround.setSize(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT);
		stage.addActor(backGround);
	}//setBackGround
	
	/**
	 * Back closes only the first byWindow that is on screen. The exit confirmation appears only
	 * when no window was open.
	 */
	void backKeyPressed() {
		boolean shouldClose = true;		
		for (Actor actor : stage.getActors()) {
			if (!(actor instanceof byWindow))
				continue;
			byWindow window = (byWindow) actor;
			if (window.isWindowOnScreen()) {
				window.closeWindow();
				shouldClose = false;
				break;
			}//if
		}//for
		if (shouldClose)
			closeGameEvent();
	}//backKeyPressed

	void closeGameEvent() {
		DialogWindow dlgWnd = new DialogWindow(stage, strings.get("exitDialog.message3"), true);
		dlgWnd.setYes(new byEvent() {
			public void callback(Object sender) {
				Gdx.app.exit();
			}
		});
	}//closeGameEvent
	
	@Override
	public void render(SpriteBatch batch) {
		stage.act();
		stage.draw();					
	}//render

	@Override
	public void update() {}
	
	@Override
    public void resize(int width, int height) {  
        // camera.resize works out the virtual size. The globals and a new FillViewport are then
        // rebuilt from it, so earlier layout math uses the size from that call.
        camera.resize();     
        byCardGames.ACTUALHEIGHT = camera.getVirtualHeight();
        byCardGames.ACTUALWIDTH = camera.getVirtualWidth();   
        stage.setViewport(new FillViewport(byCardGames.ACTUALWIDTH, byCardGames.ACTUALHEIGHT, camera));
        stage.getViewport().setCamera(camera);
        stage.getViewport().update(width,  height);
    }//resize
	
	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public kyClient getClient() {
		return null;
	}//getClient
	
	@Override
	public void dispose() {
		stage.clear();
		stage.dispose();
		if (bgSkin != null) bgSkin.dispose();
	}//dispose
	
	@Override
	public void addActor(Actor actor) {
		// The guard lets callers add actors before create has built the stage.
		if (stage != null)
			stage.addActor(actor);
	}//addActor

}
