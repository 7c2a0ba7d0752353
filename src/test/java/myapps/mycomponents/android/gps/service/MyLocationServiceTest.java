/*
 * Follows one location fix from the location manager to the server. While a collection screen is
 * open, the locationService listener gets a simulated fix. The fix is queued as a gps pending
 * carrying JSON coordinates and user 101. It is also copied into the gps parameter of the
 * collection saved from that screen. Finally the pending service sends it to the test server with
 * the coordinates unchanged.
 */
package myapps.mycomponents.android.gps.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.activities.CollectionActivity;

import org.junit.Test;

import myapps.mycomponents.android.pending.classes.MyPending;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyLocationServiceTest extends AppTest {

    @Test
    public void aFixReachesTheCollectionAndIsQueuedAndSent() throws Exception {
        signIn("jperez", "1234");
        CollectionActivity collection = start(CollectionActivity.class, withClient(client("1001")));
        // The fix can only be delivered once the service has registered as a listener.
        waitFor("location service", () -> shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().contains(locationService));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.2442);
        fix.setLongitude(-75.5812);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Fixes are queued under category 0, apart from collections in category 1.
        waitFor("queued fix", () -> pendings(0).size() == 1);
        MyPending queued = pendings(0).get(0);
        assertEquals("gps", queued.getServlet());
        JsonObject coordinates = JsonParser.parseString(queued.getRequestParams().get("coordinates")).getAsJsonObject();
        assertEquals(6.2442, coordinates.get("latitude").getAsDouble(), 0);
        assertEquals("101", coordinates.get("user").getAsString());

        // Saving a collection of 15 here creates the category 1 pending whose gps parameter holds
        // the last fix.
        type(collection, R.id.txtValue, "15");
        clickMenu(collection, R.id.menuSend);
        confirm(collection, true);
        waitFor("saved", collection::isFinishing);
        JsonObject gps = JsonParser.parseString(pendings(1).get(0).getRequestParams().get("gps")).getAsJsonObject();
        assertEquals(-75.5812, gps.get("longitude").getAsDouble(), 0);

        startPendingService();
        waitFor("fix sent", () -> server.received("gps").size() == 1);
        // The server receives exactly the coordinates string that was queued.
        assertEquals(queued.getRequestParams().get("coordinates"), server.received("gps").get(0).get("coordinates"));
    }
}
