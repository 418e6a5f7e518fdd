package com.by.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.by.games.controls.DialogWindow;
import com.by.games.domino.screen.LoginScreen;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.by.games.GameHarness.*;
import static com.by.games.ServiceLoginTest.*;
import static org.junit.Assert.*;

/** The login screen's Facebook button, with this machine's Facebook user set and unset. */
public class FacebookLoginTest {

    @BeforeClass
    public static void start() throws Exception {
        launch(startServers());
        setUp();
    }

    /** The Facebook button shows its text in a label beside its image. */
    static Label facebookLabel() {
        for (Label l : actors(Label.class))
            if (l.getText().toString().equals(strings.get("main.btnFacebook"))) return l;
        return null;
    }

    static void clickFacebook() {
        waitUntil("Facebook button", () -> facebookLabel() != null);
        run(() -> GameHarness.click(facebookLabel()));
    }

    @Test
    public void signedInReachesTheMainMenuAsTheFacebookUser() {
        String id = "fb" + System.nanoTime();
        System.setProperty("facebook.userId", id);
        System.setProperty("facebook.userName", "Deniz Kaya");
        restart(true);
        clickFacebook();
        waitMain();
        assertEquals(id, Gdx.app.getPreferences(".fbSession").getString("fbID"));
        assertEquals("Deniz Kaya", profile().getString("displayName"));
        assertEquals(2, profile().getInteger("loginType"));
        long playerID = profile().getLong("playerID");

        // Logged out, the same Facebook id signs in to the same player.
        restart(true);
        clickFacebook();
        waitMain();
        assertEquals(playerID, profile().getLong("playerID"));
    }

    @Test
    public void notSignedInShowsTheErrorAndKeepsTheButtons() {
        System.clearProperty("facebook.userId");
        restart(true);
        clickFacebook();
        waitUntil("error", () -> textsIn(DialogWindow.class).contains("Not signed in"));
        assertTrue(screen() instanceof LoginScreen);
        // The label sits in the cTextButton's TextButton; the busy window had made the cTextButton untouchable.
        assertEquals(Touchable.enabled, onGdx(() -> facebookLabel().getParent().getParent().getTouchable()));
        assertTrue(Gdx.app.getPreferences(".fbSession").getString("fbID").isEmpty());
    }
}
