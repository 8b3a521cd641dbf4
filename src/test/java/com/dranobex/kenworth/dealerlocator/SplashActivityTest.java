/*
 * Runs SplashActivity under Robolectric against a dealer service URL taken from the system
 * property dealerlocator.webservice, then checks which activity it opened next and which Dealer
 * rows it stored. One test serves two dealers from a loopback HttpServer and starts the splash
 * twice. The other points at a port where the test expects no service. tearDown clears the
 * property and stops any server, so each test sets its own endpoint.
 */
package com.dranobex.kenworth.dealerlocator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Coordinates are longitude then latitude: [-71.06,42.36] must come out as latitude 42.36 and
     * longitude -71.06, as the assertions on North Trucks check.
     */
    private static final String TWO_DEALERS = "{\"dealers\":["
            + "{\"obj\":{\"_id\":{\"$id\":\"a1\"},\"name\":\"North Trucks\",\"address1\":\"1 Main St\",\"city\":\"Boston\","
            + "\"state\":\"MA\",\"zipcode\":\"02108\",\"country\":\"USA\",\"loc\":{\"coordinates\":[-71.06,42.36]},\"phone\":\"6175550100\"}},"
            + "{\"obj\":{\"_id\":{\"$id\":\"a2\"},\"name\":\"South Trucks\",\"address1\":\"2 Elm St\",\"city\":\"Hartford\","
            + "\"state\":\"CT\",\"zipcode\":\"06103\",\"country\":\"USA\",\"loc\":{\"coordinates\":[-72.68,41.76]},\"phone\":\"8605550100\"}}]}";

    private HttpServer server;

    @After
    public void tearDown() {
        // Without this, one test's URL would stay set for the next test.
        System.clearProperty("dealerlocator.webservice");
        if (server != null) {
            server.stop(0);
        }
    }

    private Intent startSplash() throws Exception {
        return AppLauncher.nextStarted(AppLauncher.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
    }

    @Test
    public void storesServedDealersOnceAndOpensMain() throws Exception {
        // Port 0 lets the system pick a free port, which the URL below reads back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Context "/" matches every path, so /locatorsearch with any query gets the fixture with
        // status 200.
        server.createContext("/", exchange -> {
            byte[] body = TWO_DEALERS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("dealerlocator.webservice", "http://127.0.0.1:" + server.getAddress().getPort() + "/locatorsearch");

        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
        // The served JSON carries no division, so finding both rows under "K" shows the app sets
        // that code itself when it stores them.
        List<Dealer> dealers = Dealer.find(Dealer.class, "division_code = ?", "K");
        assertEquals(2, dealers.size());
        Dealer north = Dealer.find(Dealer.class, "dealer_id = ?", "a1").get(0);
        assertEquals("North Trucks", north.getName());
        assertEquals(42.36, north.latitude, 1e-9);
        assertEquals(-71.06, north.longitude, 1e-9);

        // A second start keeps the stored dealers and adds none twice.
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
        assertEquals(2, Dealer.listAll(Dealer.class).size());
    }

    @Test
    public void unreachableServiceStoresNothingAndStillOpensMain() throws Exception {
        // The test expects nothing to listen on port 1, so the fetch fails.
        System.setProperty("dealerlocator.webservice", "http://127.0.0.1:1/locatorsearch");

        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
        // A failed fetch must leave no Dealer rows, while the line above shows the splash still
        // moves on to MainActivity.
        assertEquals(0, Dealer.listAll(Dealer.class).size());
    }
}
