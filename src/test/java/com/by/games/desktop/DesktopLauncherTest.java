/*
 * Starts DesktopLauncher.main on a background thread with a service URL and waits, through the
 * GameHarness helpers, until the game shows LoginScreen, keeps drawing frames, holds that URL in
 * byCardGames.gameServiceURL and has the window at byCardGames.WIDTH. The second check runs a
 * separate JVM that leaves a byTimer task pending, starts the launcher, asks the app to exit on
 * the render thread, and requires that JVM to end with status 0.
 */
package com.by.games.desktop;

import com.badlogic.gdx.Gdx;
import com.by.games.byCardGames;
import com.by.games.controls.byTimer;
import com.by.games.domino.screen.LoginScreen;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

/** The desktop start: DesktopLauncher opens the game window, which shows LoginScreen and draws frames. */
public class DesktopLauncherTest {

    @Test
    public void startsTheGameAgainstTheGivenService() throws Exception {
        String url;
        // Port 0 lets the system pick a free port; the socket is closed before the launcher
        // starts, so nothing in this test listens at the URL.
        try (ServerSocket s = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + s.getLocalPort() + "/GameService.asmx";
        }
        String[] args = {url};
        Thread t = new Thread(() -> DesktopLauncher.main(args));
        // A daemon thread lets the JUnit JVM finish even though the game loop never returns.
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (Gdx.app == null && System.currentTimeMillis() < end) Thread.sleep(50);
        waitUntil("login screen", () -> screen() instanceof LoginScreen);
        long frame = onGdx(() -> Gdx.graphics.getFrameId());
        // Passes only after more than five frames past the one read, e.g. frame 12 read means
        // waiting for 18.
        waitUntil("frames drawn", () -> Gdx.graphics.getFrameId() > frame + 5);
        assertEquals(url, byCardGames.gameServiceURL);
        assertEquals(byCardGames.WIDTH, (int) onGdx(() -> Gdx.graphics.getWidth()));
    }

    /** Quitting ends the process even while a chat bubble's byTimer is still waiting. Runs in its own JVM. */
    @Test
    public void quittingEndsTheProcessWithATimerLeft() throws Exception {
        // A fresh user.home keeps whatever the game writes under the home directory inside an
        // empty temporary folder.
        File home = Files.createTempDirectory("home").toFile();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), QuitWithATimerLeft.class.getName())
                .inheritIO().start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        // The child is killed on timeout so it does not outlive the test.
        if (!ended) p.destroyForcibly();
        assertTrue("process ended", ended);
        assertEquals(0, p.exitValue());
    }

    public static class QuitWithATimerLeft {
        public static void main(String[] args) throws Exception {
            // An empty task is scheduled with a delay of 600 before the launch, so it is still
            // pending when exit is requested.
            new byTimer().scheduleTask(new TimerTask() {
                public void run() {}
            }, 600);
            new Thread(() -> DesktopLauncher.main(new String[] {"http://127.0.0.1:1/GameService.asmx"})).start();
            while (Gdx.app == null) Thread.sleep(50);
            waitUntil("login screen", () -> screen() instanceof LoginScreen);
            Gdx.app.postRunnable(Gdx.app::exit);
        }
    }
}
