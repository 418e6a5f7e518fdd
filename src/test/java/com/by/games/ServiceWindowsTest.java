/*
 * Exercises the main menu's windows end to end. Most tests make a fresh guest, open a window by
 * its button, and wait until textsIn shows the figures the service returns. inOrder then checks
 * row order by whole-line positions. call reaches the service directly through fWebService to
 * confirm effects on the server, such as saved games. Tests that change shared state, such as
 * system properties, gameServiceURL or the chosen card item, set it back, so later tests in the
 * same JVM start from the usual values.
 */
package com.by.games;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.controls.DialogWindow;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.domino.window.DailyBonusBox;
import com.by.games.domino.window.FriendsBox;
import com.by.games.domino.window.LeaderBoardBox;
import com.by.games.domino.window.MessagesWindow;
import com.by.games.domino.window.MyProfileBox;
import com.by.games.domino.window.PlayerProfileBox;
import com.by.games.domino.window.ShopWindow;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.by.games.GameHarness.*;
import static com.by.games.ServiceLoginTest.*;
import static org.junit.Assert.*;

/** The main menu's windows against the running web service stand-in, each with a new guest. */
public class ServiceWindowsTest {

    @BeforeClass
    public static void start() throws Exception {
        launch(startServers());
        setUp();
    }

