/*
 * Tests for the client detail screen after a full sign-in. They check the labels and the
 * collection history grid built for a seeded client, and the dash shown when a client's term gives
 * no due date. They also check the intents and extras each menu entry starts, the returned state
 * stored after going back, and that the comment screen opens only after the right password in its
 * dialog.
 */
package com.jalrafen.app.activities;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ClientInfoActivityTest extends AppTest {

    /**
     * The screen counts as ready only when the progress dialog is gone and the history grid sits
     * in its scroll view.
     */
    private ClientInfoActivity open(Client client) throws Exception {
        ClientInfoActivity info = start(ClientInfoActivity.class, withClient(client));
        waitFor("client information", () -> info.getFragmentManager().findFragmentByTag("progress_dialog") == null
                && ((HorizontalScrollView) info.findViewById(R.id.hsvCollections)).getChildCount() == 1);
        return info;
    }

    private static String text(ClientInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheClientItsDueDateAndItsCollectionHistory() throws Exception {
        signIn("jperez", "1234");
        ClientInfoActivity info = open(client("1004"));
        assertEquals("Carlos Andr\u00e9s Mej\u00eda", text(info, R.id.lblName));
        assertEquals("300.000", text(info, R.id.lblValue));
        assertEquals("135.000", text(info, R.id.lblBalance));
        assertEquals("11/15.000", text(info, R.id.lblBox));
        assertEquals("31-12-26", text(info, R.id.lblDueDate));
        TableLayout grid = (TableLayout) ((HorizontalScrollView) info.findViewById(R.id.hsvCollections)).getChildAt(0);
        // Six rows in all. The first collection row is at index 2, so two rows come before the
        // data.
        assertEquals(6, grid.getChildCount());
        TableRow first = (TableRow) grid.getChildAt(2);
        assertEquals("2026-12-10", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("180.000", ((TextView) first.getChildAt(2)).getText().toString());

        // This client has 'x' in tiempo, which is not a number. The screen must show a dash for
        // the due date rather than fail.
        Client noTerm = new Gson().fromJson("{identificacion:'9',nombre:'N',tiempo:'x',fechacredito:'01-12-26'}", Client.class);
        assertEquals("-", text(open(noTerm), R.id.lblDueDate));
    }

    @Test
    public void menuOpensCollectionCardsAndPhotoAndMarksTheClientReturned() throws Exception {
        signIn("jperez", "1234");
        ClientInfoActivity info = open(client("1001"));

        clickMenu(info, R.id.menuCollect);
        Intent intent = nextStarted();
        assertStarted(intent, CollectionActivity.class);
        // Only the client's identification is checked, as a quoted value inside the passed JSON.
        assertTrue(intent.getStringExtra("parameter_client").contains("\"1001\""));
        clickMenu(info, R.id.menuAddCard);
        intent = nextStarted();
        assertStarted(intent, NewCardActivity.class);
        assertEquals("1001", intent.getStringExtra("parameter_reference"));
        assertTrue(intent.hasExtra("parameter_client"));
        // New card keeps the reference but passes no client, unlike add card just above.
        clickMenu(info, R.id.menuNewCard);
        intent = nextStarted();
        assertEquals("1001", intent.getStringExtra("parameter_reference"));
        assertFalse(intent.hasExtra("parameter_client"));
        clickMenu(info, R.id.menuPhoto);
        assertStarted(nextStarted(), ClientImageActivity.class);

        clickMenu(info, R.id.menuBack);
        waitFor("back to the clients", info::isFinishing);
        intent = nextStarted();
        assertStarted(intent, ClientsActivity.class);
        assertTrue(intent.getStringExtra("parameter_reference").contains("\"1001\""));
        // The stored change may land after the screen finishes, so the client is read again until
        // its estado is 1.
        waitFor("returned state", () -> client("1001").getEstado() == 1);
    }

    /**
     * Opens the password dialog from the menu, types the password and confirms. It then waits
     * until the dialog fragment is removed, whether the password was accepted or not.
     */
    private void comment(ClientInfoActivity info, String password) throws Exception {
        clickMenu(info, R.id.menuComment);
        waitFor("password dialog", () -> info.getFragmentManager().findFragmentByTag("custom_dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) info.getFragmentManager().findFragmentByTag("custom_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("dialog closed", () -> info.getFragmentManager().findFragmentByTag("custom_dialog") == null);
    }

    @Test
    public void commentOpensOnlyWithThePassword() throws Exception {
        signIn("jperez", "1234");
        ClientInfoActivity info = open(client("1001"));
        // A wrong password closes the dialog and starts nothing. The right one starts the comment
        // screen with the client.
        comment(info, "1111");
        assertNull(nextStarted());
        comment(info, "4321");
        Intent intent = nextStarted();
        assertStarted(intent, CommentActivity.class);
        assertTrue(intent.getStringExtra("parameter_client").contains("\"1001\""));
    }
}
