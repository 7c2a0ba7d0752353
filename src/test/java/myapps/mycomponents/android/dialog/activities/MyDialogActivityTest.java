/*
 * Drives the dialog host activity and the grid view. The dialog helper waits until a fragment with
 * the given tag is attached, then returns its AlertDialog. The first test shows a message, two
 * confirms, a progress and a custom dialog in turn, and records which adapter callbacks fire. The
 * second test builds grids of Report and MyPendingSummary rows and checks the header, icons,
 * number format, alignment and alternating colours.
 */
package myapps.mycomponents.android.dialog.activities;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.Report;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.grid.view.MyGridView;
import myapps.mycomponents.android.pending.classes.MyPendingSummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDialogActivityTest extends AppTest {

    private static AlertDialog dialog(MyDialogActivity activity, String tag) throws Exception {
        // Fragments are attached later, so without this wait the lookup could return null and
        // getDialog would fail.
        waitFor(tag, () -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void dialogsShowAndReportTheChosenAction() throws Exception {
        MyDialogActivity activity = Robolectric.buildActivity(MyDialogActivity.class).setup().get();
        List<String> actions = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // Only three callbacks are overridden: actions records yes and no in order, and views
        // records the view handed to a custom positive click.
        MyDialogEventsAdapter events = new MyDialogEventsAdapter() {
            @Override public void onPositiveAction() { actions.add("si"); }
            @Override public void onNegativeAction() { actions.add("no"); }
            @Override public void onPositiveAction(View view) { views.add(view); }
        };

        activity.showMessage("Cobros", "Sin conexi\u00f3n");
        AlertDialog message = dialog(activity, "message_dialog");
        assertEquals("Aceptar", message.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        message.onBackPressed();
        assertTrue("the message closes only by its button", message.isShowing());
        message.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("message closed", () -> activity.getFragmentManager().findFragmentByTag("message_dialog") == null);

        // Each confirm needs its own showConfirm, and the shared confirm helper answers whichever
        // one is open.
        activity.showConfirm("Cobros", "\u00bfSeguro?", events);
        confirm(activity, true);
        activity.showConfirm("Cobros", "\u00bfSeguro?", events);
        confirm(activity, false);
        assertEquals(Arrays.asList("si", "no"), actions);

        activity.showProgress("Espere");
        dialog(activity, "progress_dialog");
        activity.closeDialog("progress_dialog");
        waitFor("progress closed", () -> activity.getFragmentManager().findFragmentByTag("progress_dialog") == null);

        EditText field = new EditText(activity);
        // The custom dialog shows the given field, and its positive button passes that same view
        // back.
        activity.showCustomDialog("Clave", field, "Confirmar", "Cancelar", events);
        AlertDialog custom = dialog(activity, "custom_dialog");
        assertEquals("Cancelar", custom.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("custom action", () -> views.size() == 1);
        assertSame(field, views.get(0));
    }

    @Test
    public void gridShowsHeaderAndFormattedAlternateRows() {
        MyDialogActivity activity = Robolectric.buildActivity(MyDialogActivity.class).setup().get();
        // The null entry yields no row: the 5 children below are 2 data rows plus the 3 rows that
        // are not data.
        MyGridView<Report> grid = new MyGridView<>(activity, Report.class, Arrays.asList(
                new Report(true, "1001", "Ana", 1500, "COBRO"), null, new Report(false, "1002", "Pedro", 20)));
        grid.setShowVLine(true);
        grid.createGrid();

        assertEquals(5, grid.getChildCount());
        TableRow header = (TableRow) grid.getChildAt(1);
        // The header has 9 children, which is why the data cells below are read at even indexes 0,
        // 2, 6 and 8.
        assertEquals(9, header.getChildCount());
        assertEquals("Identificaci\u00f3n", ((TextView) header.getChildAt(2)).getText().toString());
        TableRow first = (TableRow) grid.getChildAt(2);
        TableRow second = (TableRow) grid.getChildAt(3);
        // The leading boolean of a Report picks the icon: true gives sent, false gives no_sent.
        assertEquals(R.drawable.sent, shadowOf(((ImageView) first.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.no_sent, shadowOf(((ImageView) second.getChildAt(0)).getDrawable()).getCreatedFromResId());
        TextView value = (TextView) first.getChildAt(6);
        assertEquals("1.500", value.getText().toString());
        // Masking with END checks the horizontal end bit whatever vertical gravity is also set.
        assertEquals(Gravity.END, value.getGravity() & Gravity.END);
        // The second report was built without the text field, so its last cell is empty.
        assertEquals("", ((TextView) second.getChildAt(8)).getText().toString());
        // Row backgrounds alternate, starting with white1 and then grey1.
        assertEquals(activity.getColor(R.color.white1), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.grey1), ((ColorDrawable) second.getBackground()).getColor());

        // Counts, numeric columns without thousands separators.
        MyGridView<MyPendingSummary> summary = new MyGridView<>(activity, MyPendingSummary.class,
                Arrays.asList(new MyPendingSummary(0, R.drawable.sent, "GPS", 1500, 0, 2)));
        summary.createGrid();
        // Index 2 is the first count after the description, and it shows 1500 rather than 1.500.
        assertEquals("1500", ((TextView) ((TableRow) summary.getChildAt(2)).getChildAt(2)).getText().toString());
    }
}
