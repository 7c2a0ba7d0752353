/*
 * Signs in, opens the canceled accounts screen and checks the grid it builds. The grid must have
 * six rows, a section title in the second row and a code with a name in the third.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrafen.app.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CanceledActivityTest extends AppTest {

    @Test
    public void showsTheStoredCanceledAccounts() throws Exception {
        signIn("jperez", "1234");
        CanceledActivity canceled = start(CanceledActivity.class, new Intent());
        // The grid is added to the scroll view only after loading, so one child there marks the
        // load as done.
        waitFor("grid", () -> canceled.hsvCanceled.getChildCount() == 1);
        TableLayout grid = (TableLayout) canceled.hsvCanceled.getChildAt(0);
        assertEquals(6, grid.getChildCount());
        assertEquals("Canceladas de ayer", ((TextView) ((TableRow) grid.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("1090 - Rosa Elvira Gil", ((TextView) ((TableRow) grid.getChildAt(2)).getChildAt(0)).getText().toString());
    }
}
