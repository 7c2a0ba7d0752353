/*
 * Checks the main menu of a signed-in collector: each of the seven list entries starts its screen
 * with the expected extras, and closing the session asks first, then returns to login and stops
 * the pending service's timer.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.widget.ListView;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;

import org.junit.Test;

import java.lang.reflect.Field;

import myapps.mycomponents.android.pending.activities.MyPendingActivity;
import myapps.mycomponents.android.pending.service.MyPendingService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void theSevenEntriesOpenTheirScreens() throws Exception {
        signIn("jperez", "1234");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.listMain;
        assertEquals(7, list.getAdapter().getCount());
        Class<?>[] screens = {ClientsActivity.class, ReportActivity.class, ReportActivity.class,
                MyPendingActivity.class, CanceledActivity.class, MastersActivity.class, ConfigurationActivity.class};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            Intent intent = nextStarted();
            assertStarted(intent, screens[i]);
            // Entries 1 and 2 open the same report screen and differ only by parameter_value, 1
            // and 3.
            if (i == 1 || i == 2) assertEquals(i == 1 ? 1 : 3, intent.getIntExtra("parameter_value", 0));
            // The pending screen receives the types 1, 3 and 2, in that order.
            if (i == 3) assertArrayEquals(new int[]{1, 3, 2}, intent.getIntArrayExtra("types"));
            if (i == 6) assertEquals(2, intent.getIntExtra("parameter_from", 0));
        }
    }

    @Test
    public void closeSessionAsksStopsTheServicesAndReturnsToLogin() throws Exception {
        signIn("jperez", "1234");
        MainActivity main = start(MainActivity.class, new Intent());
        // Both services must be bound before closing, or the check on the stopped timer would
        // prove nothing.
        waitFor("services bound", () -> main.pendingService != null && main.locationService != null);

        clickMenu(main, R.id.menuClose);
        confirm(main, false);
        assertNull(nextStarted());

        clickMenu(main, R.id.menuClose);
        confirm(main, true);
        assertStarted(nextStarted(), LoginActivity.class);
        assertTrue(main.isFinishing());
        // The timer field is private, so reflection reads it; null on the shared pendingService
        // instance counts as stopped.
        Field timer = MyPendingService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNull(timer.get(pendingService));
    }
}
