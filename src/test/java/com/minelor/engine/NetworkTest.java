/*
 * Runs the engine's HTTP client against a local com.sun HttpServer and checks what reaches the
 * engine's callbacks. The respond method registers a canned reply for each path and logs every
 * request. RecordingConnection replaces the native callbacks with a synchronized log that waitFor
 * polls. The tests cover response formats, cookies, encrypted and gzipped bodies, timeouts,
 * refused connections, file download, the SecurityUtils helpers, and the URL, mail and bitmap
 * helpers in CommonUtils. A new server is started before each test and stopped after it.
 */
package com.minelor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.network.ExtHttpConnection;
import com.minelor.engine.utils.network.NetUtils;
import com.minelor.engine.utils.network.SecurityUtils;
import com.minelor.engine.utils.system.DeviceInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class NetworkTest extends GameTestBase {
    /**
     * Created for each test in startServer and stopped in stopServer.
     */
    private HttpServer server;
    /**
     * Scheme, loopback host and the port the server actually bound, used to build every request
     * URL.
     */
    private String base;
    /**
     * One line per received request: method, URI, Cookie header, X-Game header and body. Server
     * threads append to it while the test reads, so every access locks on the list.
     */
    private final List<String> requests = new ArrayList<String>();

    /** Records what the connection hands the engine. */
    static class RecordingConnection extends ExtHttpConnection {
        /**
         * One entry per callback, in the form kind, status, payload; the callbacks arrive while
         * the test thread polls, so all reads and writes go through synchronized methods.
         */
        final List<String> calls = new ArrayList<String>();

        RecordingConnection(String url) {
            super(url, "test");
            setHasCommonCallBack(true);
        }

        private synchronized void record(String call) {
            calls.add(call);
        }

        /**
         * Returns null until the first callback has arrived.
         */
        synchronized String last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }

        /**
         * Matching on a prefix lets the tests wait for a kind of callback, such as "error",
         * without knowing its full text.
         */
        synchronized boolean has(String prefix) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Override public void jniCallLuaJsonCallback(int status, String json) { record("json " + status + " " + json); }
        @Override public void jniCallLuaTextCallback(int status, String text) { record("text " + status + " " + text); }
        /**
         * Binary and progress callbacks log only the byte count or the percentage, so assertions
         * stay short.
         */
        @Override public void jniCallLuaBinaryCallback(int status, byte[] data) { record("binary " + status + " " + data.length); }
        @Override public void jniCallLuaDownloadCallback(int status, String path) { record("download " + status + " " + path); }
        @Override public void jniCallLuaErrorCallback(int status, String msg) { record("error " + status + " " + msg); }
        @Override public void jniCallLuaProgressCallback(float percent, byte[] data) { record("progress " + percent); }
    }

    /**
     * The trailing headers are read as name and value pairs, so an odd count would index past the
     * end of the array.
     */
    private void respond(String path, final int status, final String type, final byte[] body, final String... headers) {
        server.createContext(path, exchange -> {
            // The request body is read in full before the reply is written so it can be logged.
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream is = exchange.getRequestBody();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                in.write(buffer, 0, n);
            }
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " cookie="
                        + exchange.getRequestHeaders().getFirst("Cookie") + " x=" + exchange.getRequestHeaders().getFirst("X-Game")
                        + " body=" + in);
            }
            if (path.equals("/slow")) {
                // The /slow path answers after 3 seconds, longer than the 1.5-second timeout used
                // in httpErrorsAndTimeout.
                sleep(3000);
            }
            exchange.getResponseHeaders().add("Content-Type", type);
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            // The body length is sent as a fixed Content-Length.
            exchange.sendResponseHeaders(status, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and the real port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void waitFor(final RecordingConnection c, final String prefix) {
        // Blocks through waitUntil until a callback starting with the prefix has been recorded.
        waitUntil(() -> c.has(prefix));
    }

    private static byte[] gzip(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(s.getBytes("UTF-8"));
        gz.close();
        return out.toByteArray();
    }

    private static byte[] encrypt(byte[] plain) {
        // Builds the wire form that the connection decodes: AES with the NetUtils key and a
        // 16-byte IV, then Base64 with no line breaks.
        return Base64.encode(SecurityUtils.aesEncrypt(plain, NetUtils.fuck().getBytes(), new byte[16]), Base64.NO_WRAP);
    }

    @Test
    public void httpRequestsReachTheEngineByFormat() throws Exception {
        launchGame();
        // The Set-Cookie from /json is expected to come back later on the /echo request.
        respond("/json", 200, "application/json; charset=utf-8", encrypt("{\"gold\":5}".getBytes("UTF-8")),
                "Set-Cookie", "sid=abc; Path=/");
        respond("/zip", 200, "application/json", encrypt(gzip("{\"zipped\":true}")), "Zip", "zip");
        respond("/plain", 200, "text/json", gzip("{\"plain\":1}"), "Zip", "zip");
        respond("/echo", 404, "text/html", "missing".getBytes());
        respond("/image", 200, "image/png", new byte[] {1, 2, 3});
        respond("/bad", 200, "application/json", "not encrypted".getBytes());
        respond("/made", 201, "text/plain", "made".getBytes());

        RecordingConnection json = new RecordingConnection(base + "/json");
        // Mode 0 with a GET and progress turned on: the encrypted body is decoded to JSON, and the
        // last progress report is 100.
        json.setRequestMode(0);
        json.setRequestMethod("get");
        json.setHasProgressCallBack(true);
        json.start();
        waitFor(json, "json");
        assertEquals("json 200 {\"gold\":5}", json.last());
        assertTrue(json.has("progress 100.0"));

        // The default mode also decodes application/json; since the body was gzipped before
        // encryption, the Zip header makes the connection unzip it after decrypting.
        RecordingConnection zipped = new RecordingConnection(base + "/zip");
        zipped.start();
        waitFor(zipped, "json");
        assertEquals("json 200 {\"zipped\":true}", zipped.last());

        RecordingConnection plain = new RecordingConnection(base + "/plain");
        // Mode 1 takes a gzipped body that is not encrypted and still delivers it as JSON.
        plain.setRequestMode(1);
        plain.start();
        waitFor(plain, "json");
        assertEquals("json 200 {\"plain\":1}", plain.last());

        // POST with a header and a body, format given, the cookie from /json sent back
        RecordingConnection echo = new RecordingConnection(base.replace("http://", "") + "/echo");
        // This URL has no scheme, yet the request reaches /echo, so the connection supplies one;
        // the method is given in lower case.
        echo.setRequestMethod("post");
        echo.setHeaderValue("X-Game", "7");
        echo.setRequestBody("a=1&b=2");
        // Format 2 makes even a 404 text/html reply arrive through the text callback, with its
        // status passed along.
        echo.setRequsetFormat(2);
        echo.start();
        waitFor(echo, "text");
        assertEquals("text 404 missing", echo.last());
        // The logged request shows the method, the cookie kept from /json, the custom header and
        // the body as sent.
        synchronized (requests) {
            assertEquals("POST /echo cookie=sid=abc x=7 body=a=1&b=2", requests.get(requests.size() - 1));
        }

        RecordingConnection image = new RecordingConnection(base + "/image");
        image.start();
        waitFor(image, "binary");
        // An image/png reply goes to the binary callback, here with its 3 bytes.
        assertEquals("binary 200 3", image.last());

        RecordingConnection made = new RecordingConnection(base + "/made");
        made.start();
        waitFor(made, "text");
        // A 201 text/plain reply reaches the text callback with its own status, not 200.
        assertEquals("text 201 made", made.last());

        RecordingConnection bad = new RecordingConnection(base + "/bad");
        bad.start();
        waitFor(bad, "error");
        // A JSON reply whose body is not encrypted ends in the error callback, which still carries
        // the HTTP status 200.
        assertEquals("error 200 Connection get null json, maybe AES Decryption Error", bad.last());
    }

    @Test
    public void httpErrorsAndTimeout() {
        launchGame();
        respond("/slow", 200, "text/plain", "late".getBytes());
        RecordingConnection slow = new RecordingConnection(base + "/slow");
        slow.setRequestMode(0);
        // A timeout of 1.5 seconds against a server that sleeps for 3 seconds makes the error
        // callback report status 0.
        slow.setTimeOut(1.5);
        slow.start();
        waitFor(slow, "error");
        assertEquals("error 0 Connection Timout", slow.last());
        // Waiting 1.5 + 2.5 = 4 seconds covers the moment the late reply arrives; idling and then
        // counting one call shows that the late reply adds no second callback.
        sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, slow.calls.size());

        // After the server stops, connecting to the same port fails and ends in the error
        // callback; its text is not pinned.
        server.stop(0);
        RecordingConnection refused = new RecordingConnection(base + "/gone");
        refused.start();
        waitFor(refused, "error");
    }

    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        launchGame();
        byte[] data = new byte[30000];
        for (int i = 0; i < data.length; i++) {
            // The bytes repeat 0 to 255, so any dropped, shifted or reordered chunk makes the
            // array comparison fail.
            data[i] = (byte) i;
        }
        respond("/file.bin", 200, "application/octet-stream", data);
        // The target lies in a sub directory under data1, and the read below shows the file was
        // written there.
        File target = new File(DeviceInfo.getCachePath(), "data1/sub/file.bin");
        RecordingConnection download = new RecordingConnection(base + "/file.bin");
        // Mode 2 writes the body to the local path and reports that path instead of the content.
        download.setRequestMode(2);
        download.setTimeOut(5);
        download.setLocalPath(target.getPath());
        download.setHasProgressCallBack(true);
        download.start();
        waitFor(download, "download");
        assertEquals("download 200 " + target.getPath(), download.last());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertTrue(download.has("progress 100.0"));
    }

    @Test
    public void securityUtilsRoundTripsAndDigests() throws Exception {
        launchGame();
        // A null key encrypts with the default key and returns URL-encoded text, which must be
        // URL-decoded before it is decrypted.
        String encrypted = SecurityUtils.aesDefaultEncrypt("秘密 secret", null);
        assertEquals("秘密 secret", SecurityUtils.aesDefaultDecrypt(SecurityUtils.urlDecode(encrypted).getBytes()));
        assertEquals("秘密 secret", new String(SecurityUtils.aesDefaultDecryptByte(SecurityUtils.urlDecode(encrypted).getBytes()), "UTF-8"));
        String ownKey = SecurityUtils.aesDefaultEncrypt("x", "0123456789abcdef0123456789abcdef");
        // Text encrypted with a different key decrypts to an empty string under the default key.
        assertEquals("", SecurityUtils.aesDefaultDecrypt(SecurityUtils.urlDecode(ownKey).getBytes()));
        // A key that is too short, or an IV of 8 bytes instead of 16, makes the AES helpers return
        // null instead of throwing.
        assertNull(SecurityUtils.aesDecrypt(new byte[16], "short".getBytes(), null));
        assertNull(SecurityUtils.aesEncrypt(new byte[16], new byte[16], new byte[8]));
        // MD5 digests come back as upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SecurityUtils.md5Encode("abc"));
        assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", SecurityUtils.md5Encode("中文"));
        assertEquals("aGVsbG8=", SecurityUtils.encodeBase64("hello"));
        // URL encoding follows form rules: a space becomes + and = and & are percent-escaped.
        assertEquals("a+b%3Dc%26d", SecurityUtils.urlEncode("a b=c&d"));
        assertEquals("a b=c&d", SecurityUtils.urlDecode("a+b%3Dc%26d"));
    }

    @Test
    public void openUrlAndSendMail() {
        launchGame();
        // A market URI is started as it is, without a chooser.
        CommonUtils.openURL("market://details?id=com.dortedex.kkkwan");
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.dortedex.kkkwan"), market.getData());

        CommonUtils.openURL("www.example.com/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("http://www.example.com/news"), view.getData());

        // with no market app, the web store opens instead
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities makes starting an activity with no resolver throw; only the chooser
        // resolves, so the market intent fails and openURL falls back to the web store page for
        // the same id.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new android.content.pm.ResolveInfo());
        CommonUtils.openURL("market://details?id=com.dortedex.kkkwan");
        shadowOf(Looper.getMainLooper()).idle();
        view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.dortedex.kkkwan"), view.getData());
        // Turns the check off again so that the mail intent below can start without a resolver.
        shadowOf(activity.getApplication()).checkActivities(false);

        // sendMail wraps an ACTION_SEND intent in a chooser, with the recipient, subject and text
        // as extras.
        CommonUtils.sendMail("help@example.com", "Bug", "It crashed");
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downBitMapSavesPngAndReportsIt() throws Exception {
        launchGame();
        // A 4x4 bitmap compressed to PNG gives the server a small, valid image to return.
        android.graphics.Bitmap source = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        respond("/avatar", 200, "image/png", png.toByteArray());
        // When downBitMap returns true, it has already told the engine through onDownBitMapEnd and
        // written the file.
        assertTrue(CommonUtils.downBitMap(base + "/avatar", "avatar_7"));
        assertEquals("utils_common_CommonUtils.onDownBitMapEnd(avatar_7, true)",
                engineCall("utils_common_CommonUtils.onDownBitMapEnd"));
        // The image is saved under the game root plus AUTOUP_SUB_PATH in data2, named after the
        // key with a .png suffix.
        assertTrue(new File(CommonUtils.getGameRootPath() + DeviceInfo.AUTOUP_SUB_PATH + "/data2/avatar_7.png").length() > 0);
    }
}
