/*
 * Tests the pendings screen, opened from the fourth item of the main list. The grid helper returns
 * the table inside a scroll view, and summary joins a row's cells after the icon. The loaded
 * helper waits until the progress dialog is gone and the summary table is built, and every check
 * after a send, reload or delete uses it. The tests cover counts, the detail popup, manual send,
 * reload, delete, the holding back of loans that wait for approval or were refused, and a manual
 * send that overlaps an automatic one.
 */
package myapps.mycomponents.android.pending.activities;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.activities.MainActivity;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.controller.MyPendingController;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyPendingActivityTest extends AppTest {

    private static TableLayout grid(MyPendingActivity activity, int id) {
        // Each grid is the only child of its HorizontalScrollView.
        return (TableLayout) ((HorizontalScrollView) activity.findViewById(id)).getChildAt(0);
    }

    /** The cells of a grid row as text: the description and the sent, not sent and new counts. */
    private static String summary(MyPendingActivity activity, int row) {
        // Data rows start at child 2, so row 0 is child 2.
        TableRow cells = (TableRow) grid(activity, R.id.hsvInfoPendings).getChildAt(row + 2);
        StringBuilder text = new StringBuilder();
        // Starting at 1 skips the icon cell. Each cell is followed by a space, and trim drops the
        // last one, giving for example "Cobros 0 0 1".
        for (int i = 1; i < cells.getChildCount(); i++) text.append(((TextView) cells.getChildAt(i)).getText()).append(' ');
        return text.toString().trim();
    }

    private static void loaded(MyPendingActivity activity) throws Exception {
        // Loading shows a progress dialog, so the grid is read only once that dialog is gone and
        // the table is in place.
        waitFor("pendings", () -> activity.getFragmentManager().findFragmentByTag("progress_dialog") == null
                && ((HorizontalScrollView) activity.findViewById(R.id.hsvInfoPendings)).getChildCount() == 1);
    }

    @Test
    public void summaryDetailsSendingAndDeletingOfThePendings() throws Exception {
        signIn("jperez", "1234");
        Operations operations = new Operations(app);
        background(() -> operations.saveCollection(client("1001"), 15, "R01", null)
                && operations.saveComment(client("1003"), "De viaje")
                && operations.saveLoan("3001", "Juli\u00e1n Restrepo", 3000, 30, "", 0, 0, "", "", "", "1001", "R01",
                "D", null, null, null, 0, false));
        MainActivity main = start(MainActivity.class, new Intent());
        // Item 3 of the main list launches this screen; the launched intent is taken with
        // nextStarted and started for real.
        shadowOf((ListView) main.findViewById(R.id.listMain)).performItemClick(3);
        MyPendingActivity pendings = start(MyPendingActivity.class, nextStarted());
        loaded(pendings);
        // Each type has one new pending, with none sent and none not sent.
        assertEquals("Cobros 0 0 1", summary(pendings, 0));
        assertEquals("Pr\u00e9stamos 0 0 1", summary(pendings, 1));
        assertEquals("Comentarios 0 0 1", summary(pendings, 2));
        // The details label stays hidden until a row's details are asked for.
        assertEquals(View.GONE, pendings.findViewById(R.id.lblDetails).getVisibility());

        // Child 3 is the second data row, the loans; item 2 of its popup fills the details grid.
        grid(pendings, R.id.hsvInfoPendings).getChildAt(3).performClick();
        LinearLayout items = (LinearLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        items.getChildAt(2).performClick();
        waitFor("details", () -> ((HorizontalScrollView) pendings.findViewById(R.id.hsvInfoDetails)).getChildCount() == 1);
        TableRow detail = (TableRow) grid(pendings, R.id.hsvInfoDetails).getChildAt(2);
        assertEquals("3001", ((TextView) detail.getChildAt(1)).getText().toString());
        assertEquals("Juli\u00e1n Restrepo", ((TextView) detail.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, pendings.findViewById(R.id.lblDetails).getVisibility());

        clickMenu(pendings, R.id.action_send);
        waitFor("sent", () -> "Pendientes procesados".equals(ShadowToast.getTextOfLatestToast()));
        loaded(pendings);
        clickMenu(pendings, R.id.action_reload);
        loaded(pendings);
        // After the send and a reload, the collection counts as sent.
        assertEquals("Cobros 1 0 0", summary(pendings, 0));
        assertEquals(1, server.received("operations/loan").size());

        // A confirmed delete also removes the sent collection, so the next send finds nothing.
        clickMenu(pendings, R.id.action_delete);
        confirm(pendings, true);
        assertEquals("Pendientes eliminados", ShadowToast.getTextOfLatestToast());
        loaded(pendings);
        assertEquals("Cobros 0 0 0", summary(pendings, 0));
        clickMenu(pendings, R.id.action_send);
        waitFor("nothing to send", () -> "No hay pendientes que enviar".equals(ShadowToast.getTextOfLatestToast()));

        // Loans that wait for approval (4) or were refused (5) are held back.
        background(() -> operations.saveCollection(client("1002"), 20, "R01", null)
                && operations.saveLoan("3002", "Natalia", 9000, 30, "", 0, 0, "", "", "", "1001", "R01", "D",
                null, null, null, 0, true)
                && operations.saveLoan("3003", "Sergio", 9000, 30, "", 0, 0, "", "", "", "1001", "R01", "D",
                null, null, null, 0, true));
        // The first of the two waiting loans is saved back with state 5, so one loan waits and one
        // is refused.
        MyPending refused = pendings(3).get(0);
        refused.setState(5);
        background(() -> new MyPendingOperations().updatePending(refused));
        clickMenu(pendings, R.id.action_send);
        waitFor("sent", () -> "Pendientes procesados".equals(ShadowToast.getTextOfLatestToast()));
        // The pay requests are the earlier one plus the new 1002 collection. The loan count stays
        // at 1, so neither held loan went out.
        assertEquals(2, server.received("operations/pay").size());
        assertEquals(1, server.received("operations/loan").size());
        assertEquals(2, pendings(3).size());
        // Both held loans stay queued with their states unchanged.
        for (MyPending loan : pendings(3)) assertEquals(loan.getIndexP() == refused.getIndexP() ? 5 : 4, loan.getState());
    }

    @Test
    public void aManualSendKeepsCountingTheAutomaticSendThatStartedMeanwhile() throws Exception {
        signIn("jperez", "1234");
        HashMap<String, String> malformed = new HashMap<>();
        // The unclosed JSON gets an answer from the server rather than a connection failure, so
        // the send still completes.
        malformed.put("payment", "{sin cerrar");
        background(() -> new MyPendingOperations().savePending(new MyPending("1001", "Ana", 1, "operations/pay", 3, malformed))
                && new Operations(app).saveComment(client("1003"), "De viaje"));
        MainActivity main = start(MainActivity.class, new Intent());
        shadowOf((ListView) main.findViewById(R.id.listMain)).performItemClick(3);
        MyPendingActivity pendings = start(MyPendingActivity.class, nextStarted());
        loaded(pendings);
        MyPendingController controller = MyPendingController.getInstance();
        // The server records an accepted request under its own lock, so the comment waits for it.
        synchronized (server) {
            clickMenu(pendings, R.id.action_send);
            // Waiting for isManual ensures the automatic send is added while the manual one is
            // running.
            waitFor("manual send", controller::isManual);
            controller.addAutomatic();
        }
        waitFor("sent", () -> "Pendientes procesados".equals(ShadowToast.getTextOfLatestToast()));
        loaded(pendings);
        // The controller still counts the automatic send, so a new manual send is refused.
        clickMenu(pendings, R.id.action_send);
        waitFor("refused", () -> "Se encuentra en proceso de env\u00edo autom\u00e1tico".equals(ShadowToast.getTextOfLatestToast()));
    }
}
