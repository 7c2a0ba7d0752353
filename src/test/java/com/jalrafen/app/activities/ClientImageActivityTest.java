/*
 * Checks that the client photo screen shows the picture the server holds for a client's last loan,
 * and nothing for a client without one. The test stores a loan with a small JPEG and sends its
 * pending record to the backend replacement. It then opens the screen for two clients.
 */
package com.jalrafen.app.activities;

import android.graphics.Bitmap;
import android.os.Looper;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ClientImageActivityTest extends AppTest {

    /**
     * Each round moves the main looper's clock on by 100 ms. The progress dialog goes away once
     * the load has answered, found or not, so both cases end here.
     */
    private ClientImageActivity show(Client client) throws Exception {
        ClientImageActivity image = start(ClientImageActivity.class, withClient(client));
        // Picasso answers only when the clock moves.
        waitFor("image answer", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getFragmentManager().findFragmentByTag("progress_dialog") == null;
        });
        return image;
    }

    @Test
    public void loadsThePhotoOfTheClientsLastLoanFromTheServer() throws Exception {
        signIn("jperez", "1234");
        File photo = new File(app.getFilesDir(), "foto.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Operations operations = new Operations(app);
        // saveLoan stores the loan for 1001 with the photo's path and records a pending entry.
        // That entry is read back next as the first of type 3.
        background(() -> operations.saveLoan("1001", "Ana", 1000, 30, "", 0, 0, "", "", "", "1001", "R01", "D",
                photo.getPath(), null, null, 0, false));
        background(() -> {
            // pendings runs in place on this worker thread. The send reaches the server before any
            // screen asks for the photo.
            new MyPendingOperations().sendPending(app, pendings(3).get(0));
            return null;
        });

        assertNotNull(show(client("1001")).imgClient.getDrawable());
        assertNull(show(client("1002")).imgClient.getDrawable());
    }
}
