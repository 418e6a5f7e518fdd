/*
 * The libGDX application entry point. It keeps global game state in static fields that other
 * classes read, such as asset and ad settings, server endpoints and screen sizes. The constructor
 * installs the platform controller. create sets up rendering and Facebook, then opens the login
 * screen. Each later lifecycle callback is forwarded to the screen that ScreenManager currently
 * holds.
 */
package com.by.games;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.by.games.controls.byAssetManager;
import com.by.games.controls.byControlsHelper;
import com.by.games.domino.screen.LoginScreen;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.facebook.GDXFacebook;
import com.by.games.facebook.GDXFacebookSystem;

import java.util.Date;

public class byCardGames extends ApplicationAdapter {
    SpriteBatch batch;
    public static byAssetManager assets = new byAssetManager();
    public static GameController adsController;
    public static String gameServiceURL = "http://api.example/GameService.asmx";
    public static boolean isServerOnline = false;
    public static boolean isServiceOnline = false;
    public static String appVersNr = "1.0.1";
    public static String gameTCPPortURL = "127.0.0.1";
    public static int gameTCPPort = 50001;
    public static String serverOfflineMsg = "";
    public static boolean isMsgShowed = false;
    public static boolean isGameOnlineStarted = false;
    /**
     * Pipe-separated network codes that AdHelper rotates through for banners on non-Lobby screens.
     */
    public static String mainBannerAdNetworks = "ADMOB";
    public static String lobbyBannerAdNetworks = "ADMOB";
    public static Date lastAdWinTime;
    public static boolean hasInternet;
    public static int WIDTH=940,HEIGHT=520;
    /**
     * AdHelper uses this to right-align non-Lobby banners.
     */
    public static float ACTUALWIDTH=940f;
    public static float ACTUALHEIGHT=520f;

    public static GDXFacebook fLogin;

    public byCardGames()
    {
        this(null);
    }

    /**
     * A null controller is replaced by DummyAdsController, so adsController is never null after
     * construction.
     */
    public byCardGames(GameController _adsController)
    {
        byCardGames.adsController = _adsController;

        if(_adsController == null)
            byCardGames.adsController = new DummyAdsController();
    }

    /**
     * Passing null installs the default Facebook system with MyFacebookConfig.
     */
    public  void setFacebook(GDXFacebook m_fLogin)
    {
        if(m_fLogin == null)
            fLogin = GDXFacebookSystem.install(new MyFacebookConfig());
        else
            fLogin = m_fLogin;

    }

	
	@Override
	public void create () {
        // The batch is created before any screen, because render passes it to the current screen.
        batch = new SpriteBatch();

        setFacebook(null);

        ScreenManager.setScreen(new LoginScreen());
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Every screen is updated before it is drawn. The current screen is read again before
        // rendering rather than being reused.
        if (ScreenManager.getCurrentScreen() != null) ScreenManager.getCurrentScreen().update();
        if (ScreenManager.getCurrentScreen() != null) ScreenManager.getCurrentScreen().render(batch);


	}

    @Override
    public void dispose() {
        // The screen is disposed before the shared batch it draws with.
        if (ScreenManager.getCurrentScreen() != null) ScreenManager.getCurrentScreen().dispose();
        batch.dispose();
        byControlsHelper.dispose();
    }

    @Override
    public void resize(int width, int height) {
        if (ScreenManager.getCurrentScreen() != null) ScreenManager.getCurrentScreen().resize(width, height);
    }

    @Override
    public void pause() {
        if (ScreenManager.getCurrentScreen() != null) ScreenManager.getCurrentScreen().pause();
    }

    @Override
    public void resume() {
        if (ScreenManager.getCurrentScreen() != null) ScreenManager.getCurrentScreen().resume();
    }

}