    /** Calls the service the way the windows do and returns the reply. */
    static XmlReader.Element call(String func, Object... params) throws Exception {
        // The listener completes the future with the reply's XML when ok is true and with null
        // otherwise, so a failed call returns null. A reply that never comes makes get throw after
        // TIMEOUT_MS.
        CompletableFuture<XmlReader.Element> reply = new CompletableFuture<>();
        fParams p = new fParams();
        // params alternate name and value: call("GetPlayerProfile", "PlayerID", 42) adds one pair.
        for (int i = 0; i < params.length; i += 2) p.add((String) params[i], params[i + 1]);
        fWebService ws = new fWebService();
        ws.addResponseListener((name, ok, msg, xml) -> reply.complete(ok ? xml : null));
        ws.execWebService(func, p, true);
        return reply.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /** True when the names stand in this order among the lines of text. */
    static boolean inOrder(String text, String... names) {
        // Each name must occur as a whole line strictly after the previous one. For text
        // "\nA\nB\n", names A then B give 0 then 2, which is true, while B then A give 2 then 0,
        // which is false. A missing name gives -1, which is never above last.
        int last = -1;
        for (String n : names) {
            int i = text.indexOf("\n" + n + "\n");
            if (i <= last) return false;
            last = i;
        }
        return true;
    }

    @Test
    public void profileShowsTheServiceFigures() {
        guest();
        String name = profile().getString("displayName");
        click("btnProfile", Actor.class);
        // The level bar is built from the service's reply only.
        waitUntil("level bar", () -> !actors(MyProfileBox.class).isEmpty() && !actors(ProgressBar.class).isEmpty());
        String t = onGdx(() -> textsIn(MyProfileBox.class));
        assertTrue(t, t.contains("\n" + name + "\n") && t.contains("\n500\n"));
    }

    @Test
    public void anotherPlayersProfileFromTheLeaderBoard() {
        guest();
        click("btnLeaderboard", Actor.class);
        waitUntil("rows", () -> textsIn(LeaderBoardBox.class).contains("\nZeynep\n"));
        // Clicking the row's label is expected to open that player's profile box.
        run(() -> {
            for (Label l : actors(Label.class))
                if (l.getText().toString().equals("Zeynep")) GameHarness.click(l);
        });
        // The wait covers one figure; the whole text is then read once for the rest. Coins are
        // formatted with getFormattedCoins so the expectation matches the game's own format.
        waitUntil("profile", () -> textsIn(PlayerProfileBox.class).contains("\n2210\n"));
        String t = onGdx(() -> textsIn(PlayerProfileBox.class));
        assertTrue(t, t.contains("\nZeynep\n") && t.contains("\n75\n") && t.contains("\n48\n")
                && t.contains("\n" + bySharedClass.getFormattedCoins(7500L) + "\n"));
    }

    @Test
    public void leaderBoardByCoinsThenByPoints() {
        guest();
        click("btnLeaderboard", Actor.class);
        // Rows first come ordered by coins; clicking the points tab must reorder them.
        waitUntil("by coins", () -> inOrder(textsIn(LeaderBoardBox.class), "Ayşe", "Mehmet", "Zeynep"));
        click("leaders.point", LeaderBoardBox.class);
        waitUntil("by points", () -> inOrder(textsIn(LeaderBoardBox.class), "Zeynep", "Ayşe", "Mehmet"));
    }

    @Test
    public void facebookFriendsAndTheirCoins() {
        // These properties supply this machine's Facebook user and a friends list of id:name
        // pairs. The finally block clears them so later tests see no signed-in user.
        System.setProperty("facebook.userId", "2001");
        System.setProperty("facebook.userName", "Deniz");
        System.setProperty("facebook.friends", "1001:Ayşe,1003:Zeynep");
        try {
            restart(true);
            click("main.btnFacebook", Actor.class);
            waitMain();
            assertEquals(2, profile().getInteger("loginType"));
            long coins = sData.getCoins();
            click("btnFriends", Actor.class);
            waitUntil("friends", () -> inOrder(textsIn(FriendsBox.class), "Zeynep", "Ayşe"));
            // Only the listed friends show, in the expected order; a player not on the list must
            // not appear.
            assertFalse(onGdx(() -> textsIn(FriendsBox.class)).contains("Mehmet"));
            // The message is formatted from the bundle with 30000, and sData's coins must rise by
            // that same amount.
            String won = strings.format("friends.coinswin", 30000L);
            waitUntil("coins from friends", () -> textsIn(DialogWindow.class).contains(won));
            assertEquals(coins + 30000, sData.getCoins());
        } finally {
            System.clearProperty("facebook.userId");
            System.clearProperty("facebook.userName");
            System.clearProperty("facebook.friends");
        }
    }

    @Test
    public void dailyBonusAddsCoinsOnce() {
        guest();
        // The bonus box appears by itself after a new guest logs in. Taking the bonus removes it
        // and adds 250 coins, and the shown total must update too.
        waitUntil("bonus box", () -> !actors(DailyBonusBox.class).isEmpty());
        long coins = sData.getCoins();
        click("dailybonus.btnGet", DailyBonusBox.class);
        waitUntil("bonus taken", () -> actors(DailyBonusBox.class).isEmpty());
        assertEquals(coins + 250, sData.getCoins());
        waitUntil("coins shown", () -> texts().contains(bySharedClass.getFormattedCoins(coins + 250)));

        restart(false);
        click("main.btnGuest", Actor.class);
        waitMain();
        // A few frames give the main menu the chance to open the box. It must stay shut, and a box
        // added by hand must be refused with the coins unchanged.
        frames(3);
        assertTrue(onGdx(() -> actors(DailyBonusBox.class).isEmpty()));
        run(() -> stage().addActor(new DailyBonusBox()));
        click("dailybonus.btnGet", DailyBonusBox.class);
        waitUntil("refused", () -> textsIn(DialogWindow.class).contains("BONUSALREADYTAKEN"));
        assertEquals(coins + 250, sData.getCoins());
    }

    @Test
    public void newsInTheMessagesWindow() {
        guest();
        // Opening the messages window and then logging in again must bring this count to 0.
        assertEquals(2, profile().getInteger("unreadedNewsCount"));
        run(() -> {
            // The messages button has no caption, so it is found by the texture of its up image,
            // taken from the asset manager. The cast treats each visible byImageButton's imageUp
            // as a TextureRegionDrawable.
            Texture t = byCardGames.assets.get("images/buttons/message_btn.png", Texture.class);
            for (byImageButton b : actors(byImageButton.class))
                if (((TextureRegionDrawable) b.getStyle().imageUp).getRegion().getTexture() == t) GameHarness.click(b);
        });
        // The expected news titles depend on the game language in sData.
        boolean tr = sData.getLanguage().equals("tr");
        waitUntil("news", () -> inOrder(textsIn(MessagesWindow.class), tr ? "Yeni taş setleri" : "New tile sets",
                tr ? "Hoş geldiniz" : "Welcome"));

        restart(false);
        click("main.btnGuest", Actor.class);
        waitMain();
        assertEquals(0, profile().getInteger("unreadedNewsCount"));
    }

    @Test
    public void shopBuysAndUsesATileSetAndRefusesWithoutCoins() {
        guest();
        click("main.btnShop", Actor.class);
        click("shop.btnTiles", ShopWindow.class);
        String buy = strings.get("shop.btnBuy"), use = strings.get("shop.btnUse");
        // Nothing is bought yet when a buy button shows with no use button. The test then expects
        // the purchase to use up all of the new guest's coins.
        waitUntil("tile sets", () -> buttonIn(ShopWindow.class, use) == null && buttonIn(ShopWindow.class, buy) != null);
        click("shop.btnBuy", ShopWindow.class);
        waitUntil("bought", () -> buttonIn(ShopWindow.class, use) != null);
        assertEquals(0, sData.getCoins());

        click("shop.btnUse", ShopWindow.class);
        // Using the set makes card item 2 and its image current. The second buy is refused for
        // lack of coins, and setCardItemID(1) puts item 1 back for later tests.
        assertEquals(2, sData.getCardItemID());
        assertEquals("dCardsBlack.png", sData.getCardSetImg());

        click("shop.btnBuy", ShopWindow.class);
        waitUntil("refused", () -> textsIn(DialogWindow.class).contains("NOTENOUGHCOINS"));
        assertEquals(0, sData.getCoins());
        sData.setCardItemID(1);
    }

    @Test
    public void aSavedSoloGameReachesTheProfile() throws Exception {
        long id = guest();
        // As ScoreBoard saves a won offline game: 101 points, 2 players, 15 points won.
        run(() -> new bySharedClass().saveGameResult("draw", 7, 101, 2, false, 15, false, false, 0L));
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // The save reaches the service some time after saveGameResult returns, so the profile is
        // polled every 100 ms until GamePlayed leaves 0 or TIMEOUT_MS passes.
        while (call("GetPlayerProfile", "PlayerID", id).getInt("GamePlayed") == 0) {
            assertTrue("game not saved", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        // The next login takes the figures from the service, and so does the profile window.
        restart(false);
        click("main.btnGuest", Actor.class);
        waitMain();
        assertEquals(1, profile().getInteger("gameWin"));
        click("btnProfile", Actor.class);
        waitUntil("statistics", () -> !actors(ProgressBar.class).isEmpty());
        String t = onGdx(() -> textsIn(MyProfileBox.class));
        // 515 is expected as the new guest's 500 plus the 15 points of the saved game, with 1 game
        // won and a 100 percent win rate.
        assertTrue(t, t.contains("\n515\n") && t.contains("\n1\n") && t.contains("\n% 100\n"));

        // A game whose upload fails stays stored, and the next login sends it.
        String url = byCardGames.gameServiceURL;
        // While the URL names another local port, this save's upload fails. The URL is restored at
        // once so the next login reaches the service again.
        byCardGames.gameServiceURL = "http://127.0.0.1:9/GameService.asmx";
        run(() -> new bySharedClass().saveGameResult("draw", 7, 101, 2, false, 15, false, false, 0L));
        byCardGames.gameServiceURL = url;
        restart(false);
        click("main.btnGuest", Actor.class);
        waitMain();
        end = System.currentTimeMillis() + TIMEOUT_MS;
        // GamePlayed moving past 1 shows that the stored game was sent during the next login.
        while (call("GetPlayerProfile", "PlayerID", id).getInt("GamePlayed") == 1) {
            assertTrue("failed upload not sent again", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
