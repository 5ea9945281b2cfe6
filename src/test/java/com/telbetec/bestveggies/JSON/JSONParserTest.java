/*
 * Checks the three outcomes of JSONParser.makeHttpRequest against an in-process HttpServer on a
 * free loopback port. A JSON reply is returned with resResult set to success, an unknown path
 * gives null with nofilefound, and a body that is not JSON gives null with error. The server is
 * started fresh before each test and stopped after it, and base holds its address. The echo
 * context parses the form body back into JSON, so the test also sees how parameters were encoded.
 */
package com.telbetec.bestveggies.JSON;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The outcomes that every screen's error dialogs rest on, against a small local server. */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    HttpServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            try {
                JSONObject seen = new JSONObject();
                for (String pair : body.toString("UTF-8").split("&")) {
                    // The limit of 2 keeps any later equals signs inside the value.
                    String[] nameValue = pair.split("=", 2);
                    // Decoding brings back the ampersand inside the value, which shows that the
                    // client encoded it; a pair with no equals sign would throw here.
                    seen.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
                reply(exchange, 200, new JSONObject().put("echo", seen).toString());
            } catch (JSONException e) {
                // The handler may only throw IOException, so the JSONException is wrapped.
                throw new IOException(e);
            }
        });
        server.createContext("/text", exchange -> reply(exchange, 200, "<html>maintenance</html>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // Giving the exact byte count sends a fixed length body.
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void outcomes() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("Word", "palak & aloo");
        params.put("APIKEY", "key");

        JSONObject json = new JSONParser().makeHttpRequest(base + "/echo", "POST", params);
        // resResult is static, so it is read right after each call, before the next call replaces
        // it.
        assertEquals("success", JSONParser.resResult);
        assertEquals("palak & aloo", json.getJSONObject("echo").getString("Word"));
        assertEquals("key", json.getJSONObject("echo").getString("APIKEY"));

        // No context is set up for /missing, so the server answers 404.
        assertNull(new JSONParser().makeHttpRequest(base + "/missing", "POST", params));
        assertEquals("nofilefound", JSONParser.resResult);

        // A 200 reply whose body is HTML rather than JSON.
        assertNull(new JSONParser().makeHttpRequest(base + "/text", "POST", params));
        assertEquals("error", JSONParser.resResult);
    }
}
