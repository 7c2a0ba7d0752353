/*
 * Covers the master download flow: choosing masters on the masters screen, the download screen
 * that lists a row per master while it downloads and moves it to a finished list, and the paged
 * request that fills a master's table. Tests wait on toasts or row counts because the downloads
 * run in the background and report progress through the shared downloadService.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.DebtCollection;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.interactions.MyDBDelete;
import myapps.mycomponents.android.db.interactions.MyDBSelect;
import myapps.mycomponents.android.download.classes.MyDownloadMaster;
import myapps.mycomponents.android.download.classes.MyDownloadProgress;
import myapps.mycomponents.android.download.operations.MyDownloadRequest;
import myapps.mycomponents.android.download.operations.MyDownloadResponse;
import myapps.mycomponents.android.download.util.MyDownloadUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DownloadActivityTest extends AppTest {

    @Test
    public void checkedMastersAreDownloadedWithProgressAndTheEndIsAnnounced() throws Exception {
        signIn("jperez", "1234");
        // Clients are deleted first so the count of 12 asserted later can only come from this
        // download.
        background(() -> MyDBController.getInstance().submitTask(new MyDBDelete<>(Client.class)).get());
        MastersActivity masters = start(MastersActivity.class, new Intent());

        clickMenu(masters, R.id.menuDownload);
        // With nothing checked, the menu only shows a toast and starts no screen.
        assertEquals("Debe seleccionar por lo menos un maestro", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        masters.chbClients.setChecked(true);
        masters.chbReferences.setChecked(true);
        clickMenu(masters, R.id.menuDownload);
        Intent intent = nextStarted();
        assertStarted(intent, DownloadActivity.class);
        // The checked boxes become a JSON array of master codes, clients as CL and references as
        // RF, in that order.
        assertEquals("[\"CL\",\"RF\"]", intent.getStringExtra("parameter_masters"));

        DownloadActivity download = start(DownloadActivity.class, intent);
        LinearLayout finished = download.findViewById(R.id.llFinished);
        waitFor("end of the download", () -> "Descarga finalizada!".equals(ShadowToast.getTextOfLatestToast()));
        // Both masters end in the finished list and none remain in the downloading list; the first
        // row reports 12 of 12 and 100 %.
        assertEquals(2, finished.getChildCount());
        assertEquals(0, ((LinearLayout) download.findViewById(R.id.llDownloading)).getChildCount());
        assertEquals("12 de 12", ((TextView) finished.getChildAt(0).findViewById(R.id.lblCount)).getText().toString());
        assertEquals("100 %", ((TextView) finished.getChildAt(0).findViewById(R.id.lblPercentage)).getText().toString());
        assertEquals(12, background(() -> new Operations(app).getClients()).size());
        // The screen stays open when the download ends; only back leaves it, and it goes to the
        // main screen rather than back to the masters screen.
        assertFalse(download.isFinishing());

        download.onBackPressed();
        assertStarted(nextStarted(), MainActivity.class);
    }

    @Test
    public void aRecreatedScreenWaitsForItsRowsBeforeShowingProgress() throws Exception {
        signIn("jperez", "1234");
        Intent intent = new Intent().putExtra("parameter_route", "R01").putExtra("parameter_masters", "[\"CL\"]");
        // Built through a controller with a route and only the clients master, so the test can
        // recreate the activity itself.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        waitFor("download", () -> ((LinearLayout) controller.get().findViewById(R.id.llFinished)).getChildCount() == 1);
        MyDownloadProgress progress = new MyDownloadProgress("CL", "Ruta", R.drawable.client);
        // A progress event is sent while the screen exists, then the activity is recreated; the
        // new instance must still show rows once they load.
        downloadService.notifyProgress(MyDownloadUtil.NOTIFY_MASTER_PROGRESS, progress);
        controller.recreate();
        LinearLayout finished = controller.get().findViewById(R.id.llFinished);
        waitFor("rows of the recreated screen", () -> finished.getChildCount() > 0);
    }

    @Test
    public void requestPagesTheMasterUntilEveryRowIsSaved() throws Exception {
        signIn("jperez", "1234");
        // The same request runs with registers set to 5 and then 8; 5 does not divide the 24 rows
        // and 8 does.
        for (int registers : new int[]{5, 8}) {
            HashMap<String, String> params = new HashMap<>();
            params.put("master", "CB");
            params.put("route", "R01");
            MyDownloadMaster<DebtCollection> master = new MyDownloadMaster<>(DebtCollection.class, "CB", "Cobros",
                    registers, 2, "download", new TypeToken<MyDownloadResponse<DebtCollection>>() {}.getType(),
                    params, R.drawable.setting);
            MyDownloadProgress progress = new MyDownloadProgress("CB", "Cobros", R.drawable.setting);
            background(() -> new MyDownloadRequest<>(DebtCollection.class, downloadService, master, progress).call());

            assertEquals(24, progress.getTotal());
            assertEquals(24, progress.getSaved());
            assertTrue(progress.isfinished());
            // The table still holds 24 rows after the second pass, so rerunning the request does
            // not leave 48 behind.
            assertEquals(24, (int) background(() -> MyDBController.getInstance()
                    .submitTask(new MyDBSelect<>(DebtCollection.class, 1)).get().getCount()));
        }
    }
}
