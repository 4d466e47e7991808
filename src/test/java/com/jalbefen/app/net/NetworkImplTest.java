package com.jalbefen.app.net;

import static org.junit.Assert.assertEquals;

import com.jalbefen.app.Device;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkImplTest {
    private HttpServer server;
    private String base;
    /** The method and path of each request the server took. */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Object data = new Object();
    private Integer type;
    private JSONObject content;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            int status = path.equals("/broken") ? 500 : 200;
            String body = status == 500 ? "broken" : "{\"rsphead\":{\"svrcode\":" + path.substring(1) + "},\"body\":{}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private NetworkImpl network() {
        return new NetworkImpl(RuntimeEnvironment.getApplication(), new NetworkCallback() {
            @Override
            public void getNetwork(String result, String tag) {
            }

            @Override
            public void parseJson(int type, JSONObject content, String tag, int dataPos, Object data) {
                assertEquals("tag", tag);
                assertEquals(3, dataPos);
                assertEquals(NetworkImplTest.this.data, data);
                NetworkImplTest.this.type = type;
                NetworkImplTest.this.content = content;
            }
        });
    }

    private void load(NetworkImpl network, String path, NetworkImpl.Request method) throws Exception {
        type = null;
        network.loadData(base + path, "{}".getBytes(StandardCharsets.UTF_8), "tag", 3, data, method);
        Device.runUntil(() -> type != null);
    }

    @Test
    public void successReachesParseJsonWithTheResponse() throws Exception {
        load(network(), "/0", NetworkImpl.Request.Post);
        assertEquals(0, type.intValue());
        assertEquals(0, content.getJSONObject("rsphead").getInt("svrcode"));
        assertEquals("POST /0", requests.get(0));
    }

    @Test
    public void serverCodeIsToastedAndPassedOn() throws Exception {
        load(network(), "/7", NetworkImpl.Request.Get);
        assertEquals(7, type.intValue());
        assertEquals("服务器错误：7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorReachesParseJsonAsServiceError() throws Exception {
        load(network(), "/broken", NetworkImpl.Request.Post);
        assertEquals(NetworkImpl.NETWORK_ERROR_SERVICE, type.intValue());
        assertEquals(500, content.getInt("code"));
    }

    @Test
    public void putGoesOutAsPut() throws Exception {
        load(network(), "/0", NetworkImpl.Request.Put);
        assertEquals("PUT /0", requests.get(0));
    }

    @Test
    public void secondCallWhileLoadingIsIgnored() throws Exception {
        NetworkImpl network = network();
        network.loadData(base + "/0", null, "tag", 3, data, NetworkImpl.Request.Get);
        load(network, "/1", NetworkImpl.Request.Get);
        assertEquals(0, type.intValue());
        load(network, "/1", NetworkImpl.Request.Get);
        assertEquals("[GET /0, GET /1]", requests.toString());
    }
}
