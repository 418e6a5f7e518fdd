/*
 * Hosts the libGDX card game in an Android activity and answers the game's GameController calls
 * for ads, connectivity, purchases, analytics and background alerts. onCreate builds the game
 * view, then setupAds creates two banners and an AdMob interstitial; the banners are stacked over
 * the view in a RelativeLayout, and the Flurry interstitial is created after the Flurry agent is
 * initialised. The paused flag, set by onPause and cleared by onResume, decides in
 * postTaggedRunnable whether game events raise a notification. Each notification for a turn or
 * game start arms timerClose, which disconnects the client if the activity is still paused when it
 * fires.
 */
package com.by.games.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.by.games.GameController;
import com.by.games.android.util.byAppInPurchase;
import com.by.games.byCardGames;
import com.by.games.controls.byEvent;
import com.by.games.controls.byPurchaseEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.portclient.kyClient;
import com.by.games.sData;
import com.by.games.server.objects.Packet;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidLauncher extends AndroidApplication implements GameController {

	private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

	InterstitialAd mInterstitialAd;
	byAppInPurchase appInPurch;
	/**
	 * Written on the UI thread by onPause and onResume, and read both by postTaggedRunnable and by
	 * the timerClose task on the Timer's own thread.
	 */
	boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        byCardGames byGames = new byCardGames(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        try {
            // If the package is not found, the stack trace is printed, the static version field
            // keeps its previous value and startup goes on.
            byCardGames.appVersNr = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        config.useWakelock = true;
		View gameView = initializeForView(byGames, config);
		// setupAds must run here, before bannerAd and bannerAd2 are added to the layout below.
		setupAds();
		
		layout = new RelativeLayout(this);
		// The game view fills the layout; banners added afterwards are drawn over it.
		layout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// The first banner sits at the bottom right and the second at the bottom left; in
		// showBannerAd, position 1 selects the right one and any other value selects the left one.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(bannerAd, params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(bannerAd2, params);

		setContentView(layout);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getDefaultTracker();


        // client must exist before onStart connects it, which the activity lifecycle ensures by
        // calling onStart after onCreate.
        appInPurch = new byAppInPurchase(this);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        initFlurry();
        // initFlurry runs first so the Flurry interstitial is created after the agent is
        // initialised.
        initAdInterstitial();
	}
	
AdView bannerAd;
AdView bannerAd2;

	RelativeLayout layout;
	
	public void setupAds()
	{
		    // Banners start invisible; only showBannerAd makes one visible.
		    bannerAd = new AdView(this);
		    bannerAd.setVisibility(View.INVISIBLE);
		    bannerAd.setAdUnitId(BANNER_AD_UNIT_ID);
		    bannerAd.setAdSize(AdSize.BANNER);
		    
		    mInterstitialAd = new InterstitialAd(this);
		    mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			// Each time the interstitial closes, a new one is requested, so an ad is usually
			// loaded for the next showInterstitialAd.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed()
				{
				    requestNewInterstitial();
				}
			});

		    bannerAd2 = new AdView(this);
		    bannerAd2.setVisibility(View.INVISIBLE);
		    bannerAd2.setAdUnitId("YOUR_SECOND_BANNER_AD_UNIT_ID");
		    bannerAd2.setAdSize(AdSize.BANNER);
	}
	
	private void requestNewInterstitial()
	{
		// Offline, no request is made; showInterstitialAd starts a load later if it finds no ad
		// loaded.
		if(!hasInternet())
			return;
		// The load is posted to the UI thread, so this method can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			    mInterstitialAd.loadAd(adRequest);
			}} );
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // The purchase helper sees the result first; the default handling runs only when the
        // helper is absent or reports that the result is not its own.
        if(appInPurch==null || !appInPurch.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Connects here and disconnects in onStop, so the client is connected only while the
		// activity is started.
		client.connect();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		client.disconnect();
	}
	
	@Override
	public void showInterstitialAd() {
		if(!hasInternet())
			return;
		runOnUiThread(new Runnable() {
			public void run()
			{
				// When no ad is ready, this call only starts a load, so the first call after
				// startup or after a failed load shows nothing.
				if (mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else
					requestNewInterstitial();
			}} );
	}
	
	@Override
	public void showBannerAd(final int position) {

		if(bannerAd==null)
			return;

		{
			// Offline, the call does nothing, and both banners keep their current visibility.
			if(hasInternet())
				runOnUiThread(new Runnable() {
					public void run()
					{
						// Both banners are hidden first, so at most one is visible afterwards. For
						// example, showBannerAd(1) shows and loads the bottom-right banner, while
						// showBannerAd(0) or showBannerAd(2) shows the bottom-left one.
						bannerAd.setVisibility(View.INVISIBLE);
						bannerAd2.setVisibility(View.INVISIBLE);
                        AdRequest.Builder bld = new AdRequest.Builder();
                        bld.addTestDevice("YOUR_TEST_DEVICE_ID");
                        AdRequest adRequest = bld.build();
						if(position==1)
						{
							bannerAd.setVisibility(View.VISIBLE);
							bannerAd.loadAd(adRequest);
						}
						else
						{
							bannerAd2.setVisibility(View.VISIBLE);
							bannerAd2.loadAd(adRequest);
						}
					}} );
		}
	}
	
	@Override
    public boolean hasInternet()
    {
        // A network counts only when an active one exists and reports that it is both connected
        // and available.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return false;
        if (!ni.isConnected())
            return false;
        if (!ni.isAvailable())
            return false;
        return true;
    }
	
	@Override
	public void hideBannerAd() {
		{
			runOnUiThread(new Runnable() {
				public void run()
				{
					bannerAd.setVisibility(View.INVISIBLE);
					bannerAd2.setVisibility(View.INVISIBLE);
				}} );
		}
	}
	
	@Override
	public boolean showRewardedAd()
	{
		try
		{
			interstitialAdTime = 0;
			if(!hasInternet())
				return false;

			{
				// Returning true only means a fetch was posted. The ad shows from onFetched, and
				// its outcome reaches the game through adListener as "show", "completed", "click",
				// "close" or "error".
				runOnUiThread(new Runnable() {
					public void run() {
						mFlurryAdInterstitial.fetchAd();
					}
				});
				return true;
			}
		}
		catch(Exception err)
		{
		}
		return false;
	}
	
	

    FlurryAdInterstitial mFlurryAdInterstitial;
    
void initFlurry()
    {
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }
    
    void initAdInterstitial()
	{
		// Create Ad Interstitial, set its ad space name and set listener
		mFlurryAdInterstitial = new FlurryAdInterstitial(this, "GetCoins");
		// onError and onClose call this method again, so a fresh ad object serves the next
		// showRewardedAd.
		mFlurryAdInterstitial.setListener(interstitialAdListener);
    }

    FlurryAdInterstitialListener interstitialAdListener = new FlurryAdInterstitialListener() {
		@Override
		public void onFetched(FlurryAdInterstitial ad)
		{
			// A fetched ad is displayed at once, so for the caller fetching and showing are a
			// single step.
			ad.displayAd();
		}

		@Override
		public void onError(FlurryAdInterstitial ad, FlurryAdErrorType errorType, int errorCode)
		{
			// The failed ad is destroyed before initAdInterstitial replaces it.
			ad.destroy();
			if(adListener!=null)
				adListener.callback("error");
			initAdInterstitial();
		}

		@Override
		public void onClicked(FlurryAdInterstitial ad)
		{
			if(adListener!=null)
				adListener.callback("click");
		}

		@Override
		public void onClose(FlurryAdInterstitial ad)
		{
			if(adListener!=null)
				adListener.callback("close");
			initAdInterstitial();
		}

		@Override
		public void onDisplay(FlurryAdInterstitial ad)
		{
			if(adListener!=null)
				adListener.callback("show");
		}

		@Override
		public void onVideoCompleted(FlurryAdInterstitial ad)
		{
			if(adListener!=null)
				adListener.callback("completed");
		}

		@Override
		public void onAppExit(FlurryAdInterstitial ad)
		{
		}

		@Override
		public void onRendered(FlurryAdInterstitial ad)
		{
		}
	};
    
	byEvent adListener;
    
	@Override
	public void setListener(byEvent listener)
	{
		// Each callback checks adListener for null, so passing null turns ad events off.
		adListener = listener;
	}
  
	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
		try
		{
			// Coming back to the foreground cancels a pending disconnect, so a player who returns
			// within 15 or 45 seconds stays connected.
			if(timerClose!=null)
				timerClose.cancel();
			timerClose = null;
		}catch(Exception err) {}
	}
	
	Timer timerClose;
	Object sync = new Object();
	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;
	}
	
	@Override
	public void createWakeLock() {
		
		try
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		catch(Exception err)
		{
		}
	}
    
	int interstitialAdTime = 0;
	@Override
	public void initializeAd(String type) {
		// Only "INTERSTITIAL" starts a load; any other type is ignored.
		if(type.equals("INTERSTITIAL"))
		{
			requestNewInterstitial();
		}
	}
	
	@Override
	public void postTaggedRunnable(Runnable runnable, Object tag) {
		// The runnable always goes to the libGDX thread and a frame is requested. The tag decides
		// only whether a notification is also raised, and one is raised only while the activity is
		// paused and an online game is running.
		Gdx.app.postRunnable(runnable);
		Gdx.graphics.requestRendering();
		if(this.paused && byCardGames.isGameOnlineStarted)
		{
			if(tag!=null && tag.toString().equals("MyMoveTimer"))
				showNotificationForeGround("yourtimeout");
			else if(tag!=null && tag.toString().equals("StartNewGame"))
			{
				Date nDate = new Date();
				// Game-start alerts from this tag are limited to one per 20 seconds. If
				// lastStartGame was set 12 s ago, dif is 12 and no alert is raised; if it was set
				// 25 s ago, dif is 25 and an alert is raised.
				long dif = (nDate.getTime()-lastStartGame.getTime())/1000;
				if(dif>20)
				{
					showNotificationForeGround("gamestart");
					lastStartGame = new Date();
				}
			}
			else if(tag instanceof Packet.NextPlayerRequest)
			{
				Packet.NextPlayerRequest obj = (Packet.NextPlayerRequest)tag;
				// Only a ReqType of 0 whose next player has the local player's ID raises
				// "youarenext".
				if(obj.ReqType==0 && obj.nextPlayer!=null && obj.nextPlayer.playerID==sData.getPlayerID())
					showNotificationForeGround("youarenext");
			}
			else if(tag instanceof Packet.JoinedRoom)
			{
				Packet.JoinedRoom obj = (Packet.JoinedRoom)tag;
				if(obj.player!=null && obj.player.playerIndex>=0)
				{
					showNotificationForeGround("gamestart");
					lastStartGame = new Date();
				}
			}
			else if(tag instanceof Packet.NewRoundRequest)
			{
				showNotificationForeGround("gamestart");
				lastStartGame = new Date();
			}
		}
	}

	/**
	 * Set when the activity is constructed, so a StartNewGame tag within 20 seconds of launch
	 * raises no alert; JoinedRoom and NewRoundRequest also reset it.
	 */
	Date lastStartGame = new Date();

	void showNotificationForeGround(String type)
	{
		try
		{
			// Any earlier timer is cancelled, so only the latest alert's countdown can disconnect.
			if(timerClose!=null)
				timerClose.cancel();
			timerClose = null;
			if(type.equals("yourtimeout") || type.equals("gamestart") || type.equals("youarenext"))
			{
				// disconnect if the app is still in the background when the timer fires
				timerClose = new Timer();
				timerClose.schedule(new TimerTask() {
					public void run()
					{
						// If the activity is still paused, the current screen's client is
						// disconnected and a "kicked" alert replaces the last one; "kicked" arms
						// no new timer, so this happens once.
						if(paused)
						{
							kyClient client = ScreenManager.getCurrentScreen()!=null ? ScreenManager.getCurrentScreen().getClient() : null;
							if(client!=null) client.disconnect();
							showNotificationForeGround("kicked");
						}
					}
				}, type.equals("youarenext") ? 1000*45 : 1000*15);
			}
			Intent intent = new Intent(this, AndroidLauncher.class);
			intent.putExtra("TYPE", "NOTIFY");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			// CLEAR_TOP with SINGLE_TOP brings the running activity forward instead of starting a
			// second copy when the notification is tapped.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
			Notification noti = new Notification.Builder(this)
					.setContentTitle(bySharedClass.getBundle().get("notify.gamename"))
					.setContentText(bySharedClass.getBundle().get("notify." + type)).setSmallIcon(R.drawable.notif_icon)
					.setContentIntent(pIntent).build();
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// hide the notification after its selected
			noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
			noti.defaults |= Notification.DEFAULT_SOUND;
			noti.defaults |= Notification.DEFAULT_LIGHTS;
			noti.vibrate = new long[]{100, 200, 100, 500};
			// Notification ID 0 is reused, so each alert replaces the previous one instead of
			// stacking. Any exception in this method is dropped silently.
			notificationManager.notify(0, noti);

		}catch(Exception err){}
	}

	@Override
	public void setTrackerScreenName(String name) {
		// mTracker is created by getDefaultTracker during onCreate.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	  private Tracker mTracker;
	private GoogleApiClient client;

	public synchronized Tracker getDefaultTracker()
	{
	    // Created lazily; because the method is synchronized, concurrent callers get the same
	    // tracker.
	    if (mTracker == null) {
		    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		    mTracker = analytics.newTracker(R.xml.global_tracker);
	    }
	    return mTracker;
	}

	@Override
	public void purchaseItem(String code, byPurchaseEvent evnt)
	{
		// The helper is created here when it is absent, so a purchase does not depend on the
		// instance made in onCreate.
		if(appInPurch==null)
			appInPurch = new byAppInPurchase(this);
		appInPurch.purchaseItem(this, code, evnt);
	}
}
