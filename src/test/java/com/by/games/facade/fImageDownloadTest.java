/*
 * Serves a 300 KiB body from a loopback HttpServer and hands its URL to
 * fImageDownload.LoadImgData. It waits until the server has written the whole body, then polls
 * every thread's stack until no frame of an fImageDownload inner class is left, failing after ten
 * seconds.
 */
package com.by.games.facade;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A picture too large for the download buffer is left out, and its download ends. */
public class fImageDownloadTest {

    @Test
    public void aPictureLargerThanTheBufferEndsItsDownload() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] body = new byte[300 * 1024];
        CountDownLatch served = new CountDownLatch(1);
        server.createContext("/photo.png", x -> {
            x.sendResponseHeaders(200, body.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
            served.countDown();
        });
        server.start();
        try {
            new fImageDownload().LoadImgData(new Image(), "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png");
            assertTrue(served.await(10, TimeUnit.SECONDS));
            long end = System.currentTimeMillis() + 10000;
            while (downloading()) {
                assertTrue("download still running", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * Inner and anonymous classes are named after the outer class plus "$", which is how a running
     * download is spotted.
     */
    static boolean downloading() {
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
            for (StackTraceElement e : trace)
                if (e.getClassName().startsWith(fImageDownload.class.getName() + "$")) return true;
        return false;
    }
}
