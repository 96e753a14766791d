/*
 * Checks where trip times come from. A local HTTP server plays the time service at the address set
 * in the timeServiceUrl system property, and the connectivity shadow switches the device between
 * online and offline. After each test the property is put back.
 */
package pickup.drop.employeerecord.controller;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import pickup.drop.employeerecord.driver.DriverAdditionalLoginDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pickup.drop.employeerecord.TestSupport.openDetails;

/** Trip times come from the time service, else from the device clock. */
@RunWith(RobolectricTestRunner.class)
public class getCurrentTimeFromInternetTest {
    private final String surefireUrl = System.getProperty("timeServiceUrl");

    @After
    public void restoreTheServiceUrl() {
        System.setProperty("timeServiceUrl", surefireUrl);
    }

    @Test
    public void theServicesTimeIsUsedWhileOnlineElseTheDeviceClock() throws Exception {
        // Port 0 asks the system for a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"time\":\"2026-12-17 14:30\",\"timezoneId\":\"Asia/Kolkata\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("timeServiceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/timezoneJSON");
        DriverAdditionalLoginDetails details = openDetails("clock");
        try {
            // The served time 14:30 must come back as 14:30:00, both from the helper itself and
            // through the details screen.
            assertEquals("14:30:00", new getCurrentTimeFromInternet().getTime());
            assertEquals("14:30:00", details.currentTime());

            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the screen must not use the service, so the device clock
            // answers and the served value no longer appears.
            shadowOf(cm).setActiveNetworkInfo(null);
            assertNotEquals("14:30:00", details.currentTime());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedServiceGivesNothingAndTheScreensFallBack() {
        // With no server answering, the helper must give an empty string while the screen still
        // yields a time of the form HH:MM:SS.
        assertEquals("", new getCurrentTimeFromInternet().getTime());
        assertTrue(openDetails("noclock").currentTime().matches("\\d\\d:\\d\\d:\\d\\d"));
    }
}
