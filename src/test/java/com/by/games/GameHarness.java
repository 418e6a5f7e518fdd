package com.by.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.by.games.domino.screen.Screen;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.server.GameServer;
import com.by.games.service.GameService;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the desktop game the way DesktopLauncher does (Lwjgl3 under Xvfb) for tests: one game per
 * JVM, preferences in a fresh temp folder, code run on the render thread.
 */
public final class GameHarness {
    public static final long TIMEOUT_MS = 20000;
    public static GameServer gameServer;
    public static GameService gameService;
    private static boolean launched;

    private GameHarness() {}

    /** Starts the stand-in game server and web service on free local ports and returns the service URL. */
    public static String startServers() throws IOException {
        int tcpPort = freePort(), httpPort = freePort();
        gameServer = new GameServer();
        gameServer.start(tcpPort);
        gameService = new GameService("127.0.0.1", tcpPort, gameServer);
        gameService.start(httpPort);
        return "http://127.0.0.1:" + httpPort + "/GameService.asmx";
    }

    /** Starts byCardGames against serviceUrl and waits until its first screen exists. */
    public static synchronized void launch(String serviceUrl) throws Exception {
        if (launched) throw new IllegalStateException("one game per JVM");
        launched = true;
        byCardGames.gameServiceURL = serviceUrl;
        // Requests to other hosts (e.g. Facebook photos) go to a closed local port, never outside.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", Integer.toString(freePort()));
        }
        File prefs = Files.createTempDirectory("prefs").toFile();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(byCardGames.WIDTH, byCardGames.HEIGHT);
        config.setPreferencesConfig(prefs.getAbsolutePath() + "/", com.badlogic.gdx.Files.FileType.Absolute);
        Thread t = new Thread(() -> new Lwjgl3Application(new byCardGames(), config), "gdx");
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (Gdx.app == null || ScreenManager.getCurrentScreen() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("game did not start");
            Thread.sleep(50);
        }
        frames(2);
    }

    /** Runs c on the render thread and returns its result. */
    public static <T> T onGdx(Callable<T> c) {
        CompletableFuture<T> f = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try { f.complete(c.call()); } catch (Throwable e) { f.completeExceptionally(e); }
        });
        try {
            return f.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new AssertionError("render thread did not answer", e);
        }
    }

    public static void run(Runnable r) {
        onGdx(() -> { r.run(); return null; });
    }

    /** Lets n frames pass. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) run(() -> {});
    }

    /** Waits until cond, checked on the render thread, holds; fails naming what. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!onGdx(cond::getAsBoolean)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    public static Screen screen() {
        return ScreenManager.getCurrentScreen();
    }

    /** The stage that takes the current screen's input. */
    public static Stage stage() {
        InputProcessor p = Gdx.input.getInputProcessor();
        if (p instanceof InputMultiplexer)
            for (InputProcessor q : ((InputMultiplexer) p).getProcessors())
                if (q instanceof Stage) return (Stage) q;
        return (Stage) p;
    }

    /** Every visible actor of a type on the current stage, depth first. Call on the render thread. */
    public static <T extends Actor> List<T> actors(Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(stage().getRoot(), type, out);
        return out;
    }

    /** Every visible actor of a type under root, root included, depth first. Call on the render thread. */
    public static <T extends Actor> List<T> actors(Actor root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends Actor> void collect(Actor a, Class<T> type, List<T> out) {
        if (!a.isVisible()) return;
        if (type.isInstance(a)) out.add(type.cast(a));
        if (a instanceof Group)
            for (Actor c : ((Group) a).getChildren()) collect(c, type, out);
    }

    /** The visible button whose text is text, or null. Call on the render thread. */
    public static TextButton button(String text) {
        for (TextButton b : actors(TextButton.class))
            if (text.equals(b.getText().toString())) return b;
        return null;
    }

    /** The visible label whose text is text, or null. Call on the render thread. */
    public static Label label(String text) {
        for (Label l : actors(Label.class))
            if (text.equals(l.getText().toString())) return l;
        return null;
    }

    /** All visible label and button texts on the current stage, joined by newlines. Call on the render thread. */
    public static String texts() {
        StringBuilder sb = new StringBuilder();
        for (Label l : actors(Label.class)) sb.append(l.getText()).append('\n');
        return sb.toString();
    }

    /** Touches the actor's centre through the stage, as a finger would. Call on the render thread. */
    public static void click(Actor a) {
        Stage s = a.getStage();
        Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        s.touchDown((int) p.x, (int) p.y, 0, 0);
        s.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }
}
