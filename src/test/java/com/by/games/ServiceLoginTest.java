/*
 * Drives the running game through its login flows from the test thread: each test shows the login
 * screen again with restart, clicks buttons found by their translated captions, waits on the
 * render thread until the main menu or a dialog appears, and then checks the stored userProfile
 * preferences. The helpers here (strings, profile, restart, click, buttonIn, textsIn, guest,
 * login) are shared with the other service test classes through static imports, and each class's
 * start calls setUp after launch. Preferences persist across restarts within one JVM, and the
 * by-code login tests depend on that.
 */
package com.by.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.controls.DialogWindow;
import com.by.games.controls.bySharedClass;
import com.by.games.domino.screen.LoginScreen;
import com.by.games.domino.screen.MainScreen;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.domino.window.NewPlayerBox;
import com.by.games.domino.window.PlayerLoginBox;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

/** Startup and the logins against the running web service stand-in. */
public class ServiceLoginTest {
    /**
     * The game's message bundle, filled by setUp. Keys such as main.btnGuest give the exact
     * captions the lookups match, so the tests follow whichever language the bundle loads.
     */
    static I18NBundle strings;

    @BeforeClass
    public static void start() throws Exception {
        launch(startServers());
        setUp();
    }

    static void setUp() {
        strings = bySharedClass.getBundle();
    }

    /**
     * Tests read playerID, playerCode, displayName and loginType from these preferences after each
     * login.
     */
    static Preferences profile() {
        return Gdx.app.getPreferences("userProfile");
    }

    /** Shows the login screen again, as a new start does (the old connection ends); a new player first logs out. */
    static void restart(boolean newPlayer) {
        // Everything runs as one render-thread task, so disposing the client, clearing preferences
        // and changing the screen don't interleave with the game's own code on that thread.
        run(() -> {
            if (screen().getClient() != null) screen().getClient().dispose();
            // For a new player, both the profile and the ".fbSession" preferences are cleared and
            // flushed, and sData.PlayerID goes back to 0, so no stored code, Facebook id or player
            // id is left for the next login.
            if (newPlayer) {
                profile().clear();
                profile().flush();
                Gdx.app.getPreferences(".fbSession").clear();
                Gdx.app.getPreferences(".fbSession").flush();
                sData.PlayerID = 0;
            }
            // With newPlayer false the stored profile stays, which the by-code login tests rely
            // on.
            ScreenManager.setScreen(new LoginScreen());
        });
    }

    static void waitMain() {
        waitUntil("main menu", () -> screen() instanceof MainScreen);
    }

    /** Waits for the visible button with the text key's string, inside the first shown box of that type, and clicks it. */
    static void click(String key, Class<? extends Actor> box) {
        // buttonIn is called again inside run instead of reusing the label found while waiting, so
        // the click goes to whatever label is on the stage in that frame.
        String text = strings.get(key);
        waitUntil(text, () -> buttonIn(box, text) != null);
        run(() -> GameHarness.click(buttonIn(box, text)));
    }

    /** The label of the shown button with that text (cTextButton moves its text into such a label). */
    static Label buttonIn(Class<? extends Actor> box, String text) {
        // Only boxes.get(0) is searched, the first shown box in depth-first order. With
        // Actor.class that is the stage root, so the whole stage is searched. Requiring a Button
        // parent skips plain labels with the same text, such as titles.
        List<? extends Actor> boxes = actors(box);
        for (Label l : actors(Label.class))
            if (text.equals(l.getText().toString()) && l.getParent() instanceof Button && !boxes.isEmpty()
                    && l.isDescendantOf(boxes.get(0)))
                return l;
        return null;
    }

    /** The label texts inside the first shown box of that type. Call on the render thread. */
    static String textsIn(Class<? extends Actor> box) {
        // The builder starts with a newline and each text ends with one, so callers can match a
        // whole line with "\n" + text + "\n". Texts "A" and "B" give "\nA\nB\n"; with no box
        // shown, the result is just "\n".
        StringBuilder sb = new StringBuilder("\n");
        List<? extends Actor> boxes = actors(box);
        for (Label l : actors(Label.class))
            if (!boxes.isEmpty() && l.isDescendantOf(boxes.get(0))) sb.append(l.getText()).append('\n');
        return sb.toString();
    }

