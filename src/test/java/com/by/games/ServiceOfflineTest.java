/*
 * Launches the game against a local port with nothing listening, then checks that the offline
 * message shows, there is no login button, and the guest button alone reaches a main menu with
 * player id 0 and no shop button.
 */
package com.by.games;

import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;

import static com.by.games.GameHarness.*;
import static com.by.games.ServiceLoginTest.*;
import static org.junit.Assert.*;

/** Startup with no web service listening. */
public class ServiceOfflineTest {

    @BeforeClass
    public static void start() throws Exception {
        // The socket is closed again before launch, so the URL names a local port that was just
        // free.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        launch("http://127.0.0.1:" + port + "/GameService.asmx");
        setUp();
    }

    @Test
    public void offlineTheGuestButtonGoesStraightToTheMainMenu() {
        String offline = strings.get("main.serviceoffline");
        waitUntil("offline message", () -> texts().contains(offline));
        assertFalse(byCardGames.isServiceOnline);
        assertNull(onGdx(() -> buttonIn(Actor.class, strings.get("main.btnLogin"))));
        click("main.btnGuest", Actor.class);
        waitMain();
        assertEquals(0, sData.getPlayerID());
        assertNull(onGdx(() -> buttonIn(Actor.class, strings.get("main.btnShop"))));
    }
}
