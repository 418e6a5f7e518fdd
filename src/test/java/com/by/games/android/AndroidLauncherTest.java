/*
 * Runs AndroidLauncher under Robolectric and checks it from outside: its view tree, banner and
 * rewarded ads, the network check, background notifications during an online game, purchases and
 * screen tracking. Each test gets a freshly set-up activity from start. reset clears the static
 * flags the tests set, because statics outlive the activity. The main Looper is idled before
 * assertions so work queued on the main thread has run.
 */
package com.by.games.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.BillingStore;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.by.games.byCardGames;
import com.by.games.controls.bySharedClass;
import com.by.games.sData;
import com.by.games.server.objects.Packet;
import com.flurry.android.ads.FlurryAdInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * controller drives the activity's lifecycle, such as pause and resume; launcher is the
     * activity it built.
     */
    ActivityController<AndroidLauncher> controller;
    AndroidLauncher launcher;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
    }

    @After
    public void reset() {
        byCardGames.isGameOnlineStarted = false;
        BillingStore.paid = false;
    }

    void setNetwork(NetworkInfo info) {
        // Sets the active network through the ConnectivityManager shadow; passing null leaves no
        // active network.
        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    boolean alignedRight(View banner) {
        // A nonzero ALIGN_PARENT_RIGHT rule in the banner's RelativeLayout params means the banner
        // is aligned right.
        return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
    }

    @Test
    public void startsWithGameViewAndHiddenBanners() {
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // The content view holds launcher.layout, whose children are the game view at 0 and the
        // two banners at 1 and 2, both starting invisible.
        assertSame(launcher.layout, content.getChildAt(0));
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), launcher.layout.getChildAt(0));
        assertSame(launcher.bannerAd, launcher.layout.getChildAt(1));
        assertSame(launcher.bannerAd2, launcher.layout.getChildAt(2));
        assertEquals(View.INVISIBLE, launcher.bannerAd.getVisibility());
        assertEquals(View.INVISIBLE, launcher.bannerAd2.getVisibility());
        assertSame(launcher, byCardGames.adsController);
    }

    @Test
    public void bannersShowOneSideAtATimeAndHide() {
        // After each call, idling the main Looper runs any queued work before visibility is
        // checked. Side 1 shows bannerAd aligned right with a loaded request, side 2 swaps to
        // bannerAd2 without that alignment, and hideBannerAd hides both.
        launcher.showBannerAd(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, launcher.bannerAd.getVisibility());
        assertTrue(alignedRight(launcher.bannerAd));
        assertNotNull(launcher.bannerAd.getLoadedRequest());
        assertEquals(View.INVISIBLE, launcher.bannerAd2.getVisibility());

        launcher.showBannerAd(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, launcher.bannerAd.getVisibility());
        assertEquals(View.VISIBLE, launcher.bannerAd2.getVisibility());
        assertFalse(alignedRight(launcher.bannerAd2));

        launcher.hideBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, launcher.bannerAd.getVisibility());
        assertEquals(View.INVISIBLE, launcher.bannerAd2.getVisibility());
    }

    @Test
    public void hasInternetFollowsTheConnection() {
        // Robolectric's default network counts as connected. A disconnected Wi-Fi info turns
        // hasInternet false, and a connected one turns it true again.
        assertTrue(launcher.hasInternet());
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(launcher.hasInternet());
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(launcher.hasInternet());
    }

    @Test
    public void offlineNoBannerAndNoRewardedAd() {
        // With no network, the banner stays invisible with no request, and showRewardedAd reports
        // false.
        setNetwork(null);
        launcher.showBannerAd(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, launcher.bannerAd.getVisibility());
        assertNull(launcher.bannerAd.getLoadedRequest());
        assertFalse(launcher.showRewardedAd());
    }

    @Test
    public void rewardedAdReportsShowCompletedClose() {
        final List<Object> heard = new ArrayList<Object>();
        // The listener is set after showRewardedAd but before idling, so it still hears the queued
        // show, completed and close events in that order.
        FlurryAdInterstitial first = launcher.mFlurryAdInterstitial;
        assertTrue(launcher.showRewardedAd());
        launcher.setListener(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "completed", "close"), heard);
        // After close the ad space is set up anew for the next reward.
        assertNotSame(first, launcher.mFlurryAdInterstitial);
    }

    @Test
    public void pausedOnlineGameYourTurnRaisesNotification() {
        // An online game is paused in the background. A NextPlayerRequest naming this player must
        // raise one "you are next" notification and set timerClose.
        byCardGames.isGameOnlineStarted = true;
        controller.pause();
        Packet.NextPlayerRequest req = new Packet.NextPlayerRequest();
        req.nextPlayer = new Packet.Player();
        req.nextPlayer.playerID = sData.getPlayerID();
        // The runnable is empty; the packet passed as its tag alone drives the notification.
        launcher.postTaggedRunnable(() -> { }, req);

        NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(bySharedClass.getBundle().get("notify.youarenext"), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(launcher.timerClose);
        // Coming back to the foreground cancels the pending disconnect.
        controller.resume();
        assertNull(launcher.timerClose);
    }

    @Test
    public void stillInTheBackgroundWhenTheTimerFiresTellsOfTheDisconnect() throws Exception {
        byCardGames.isGameOnlineStarted = true;
        controller.pause();
        launcher.postTaggedRunnable(() -> { }, new Packet.NewRoundRequest());
        NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        String kicked = bySharedClass.getBundle().get("notify.kicked");
        // The game-start notice disconnects after 15 seconds in the background.
        long end = System.currentTimeMillis() + 25000;
        while (!kicked.equals(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
            assertTrue("no disconnect notice", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    @Test
    public void notificationsOnlyWhilePausedInOnlineGame() {
        byCardGames.isGameOnlineStarted = true;
        // No notification while not paused, and none while paused once isGameOnlineStarted is
        // false: both conditions are needed.
        launcher.postTaggedRunnable(() -> { }, new Packet.NewRoundRequest());
        NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        controller.pause();
        byCardGames.isGameOnlineStarted = false;
        launcher.postTaggedRunnable(() -> { }, new Packet.NewRoundRequest());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void purchaseIsNotPaidByTheStore() {
        final List<Integer> states = new ArrayList<Integer>();
        // The callback fires once per purchase before purchaseItem returns here. State 100 marks a
        // paid purchase and appears only once BillingStore.paid is true.
        launcher.purchaseItem("coins5000", (title, state) -> states.add(state));
        assertEquals(1, states.size());
        assertTrue(states.get(0) != 100);

        BillingStore.paid = true;
        launcher.purchaseItem("coins5000", (title, state) -> states.add(state));
        assertEquals(Integer.valueOf(100), states.get(1));
    }

    @Test
    public void trackerGetsTheScreenName() {
        // The last hit sent must carry the screen name under "&cd" and hit type "screenview" under
        // "&t".
        launcher.setTrackerScreenName("com.by.games.domino.screen.MainScreen");
        List<Map<String, String>> hits = launcher.getDefaultTracker().getSentHits();
        Map<String, String> last = hits.get(hits.size() - 1);
        assertEquals("com.by.games.domino.screen.MainScreen", last.get("&cd"));
        assertEquals("screenview", last.get("&t"));
    }
}
