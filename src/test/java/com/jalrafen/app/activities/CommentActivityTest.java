/*
 * Checks that the comment screen refuses an empty comment, then queues the typed comment as a
 * pending for the operations/comment endpoint once it is confirmed, and returns to the client
 * list.
 */
package com.jalrafen.app.activities;

import com.google.gson.Gson;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.Comment;

import org.junit.Test;

import java.util.ArrayList;

import myapps.mycomponents.android.pending.classes.MyPending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommentActivityTest extends AppTest {

    @Test
    public void confirmSavesThePendingComment() throws Exception {
        signIn("jperez", "1234");
        CommentActivity comment = start(CommentActivity.class, withClient(client("1003")));
        clickMenu(comment, R.id.menuSend);
        // The first send with no text only marks the field; no confirmation dialog is created.
        assertEquals("Campo obligatorio", comment.txtValue.getError().toString());
        assertNull(comment.getFragmentManager().findFragmentByTag("confirm_dialog"));

        // The leading and trailing spaces are typed on purpose, because the stored comment is
        // expected trimmed.
        type(comment, R.id.txtValue, " Cliente de viaje ");
        clickMenu(comment, R.id.menuSend);
        confirm(comment, true);
        waitFor("saved", comment::isFinishing);

        assertStarted(nextStarted(), ClientsActivity.class);
        ArrayList<MyPending> pendings = pendings(2);
        assertEquals(1, pendings.size());
        assertEquals("operations/comment", pendings.get(0).getServlet());
        Comment saved = new Gson().fromJson(pendings.get(0).getRequestParams().get("comment"), Comment.class);
        assertEquals("Cliente de viaje", saved.getComentario());
        // The card number comes from client 1003 passed in the intent, not from the typed text.
        assertEquals("T-1003", saved.getTarjeta());
    }
}
