/*
 * Robolectric check of the report screen. It signs in, stores two collections and one loan through
 * Operations, and saves the first queued collection with state 2. It then opens the report twice,
 * with parameter_value 1 and then 3, and checks the title, the totals and the grid rows. The
 * report helper returns only once the grid is attached, so every assertion reads a table that is
 * already built.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReportActivityTest extends AppTest {

    private ReportActivity report(int type) throws Exception {
        ReportActivity report = start(ReportActivity.class, new Intent().putExtra("parameter_value", type));
        // The grid is not there right after start, so the helper polls until hsvCollections holds
        // its single table child.
        waitFor("report", () -> report.hsvCollections.getChildCount() == 1);
        return report;
    }

    @Test
    public void collectionsAndLoansListPendingsAndDailyValuesWithTheirTotal() throws Exception {
        signIn("jperez", "1234");
        Operations operations = new Operations(app);
        // The saves are chained with &&, so if one fails the ones after it are skipped.
        background(() -> operations.saveCollection(client("1001"), 15, "R01", null)
                && operations.saveCollection(client("1004"), 30, "R01", null)
                && operations.saveLoan("3001", "Juli\u00e1n", 3000, 30, "", 0, 100, "", "", "", "1001", "R01", "D",
                null, null, null, 20000, false));
        // pendings(1) holds the queued collections. Saving the first one back with state 2 makes
        // it show the sent icon, while the second keeps no_sent.
        MyPending sent = pendings(1).get(0);
        sent.setState(2);
        background(() -> new MyPendingOperations().updatePending(sent));

        ReportActivity collections = report(1);
        assertEquals("Reporte de Cobros", collections.getTitle().toString());
        // The same total appears in both lblTotal and lblTotal2, with a dot as the thousands
        // separator.
        assertEquals("$ 20.145", collections.lblTotal.getText().toString());
        assertEquals("$ 20.145", collections.lblTotal2.getText().toString());
        TableLayout grid = (TableLayout) collections.hsvCollections.getChildAt(0);
        // The table holds three rows that are not data and its data starts at index 2, so seven
        // children mean four data rows.
        assertEquals(4, grid.getChildCount() - 3);
        TableRow first = (TableRow) grid.getChildAt(2);
        // Column 0 is an icon, read back through the resource it was created from.
        assertEquals(R.drawable.sent, shadowOf(((ImageView) first.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("1001", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("COBRO", ((TextView) first.getChildAt(4)).getText().toString());
        TableRow second = (TableRow) grid.getChildAt(3);
        assertEquals(R.drawable.no_sent, shadowOf(((ImageView) second.getChildAt(0)).getDrawable()).getCreatedFromResId());

        ReportActivity loans = report(3);
        assertEquals("Reporte de Pr\u00e9stamos", loans.getTitle().toString());
        assertEquals("$ 23.100", loans.lblTotal.getText().toString());
        // With parameter 3 the same table shows three data rows.
        assertEquals(3, ((TableLayout) loans.hsvCollections.getChildAt(0)).getChildCount() - 3);
    }
}
