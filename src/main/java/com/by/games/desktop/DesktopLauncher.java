package com.by.games.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.by.games.byCardGames;

/**
 * Desktop start. The service address comes from the first argument or the gameServiceURL
 * system property, e.g. http://127.0.0.1:53978/GameService.asmx. Once the game's loop has ended, the
 * process ends too, whatever timers the game has left running.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        byCardGames.gameServiceURL = args.length > 0 ? args[0] : System.getProperty("gameServiceURL", byCardGames.gameServiceURL);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Domino");
        config.setWindowedMode(byCardGames.WIDTH, byCardGames.HEIGHT);
        new Lwjgl3Application(new byCardGames(), config);
        System.exit(0);
    }
}
