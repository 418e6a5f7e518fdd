package com.by.games.domino.screen;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.byCardGames;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.domino.window.GameSettingsBox;
import com.by.games.domino.window.NewGameBox;
import com.by.games.portclient.kyClient;

import org.junit.Test;

/**
 * The login form, main menu, settings and a game table open in English and in Turkish
 * (switched through the settings) with every text found in the bundle; a switch keeps the
 * game-server connection.
 */
public class LanguageTextsTest {
    static I18NBundle strings;

    /** Fails naming every visible label or button text that is a missing key (???key???). */
    static void assertNoMissingKey(String where) {
        StringBuilder missing = new StringBuilder();
        for (String t : onGdx(() -> texts()).split("\n"))
            if (t.contains("???")) missing.append(t).append(' ');
        assertEquals(where, "", missing.toString());
    }

    static void openSettings() {
        run(() -> click(label(strings.get("btnSettings"))));
        waitUntil("settings", () -> !actors(GameSettingsBox.class).isEmpty());
    }

    @Test
    public void screensShowNoMissingTextInEitherLanguage() throws Exception {
        launch(startServers());
        strings = onGdx(bySharedClass::getBundle);
        waitUntil("login form", () -> label(strings.get("main.btnGuest")) != null);
        assertNoMissingKey("login");
        run(() -> click(label(strings.get("main.btnGuest"))));
        waitUntil("main screen", () -> screen() instanceof MainScreen);

        // first the language that the game does not show, so each save is a change
        boolean tr = strings.get("about.language").equals("tr");
        for (String lang : tr ? new String[] {"en", "tr"} : new String[] {"tr", "en"}) {
            // switch the language in the settings; saving a new one rebuilds the main menu
            openSettings();
            Screen before = screen();
            kyClient client = onGdx(() -> before.getClient());
            run(() -> {
                click(button(lang));
                click(button(strings.get("settings.btnSave")));
            });
            waitUntil("main menu in " + lang, () -> screen() != before && screen() instanceof MainScreen);
            // the new menu goes on over the same game-server connection, so no second login is sent
            assertSame(client, onGdx(() -> screen().getClient()));
            assertTrue(client.isConnected());
            strings = onGdx(bySharedClass::getBundle);
            assertEquals(lang, strings.get("about.language"));
            waitUntil("menu texts in " + lang, () -> label(strings.get("btnPlay")) != null);
            assertNoMissingKey("main menu " + lang);

            openSettings();
            assertNoMissingKey("settings " + lang);
            run(() -> click(button(strings.get("settings.btnClose"))));

            run(() -> click(label(strings.get("btnPlay"))));
            waitUntil("new game window", () -> !actors(NewGameBox.class).isEmpty());
            assertNoMissingKey("new game " + lang);
            run(() -> {
                click(button(strings.get("newGame.solo")));
                Texture ok = byCardGames.assets.get("images/buttons/ok.png", Texture.class);
                for (byImageButton b : actors(byImageButton.class))
                    if (((TextureRegionDrawable) b.getStyle().imageUp).getRegion().getTexture() == ok) click(b);
            });
            waitUntil("game table", () -> screen() instanceof DominoScreen && ((DominoScreen) screen()).istaka != null
                    && ((DominoScreen) screen()).istaka.getCardList().getSize() > 0);
            assertNoMissingKey("game table " + lang);
            run(() -> {
                // back to the menu with the connection, as DominoScreen goes back
                MainScreen menu = new MainScreen();
                menu.setClient(client);
                ScreenManager.setScreen(menu);
            });
        }
    }
}