    /** A new guest on the main menu; returns its id. */
    static long guest() {
        // restart(true) logs out first, so each call makes a fresh guest, whose id is read once
        // the main menu is up.
        restart(true);
        click("main.btnGuest", Actor.class);
        waitMain();
        return profile().getLong("playerID");
    }

    /** Opens the login box from the login screen and logs in with these. */
    static void login(String name, String password) {
        click("main.btnLogin", Actor.class);
        waitUntil("login box", () -> !actors(PlayerLoginBox.class).isEmpty());
        run(() -> {
            // The first two visible text fields in depth-first order are taken as name and
            // password.
            List<TextField> f = actors(TextField.class);
            f.get(0).setText(name);
            f.get(1).setText(password);
        });
        click("loginbox.btnLogin", PlayerLoginBox.class);
    }

    @Test
    public void startupReachesTheLoginButtons() {
        restart(true);
        click("main.btnLogin", Actor.class);
        waitUntil("login box", () -> !actors(PlayerLoginBox.class).isEmpty());
        // These flags are read only after the login box is shown, which gives startup time to
        // finish before the checks.
        assertTrue(byCardGames.isServiceOnline);
        assertTrue(byCardGames.isServerOnline);
        assertEquals("127.0.0.1", byCardGames.gameTCPPortURL);
        assertNotNull(onGdx(() -> buttonIn(Actor.class, strings.get("main.btnFacebook"))));
        assertNotNull(onGdx(() -> buttonIn(Actor.class, strings.get("main.btnGuest"))));
    }

    @Test
    public void guestLoginThenTheNextStartLogsInByCode() {
        long id = guest();
        String code = profile().getString("playerCode"), name = profile().getString("displayName");
        assertTrue(id > 0 && !code.isEmpty());
        // The guest's display name must appear among the visible labels before the restart.
        waitUntil("guest name", () -> texts().contains(name));

        // Restarting with the profile kept makes the guest button log in by the stored playerCode,
        // so the same id and code must come back.
        restart(false);
        click("main.btnGuest", Actor.class);
        waitMain();
        assertEquals(id, profile().getLong("playerID"));
        assertEquals(code, profile().getString("playerCode"));
    }

    @Test
    public void anUnknownPlayerCodeStartsOverAsANewGuest() {
        long id = guest();
        // The flush keeps the unknown code across the restart. The test expects a new guest whose
        // id is larger than the old one.
        run(() -> profile().putString("playerCode", "forgotten").flush());
        restart(false);
        click("main.btnGuest", Actor.class);
        waitMain();
        long newID = profile().getLong("playerID");
        assertTrue(newID > id);
        assertNotEquals("forgotten", profile().getString("playerCode"));
    }

    @Test
    public void accountCreationLoginAndAWrongPassword() {
        // Taking nanoTime modulo 1,000,000 keeps the name to "player" plus at most six digits and
        // makes repeats within one JVM unlikely.
        String name = "player" + System.nanoTime() % 1000000;
        restart(true);
        click("main.btnLogin", Actor.class);
        click("loginbox.btnCreate", PlayerLoginBox.class);
        waitUntil("new player box", () -> !actors(NewPlayerBox.class).isEmpty());
        run(() -> {
            // In depth-first order the four fields are the name, the email, the password and its
            // repeat.
            List<TextField> f = actors(TextField.class);
            f.get(0).setText(name);
            f.get(1).setText(name + "@example.com");
            f.get(2).setText("secret");
            f.get(3).setText("secret");
        });
        click("newplayer.btnSave", NewPlayerBox.class);
        waitMain();
        long id = profile().getLong("playerID");
        assertEquals(name, profile().getString("displayName"));

        // An account logs in by its code at the next start, without the buttons.
        restart(false);
        // There is no click here: the main menu must appear by itself.
        waitMain();
        assertEquals(id, profile().getLong("playerID"));

        restart(true);
        // The wrong-password message must match a whole dialog line, and the login screen must
        // remain. The OK click closes the dialog before the retry.
        login(name, "wrong1");
        String wrong = strings.get("msgs.WRONGPASSWORD");
        waitUntil("wrong password", () -> textsIn(DialogWindow.class).contains("\n" + wrong + "\n"));
        assertTrue(screen() instanceof LoginScreen);
        click("dialog.ok", DialogWindow.class);
        login(name, "secret");
        waitMain();
        assertEquals(id, profile().getLong("playerID"));
    }
}
