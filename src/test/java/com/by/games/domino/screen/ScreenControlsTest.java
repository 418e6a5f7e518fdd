/*
 * Drives one running game through the GameHarness helpers, finding every control by the text the
 * game's bundle gives it. The game is launched once and the tests run in name order, so each test
 * starts where the one before left the screens. Test c puts a DominoScreen in place on the current
 * screen's client. Test d swaps back to a MainScreen on that same client before answering the exit
 * question, after which the thread named gdx must end.
 */
package com.by.games.domino.screen;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.controls.DialogWindow;
import com.by.games.controls.ProcessingWindow;
import com.by.games.controls.bySharedClass;
import com.by.games.domino.entity.DominoCard;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The controls through the screens: busy overlay and timed message in the login box, the exit question
 * answered no and yes, a tap on the board after a window resize. One game, tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenControlsTest {
    static I18NBundle strings;

    @BeforeClass
    public static void start() throws Exception {
        launch(startServers());
        strings = onGdx(bySharedClass::getBundle);
    }

    /**
     * True while any DialogWindow is on the stage; here both the timed failure message and the
     * exit question count.
     */
    static boolean dialogShown() {
        return !actors(DialogWindow.class).isEmpty();
    }

    /** Presses Back until the exit question shows (Back first closes any other window). */
    static void askExit() {
        waitUntil("exit question", () -> {
            // Back is pressed only while no dialog shows, so a press never lands on the exit
            // question once it is up.
            if (!dialogShown()) stage().keyDown(Input.Keys.BACK);
            return dialogShown();
        });
    }

    @Test
    public void a_loginShowsBusyOverlayThenMessageThatClosesItself() {
        waitUntil("login button", () -> label(strings.get("main.btnLogin")) != null);
        run(() -> click(label(strings.get("main.btnLogin"))));
        run(() -> {
            // The first TextField found is taken as the name and the second as the password.
            TextField name = actors(TextField.class).get(0), pass = actors(TextField.class).get(1);
            name.setText("nobody");
            pass.setText("secret");
            click(button(strings.get("loginbox.btnLogin")));
            // Checked in the same block as the click, before the overlay can go away with the
            // reply.
            assertFalse(actors(ProcessingWindow.class).isEmpty());
        });
        waitUntil("failure message", () -> actors(ProcessingWindow.class).isEmpty() && dialogShown());
        // Timed from when the message was first seen, so the measured span can only be shorter
        // than its real time on screen, and a value above 3000 proves it stayed over three
        // seconds.
        long shown = System.currentTimeMillis();
        waitUntil("message closed", () -> !dialogShown());
        assertTrue(System.currentTimeMillis() - shown > 3000);
    }

    @Test
    public void b_exitQuestionAnsweredNoClosesIt() {
        run(() -> click(label(strings.get("main.btnGuest"))));
        waitUntil("main screen", () -> screen() instanceof MainScreen);
        askExit();
        run(() -> click(button(strings.get("dialog.no"))));
        frames(2);
        assertTrue(onGdx(() -> !dialogShown() && screen() instanceof MainScreen));
    }

    @Test
    public void c_tapAfterResizeHitsTheTileUnderIt() {
        run(() -> Gdx.graphics.setWindowedMode(600, 450));
        waitUntil("resized", () -> Gdx.graphics.getWidth() == 600 && Gdx.graphics.getHeight() == 450);
        run(() -> {
            DominoScreen ds = new DominoScreen();
            ds.setGameProperties(false, "draw", 7, 4, 30, false, 0, 0, false);
            ds.setClient(screen().getClient());
            ScreenManager.setScreen(ds);
        });
        DominoScreen ds = (DominoScreen) screen();
        // Tile 3 is the middle of seven; it counts as settled once its own centre passes
        // checkPosition.
        waitUntil("hand dealt", () -> ds.istaka != null && ds.istaka.getCardList().getCardArray().size == 7
                && settled(ds.istaka.getCardList().getCardArray().get(3)));
        run(() -> {
            DominoCard card = ds.istaka.getCardList().getCardArray().get(3);
            float wx = card.getActualPosX() + card.getActualWidth() / 2, wy = card.getActualPosY() + card.getActualHeight() / 2;
            // 600x450 shows a 940 x 705 world (4:3 holding 940x520); screen y runs down.
            int sx = Math.round(wx * 600 / 940f), sy = Math.round(450 - wy * 450 / 705f);
            // So a tile centred at world (470, 352.5) is touched at pixel (300, 225).
            Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
            // Selection is checked between down and up, so it is the touch-down alone that picks
            // the tile.
            assertSame(card, ds.istaka.getSelectedCard());
            Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
        });
    }

    static boolean settled(DominoCard c) {
        return c.checkPosition(c.getActualPosX() + c.getActualWidth() / 2, c.getActualPosY() + c.getActualHeight() / 2);
    }

    @Test
    public void d_exitQuestionAnsweredYesExits() throws Exception {
        // The thread named gdx is looked up before the exit, since its end is the sign that the
        // game quit.
        Thread gdx = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("gdx")) gdx = t;
        run(() -> {
            // Back to the main screen the way DominoScreen.leaveGame goes, keeping the connection.
            MainScreen main = new MainScreen();
            main.setClient(screen().getClient());
            ScreenManager.setScreen(main);
        });
        askExit();
        run(() -> click(button(strings.get("dialog.yes"))));
        gdx.join(TIMEOUT_MS);
        assertFalse(gdx.isAlive());
    }
}
