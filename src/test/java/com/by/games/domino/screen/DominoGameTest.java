/*
 * Drives DominoScreen through GameHarness: start() launches the game against a URL on port 9,
 * enters as a guest and waits for MainScreen, then tests run in name order, the first playing a
 * whole solo game from the menu and the rest replacing the screen with tables they deal
 * themselves. Touches are simulated by turning stage points into screen points and calling the
 * current InputProcessor, and DominoTable's drop previews are read by reflection. Results are
 * checked in the userGames and userProfile preferences.
 */
package com.by.games.domino.screen;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.byCardGames;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.domino.entity.DominoCard;
import com.by.games.domino.entity.DominoPlayer;
import com.by.games.domino.entity.DominoTable;
import com.by.games.domino.entity.GameResultBox;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The solo game against bots from the main menu to the saved result, then its rules one
 * by one on tables dealt by the test. No service runs, so results stay in the preferences.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DominoGameTest {
    /**
     * Filled in start() once the game runs; button and label texts are looked up through it.
     */
    static I18NBundle strings;

    @BeforeClass
    public static void start() throws Exception {
        launch("http://127.0.0.1:9/GameService.asmx");
        strings = onGdx(bySharedClass::getBundle);
        // clickLabel returns false until a label with the guest text exists, so waitUntil keeps
        // retrying the click.
        waitUntil("guest button", () -> clickLabel(strings.get("main.btnGuest")));
        waitUntil("main screen", () -> screen() instanceof MainScreen);
    }

    static boolean clickLabel(String text) {
        for (Label l : actors(Label.class))
            if (text.equals(l.getText().toString())) { click(l); return true; }
        return false;
    }

    /**
     * Phase 0 is touch down, 1 is drag, any other value is touch up, all with pointer 0;
     * coordinates are truncated to int.
     */
    static void touch(int phase, Vector2 world) {
        Vector2 p = stage().stageToScreenCoordinates(world.cpy());
        InputProcessor in = Gdx.input.getInputProcessor();
        if (phase == 0) in.touchDown((int) p.x, (int) p.y, 0, 0);
        else if (phase == 1) in.touchDragged((int) p.x, (int) p.y, 0);
        else in.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /**
     * Centre of the tile's image in stage coordinates, e.g. an image at (100, 40) sized 30 by 60
     * gives (115, 70).
     */
    static Vector2 centre(DominoCard c) {
        Image i = c.getImg();
        return new Vector2(i.getX() + i.getWidth() / 2, i.getY() + i.getHeight() / 2);
    }

    /** Drags c from where it is drawn to the world point to, as a finger would. Render thread. */
    static void drag(DominoCard c, Vector2 to) {
        touch(0, centre(c));
        touch(1, to);
        touch(2, to);
    }

    /** Drags a hand tile onto the table: the middle when empty, else the preview it shows. */
    static void play(DominoScreen s, DominoCard c) {
        // The whole gesture runs in one render-thread call, so no frame or bot move runs between
        // picking up and dropping.
        onGdx(() -> {
            touch(0, centre(c));
            Vector2 to = new Vector2(byCardGames.ACTUALWIDTH / 2, byCardGames.ACTUALHEIGHT / 2);
            // Previews are read after the touch down, so a preview shown for the picked tile
            // becomes the target; if both are visible the right one wins because it is checked
            // last, and with neither the middle of the table stays.
            for (String name : new String[] {"shadowLeft", "shadowRight"}) {
                Field f = DominoTable.class.getDeclaredField(name);
                f.setAccessible(true);
                DominoCard shadow = (DominoCard) f.get(s.dTable);
                if (shadow.getImg().isVisible()) to = centre(shadow);
            }
            touch(1, to);
            touch(2, to);
            return null;
        });
    }

    /** Drags the first pile tile shown into the player's hand. Render thread. */
    static boolean drawFromPile(DominoScreen s) {
        // Only visible pile tiles can be taken; the tile is dropped at x = ACTUALWIDTH / 2, y = 50
        // in stage coordinates.
        for (DominoCard c : s.cardList.getCardArray())
            if (c.getImg().isVisible()) {
                drag(c, new Vector2(byCardGames.ACTUALWIDTH / 2, 50));
                return true;
            }
        return false;
    }

    /** On the player's turn: plays a tile that fits, else draws when the pile is shown. */
    static void humanMove(DominoScreen s) {
        // Null when it is not seat 0's turn, the round is over or no round is dealt yet (roundNm
        // 0); otherwise istaka chooses a tile for the two table ends and the round's highest tile.
        DominoCard c = onGdx(() -> s.activePlayer != 0 || s.roundFinished || s.roundNm == 0 ? null
                : s.istaka.getDominoCard(s.dTable.getLeftNm(), s.dTable.getRightNm(), s.roundNm, s.dcMax));
        if (c != null) play(s, c);
        else run(() -> { if (s.activePlayer == 0 && !s.roundFinished) drawFromPile(s); });
    }

    /** A solo table, started but not dealt; the previous one is stopped. */
    static DominoScreen table(String type, int tiles, int players, int points, boolean paired) {
        // The previous table's bot timer is stopped, its round marked finished and its continue
        // listener cleared before the new screen replaces it.
        return onGdx(() -> {
            if (screen() instanceof DominoScreen) {
                DominoScreen old = (DominoScreen) screen();
                old.botMoveTimer.stop();
                old.roundFinished = true;
                old.scoreBoard.addContinueGameListener(null);
            }
            DominoScreen s = new DominoScreen();
            s.setGameProperties(false, type, tiles, players, points, paired, 0, 0, false);
            ScreenManager.setScreen(s);
            s.infoBox.stopAndClose();
            s.startNewGamePref();
            return s;
        });
    }

    /** New round with the given hands (tiles as pairs, low number first) and one tile on the table; the player's turn. */
    static void deal(DominoScreen s, int[][] hands, int tableLeft, int tableRight) {
        run(() -> {
            // Hands are number pairs, e.g. {1, 2, 3, 6} gives tiles 1-2 and 3-6; each tile is
            // taken from the screen's own card list.
            s.resetBeforeRound();
            for (int p = 0; p < hands.length; p++)
                for (int i = 0; i < hands[p].length; i += 2)
                    s.players.get(p).addDominoCard(s.cardList.getDominoCard(hands[p][i], hands[p][i + 1]));
            // The table tile is placed with round number 2 and no highest tile, unlike the
            // round-one call checked in test b.
            s.dTable.addDominoCard(s.cardList.getDominoCard(tableLeft, tableRight), 0, 2, null);
            s.setMyMove();
        });
        // Drags start from the drawn image, so they must wait until every hand tile has reached
        // its target position.
        waitUntil("hand in place", () -> inPlace(s));
    }

    /**
     * True only when every hand image sits exactly at its stored position; the floats are compared
     * with no tolerance.
     */
    static boolean inPlace(DominoScreen s) {
        for (DominoCard c : s.istaka.getCardList().getCardArray())
            if (c.getImg().getX() != c.getPositionX() || c.getImg().getY() != c.getPositionY()) return false;
        return true;
    }

    static String lastSavedGame() {
        Preferences games = Gdx.app.getPreferences("userGames");
        return games.getString("game_" + games.getLong("offGameLastID"));
    }

    @Test
    public void a_soloGameFromMainMenuIsPlayedToTheSavedResult() throws Exception {
        run(() -> clickLabel(strings.get("btnPlay")));
        waitUntil("new game box", () -> button("6") != null);
        run(() -> {
            click(button(strings.get("newGame.gameType.draw")));
            click(button("6"));
            click(button("2"));
            Texture ok = byCardGames.assets.get("images/buttons/ok.png", Texture.class);
            // The OK button has no text, so it is found by the texture it is drawn with.
            for (byImageButton b : actors(byImageButton.class))
                if (((TextureRegionDrawable) b.getStyle().imageUp).getRegion().getTexture() == ok) click(b);
        });
        waitUntil("game table", () -> screen() instanceof DominoScreen);
        DominoScreen s = (DominoScreen) screen();
        waitUntil("first round dealt", () -> s.roundNm == 1);
        long end = System.currentTimeMillis() + 240000;
        // Each pass makes at most one human move, then sleeps 200 ms while bots play, until the
        // score board reports the game over or 240 seconds pass.
        while (!onGdx(s.scoreBoard::isGameFinished)) {
            assertTrue("game ended in time", System.currentTimeMillis() < end);
            humanMove(s);
            Thread.sleep(200);
        }
        run(() -> {
            // The saved result is split on '|'; test g shows index 2 holds the player count, 7 the
            // type and 8 the tile count.
            String[] saved = lastSavedGame().split("\\|");
            assertEquals("10", saved[1]);
            assertEquals("2", saved[2]);
            assertEquals("draw", saved[7]);
            assertEquals("6", saved[8]);
            Preferences profile = Gdx.app.getPreferences("userProfile");
            assertEquals(0, profile.getInteger("gameStarted"));
            assertEquals(1, profile.getInteger("gamePlayed"));
            assertFalse(actors(GameResultBox.class).isEmpty());
        });
    }

    @Test
    public void b_roundOneIsOpenedWithTheHighestDoubleByItsHolder() {
        DominoScreen s = table("draw", 7, 4, 90, false);
        // Run on the render thread so no bot can move between dealing round one and the checks.
        int opener = onGdx(() -> {
            s.startNewRound();
            DominoPlayer holder = s.players.get(s.activePlayer);
            assertNotNull(holder.getExactDominoCard(6, 6));
            assertTrue(s.dcMax.leftNm == 6 && s.dcMax.rightNm == 6);
            DominoCard other = holder.getCardList().getCardArray().first();
            // Takes the holder's first tile, or the second when the first is the 6-6, so a
            // different tile is tried first.
            if (other.isPair() && other.getLeftNm() == 6) other = holder.getCardList().getCardArray().get(1);
            assertFalse(s.dTable.addDominoCard(other, 0, s.roundNm, s.dcMax));
            return s.activePlayer;
        });
        // When the human holds the 6-6 it must be played here; otherwise the bot at that seat
        // opens by itself.
        if (opener == 0) {
            waitUntil("hand in place", () -> inPlace(s));
            humanMove(s);
        }
        waitUntil("double six opens", () -> s.dTable.getDominos().size() == 1 && s.dTable.getLeftNm() == 6
                && s.dTable.getRightNm() == 6 && s.players.get(opener).getExactDominoCard(6, 6) == null);
    }

    @Test
    public void c_tileFittingNeitherEndIsRefused() {
        DominoScreen s = table("draw", 7, 2, 90, false);
        // The 1-2 matches neither 6 end, the 3-6 matches both, so only the 3-6 is drawn white.
        deal(s, new int[][] {{1, 2, 3, 6}, {0, 0}}, 6, 6);
        DominoCard wrong = s.istaka.getExactDominoCard(1, 2), right = s.istaka.getExactDominoCard(3, 6);
        run(() -> {
            assertEquals(Color.GRAY, wrong.getImg().getColor());
            assertEquals(Color.WHITE, right.getImg().getColor());
            // dropped beside the double six in the middle
            drag(wrong, new Vector2(byCardGames.ACTUALWIDTH / 2 + 40, byCardGames.ACTUALHEIGHT / 2 + 20));
            assertSame(wrong, s.istaka.getExactDominoCard(1, 2));
            assertEquals(1, s.dTable.getDominos().size());
            assertEquals(0, s.activePlayer);
        });
        play(s, right);
        // The 3-6 laid on a 6 end leaves ends 3 and 6, sum 9, whichever end it went to.
        run(() -> assertEquals(9, s.dTable.getLeftNm() + s.dTable.getRightNm()));
    }

    @Test
    public void d_drawTypeDrawsFromThePileBlockTypePasses() {
        DominoScreen draw = table("draw", 7, 2, 90, false);
        // The player holds only 1-2 against 6-6, so no move is possible and the pile must be used.
        deal(draw, new int[][] {{1, 2}, {0, 6}}, 6, 6);
        run(() -> {
            int pile = draw.cardList.getSize();
            assertTrue(draw.cardHolder.isVisible());
            assertTrue(drawFromPile(draw));
            assertEquals(2, draw.istaka.getCardSize());
            assertEquals(pile - 1, draw.cardList.getSize());
        });
        DominoScreen block = table("block", 7, 2, 90, false);
        deal(block, new int[][] {{1, 2}, {0, 6}}, 6, 6);
        int pile = onGdx(() -> {
            assertFalse(block.cardHolder.isVisible());
            return block.cardList.getSize();
        });
        // Under the block rules the pile holder is hidden and the turn goes to seat 1 with no tile
        // taken.
        waitUntil("pass to the bot", () -> block.activePlayer == 1);
        run(() -> {
            assertEquals(1, block.istaka.getCardSize());
            assertEquals(pile, block.cardList.getSize());
        });
    }

    @Test
    public void e_lockedTableEndsTheRoundForTheLowestHand() {
        DominoScreen s = table("block", 7, 2, 90, false);
        // After 5-6 every tile with a 5 or a 6 is on the table or undealt.
        deal(s, new int[][] {{5, 6, 1, 2}, {3, 4}}, 6, 6);
        play(s, s.istaka.getExactDominoCard(5, 6));
        run(() -> {
            assertTrue(s.roundFinished);
            assertEquals(0, s.scoreBoard.getLastRoundWinner());
            assertEquals(7, s.istaka.getPlayerPoint());
            assertEquals(1, s.players.get(1).getCardSize());
        });
    }

    @Test
    public void f_roundPointsGoToTheWinnerAndPartner() {
        DominoScreen s = table("draw", 7, 4, 90, true);
        // Seat 0 plays its only tile; the others keep 1+2+0+3+4+4 = 14 pips, which seat 0 and its
        // partner at seat 2 both receive, well below the 90 target.
        deal(s, new int[][] {{5, 6}, {1, 2}, {0, 3}, {4, 4}}, 6, 6);
        play(s, s.istaka.getExactDominoCard(5, 6));
        run(() -> {
            int[] points = new int[4];
            for (int i = 0; i < 4; i++) points[i] = s.players.get(i).getPlayerPoint();
            assertArrayEquals(new int[] {14, 0, 14, 0}, points);
            assertFalse(s.scoreBoard.isGameFinished());
        });
    }

    @Test
    public void g_gameEndsAtTargetAndResultKeepsChosenTypeTilesPlayers() {
        // With a target of 10, seat 0 going out leaves 8 + 6 = 14 pips in the others' hands, which
        // ends the game in one round.
        DominoScreen s = table("block", 5, 3, 10, false);
        deal(s, new int[][] {{5, 6}, {4, 4}, {3, 3}}, 6, 6);
        int played = onGdx(() -> Gdx.app.getPreferences("userProfile").getInteger("gamePlayed"));
        play(s, s.istaka.getExactDominoCard(5, 6));
        run(() -> {
            assertTrue(s.scoreBoard.isGameFinished());
            String[] saved = lastSavedGame().split("\\|");
            assertEquals("3", saved[2]);
            assertEquals("block", saved[7]);
            assertEquals("5", saved[8]);
            assertEquals(played + 1, Gdx.app.getPreferences("userProfile").getInteger("gamePlayed"));
        });
    }

    @Test
    public void h_newGameTakesTheOldSeatsOffTheTable() {
        DominoScreen s = table("draw", 7, 4, 90, false);
        // Counted before a new game on the same screen; an equal count after it means the old
        // seats were removed as the new ones were added.
        int actors = onGdx(() -> stage().getActors().size);
        run(s::startNewGame);
        assertEquals(actors, (int) onGdx(() -> stage().getActors().size));
    }
}
