package com.by.games.desktop;

import com.badlogic.gdx.Gdx;
import com.by.games.byCardGames;
import com.by.games.domino.screen.LoginScreen;
import org.junit.Test;

import java.net.ServerSocket;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

/** The desktop start: DesktopLauncher opens the game window, which shows LoginScreen and draws frames. */
public class DesktopLauncherTest {

    @Test
    public void startsTheGameAgainstTheGivenService() throws Exception {
        String url;
        try (ServerSocket s = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + s.getLocalPort() + "/GameService.asmx";
        }
        String[] args = {url};
        Thread t = new Thread(() -> DesktopLauncher.main(args));
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (Gdx.app == null && System.currentTimeMillis() < end) Thread.sleep(50);
        waitUntil("login screen", () -> screen() instanceof LoginScreen);
        long frame = onGdx(() -> Gdx.graphics.getFrameId());
        waitUntil("frames drawn", () -> Gdx.graphics.getFrameId() > frame + 5);
        assertEquals(url, byCardGames.gameServiceURL);
        assertEquals(byCardGames.WIDTH, (int) onGdx(() -> Gdx.graphics.getWidth()));
    }
}
