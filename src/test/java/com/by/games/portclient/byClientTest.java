package com.by.games.portclient;

import static org.junit.Assert.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * byClient against a plain socket on its local port 50001: text in, framed text out, and the end
 * of the connection. Without a window, Gdx.app only runs posted runnables at once.
 */
public class byClientTest {

    @Test
    public void textGoesBothWaysOverTheLocalPort() throws Exception {
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) ((Runnable) args[0]).run();
                    return null;
                });
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        try (ServerSocket server = new ServerSocket(50001, 1, InetAddress.getByName("127.0.0.1"))) {
            byClient client = new byClient();
            LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
            client.addMessageReceivedListener((type, message) -> got.add(message));
            try (Socket s = server.accept()) {
                s.getOutputStream().write("HELLO".getBytes(StandardCharsets.UTF_8));
                assertEquals("HELLO", got.poll(10, TimeUnit.SECONDS));

                // Each message goes out as its bare frame.
                client.sendMessage("HI");
                client.sendMessage("YO");
                s.setSoTimeout(10000);
                InputStream in = s.getInputStream();
                StringBuilder sent = new StringBuilder();
                for (int b; sent.length() < 8 && (b = in.read()) >= 0; )
                    sent.append((char) b);
                assertEquals("<HI><YO>", sent.toString());

                // The server closing the connection ends the reading, with nothing more passed on.
                s.close();
                assertNull(got.poll(1, TimeUnit.SECONDS));
            } finally {
                client.stop();
            }
        }
    }
}
