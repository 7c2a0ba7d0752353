package myapps.mycomponents.android.pending.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.dialog.activities.MyDialogActivity;
import myapps.mycomponents.android.grid.abstracts.MyGridEventsAdapter;
import myapps.mycomponents.android.grid.view.MyGridView;
import myapps.mycomponents.android.pending.R;
import myapps.mycomponents.android.pending.classes.MyPendingDetail;
import myapps.mycomponents.android.pending.classes.MyPendingSummary;
import myapps.mycomponents.android.pending.controller.MyPendingController;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;
import myapps.mycomponents.android.pending.service.MyPendingService;
import myapps.mycomponents.android.quickaction.ActionItem;
import myapps.mycomponents.android.quickaction.QuickAction;

import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.RESPONSE_ERROR;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.RESPONSE_OK;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.DETAILS;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.NOTIFY_SEND;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_ERROR;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_NEW;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_OK;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SEND;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SUMMARY;

/**
 * This is the main activity where the pending is shown
 * going to retrieve the pending information and show it in some views
 * <br/>Show a summary
 * <br/ >With the detail of a summary row
 * <br />Send a pending manually
 * <br /> Delete all pendings
 */
public class MyPendingActivity extends MyDialogActivity {

    private ServiceConnection pendingConnection;
    private boolean isPendingBound;

    /**
     * Static, so threads started by an earlier instance still post to the same handler. It holds
     * the activity only weakly, so this field does not keep the activity alive.
     */
    private static HandlerDismiss handler;

    private int[] types;
    private int[] icons;
    private String[] descriptions;

    private MyPendingSummary summary;

    private QuickAction quickAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendings);

        // Passed unchanged to getPendingSummary. These are null if the starting intent lacks the
        // extras.
        types = getIntent().getIntArrayExtra("types");
        icons = getIntent().getIntArrayExtra("icons");
        descriptions = getIntent().getStringArrayExtra("descriptions");

        quickAction = new QuickAction(this);
        // The action ids are states and become the state argument of searchPendingDetails. The
        // listener ignores pos, so the order of the items does not matter.
        quickAction.addActionItem(new ActionItem(PEND_OK, "Enviados",
                ContextCompat.getDrawable(this,R.drawable.sent)));
        quickAction.addActionItem(new ActionItem(PEND_ERROR, "No enviados",
                ContextCompat.getDrawable(this,R.drawable.no_sent)));
        quickAction.addActionItem(new ActionItem(PEND_NEW, "Nuevos",
                ContextCompat.getDrawable(this,R.drawable.new_p)));

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // summary is set by GridEvents when a summary row is tapped. The check covers an
                // item click with no row chosen.
                if(summary != null)
                    searchPendingDetails(summary.getType(), actionId);
            }
        });

        // On recreation, reuse the handler but point it at this instance, so results reach the
        // live activity.
        if(handler == null)
            handler = new HandlerDismiss(this);
        else
            handler.setReference(this);

        pendingConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {

                // The controller gets the handler only while bound, and onStop takes it away
                // before unbinding. The IBinder itself is not used.
                MyPendingController.getInstance().setHandler(handler);
                isPendingBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                isPendingBound = false;
            }
        };

        searchPendingSummary();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent pendingIntent = new Intent(this, MyPendingService.class);
        // Binding here and unbinding in onStop ties the connection to the visible period of the
        // activity.
        isPendingBound = bindService(pendingIntent, pendingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Undo the binding made in onStart, even when onServiceConnected has not run yet.
        if(isPendingBound){
            MyPendingController.getInstance().setHandler(null);
            unbindService(pendingConnection);
            isPendingBound = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_send) {
            isSelected = true;
            sendPendings();
        }
        else if(id == R.id.action_reload){
            searchPendingSummary();
            isSelected = true;
        }
        else if(id == R.id.action_delete){
            showConfirmDeleteDialog();
            isSelected = true;
        }
        else
            isSelected = super.onOptionsItemSelected(item);

        return isSelected;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pendings, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * This method makes show a confirm dialog and depending on the result
     * Delete all the pendings
     */
    private void showConfirmDeleteDialog(){
        showConfirm(getString(R.string.app_name),
                "Realmente desea borrar todos los pendientes",
                new DialogEvents());
    }

    /**
     * This method show in the TableLayout the summary
     * @param summary List with the object MyPendingSummary
     */
    private void showSummary(ArrayList<MyPendingSummary> summary){
        if(summary != null) {
            HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvInfoPendings);
            // A HorizontalScrollView accepts only one child, so the old grid must go before the
            // new one is added. A null list leaves the old grid showing.
            hsv.removeAllViews();

            MyGridView<MyPendingSummary> grid = new MyGridView<>(this,
                    MyPendingSummary.class, summary);
            // Tapping a summary row opens the quick action popup through GridEvents.
            grid.setRowClick(true);
            grid.setGridEvents(new GridEvents());
            grid.createGrid();

            hsv.addView(grid);
        }
    }

    /**
     * This method search the pending in background thread the retrieve the information
     */
    private void searchPendingSummary(){
        showProgress(getString(R.string.st_pendings_load));
        // Every reload clears the details grid and hides its label, because the shown details may
        // no longer match.
        showDetails(null);

        new Thread(){
            @Override
            public void run() {
                MyPendingController controller = MyPendingController.getInstance();
                controller.setPendingSummary(controller.getPendingSummary(types, icons, descriptions));

                // The result travels through the controller singleton, and only the message code
                // crosses threads. The handler reads the result back on the main thread in case
                // SUMMARY and closes the progress dialog.
                Message msg = handler.obtainMessage();
                msg.arg1 = SUMMARY;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * This method show the details from pending
     * @param details ArrayList of pending detail
     */
    private void showDetails(ArrayList<MyPendingDetail> details){
        HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsvInfoDetails);
        hsv.removeAllViews();

        TextView lbl = (TextView)findViewById(R.id.lblDetails);

        if(details != null){
            if(lbl != null) lbl.setVisibility(View.VISIBLE);

            MyGridView<MyPendingDetail> grid = new MyGridView<>(this,
                    MyPendingDetail.class, details);
            grid.createGrid();
            hsv.addView(grid);
        }else if(lbl != null) lbl.setVisibility(View.GONE);
    }

    /**
     * This method makes search the details into the pending
     * @param type  Type of pending
     * @param state Pending state
     */
    private void searchPendingDetails(final int type, final int state) {
        showProgress(getString(R.string.st_pendings_load));

        new Thread(){
            @Override
            public void run() {
                MyPendingController controller = MyPendingController.getInstance();
                controller.setPendingDetails(controller.getPendingDetails(type, state));

                Message msg = handler.obtainMessage();
                // Codes in arg1 are SUMMARY for summary ready, DETAILS for details ready and SEND
                // for the send result.
                msg.arg1 = DETAILS;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * This method makes sends the new pending
     */
    private void sendPendings(){
        showProgress(getString(R.string.st_pendings_send));

        new Thread(){
            @Override
            public void run() {
                try {
                    MyPendingController controller = MyPendingController.getInstance();
                    controller.sendPendingManual();

                    Message msg = handler.obtainMessage();
                    msg.arg1 = SEND;
                    // arg2 is RESPONSE_OK on success. It is RESPONSE_ERROR on failure, with the
                    // exception message in obj.
                    msg.arg2 = RESPONSE_OK;
                    handler.sendMessage(msg);
                }catch (Exception ex){
                    Message msg = handler.obtainMessage();
                    msg.arg1 = SEND;
                    msg.arg2 = RESPONSE_ERROR;
                    msg.obj = ex.getMessage();
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    private class  GridEvents extends MyGridEventsAdapter<MyPendingSummary>{
        @Override
        public void simpleRowClick(MyGridView<MyPendingSummary> grid, View view,
                                   MyPendingSummary row) {
            // Store the row before showing the popup, because the popup's item listener reads its
            // type.
            MyPendingActivity.this.summary = row;
            MyPendingActivity.this.quickAction.show(view);
        }
    }

    private class DialogEvents extends MyDialogEventsAdapter{
        @Override
        public void onPositiveAction() {
            // Runs on the calling thread, unlike the searches, which use background threads.
            if(new MyPendingOperations().deleteAllPending()){
                Toast.makeText(MyPendingActivity.this, "Pendientes eliminados",
                        Toast.LENGTH_LONG).show();
                searchPendingSummary();
            }else
                Toast.makeText(MyPendingActivity.this, "Pendintes no eliminados",
                        Toast.LENGTH_LONG).show();
        }
    }
    
    private static class HandlerDismiss extends Handler{

        /**
         * Weak, so a queued message does not keep a finished activity alive. Messages that arrive
         * after it is collected are dropped.
         */
        private WeakReference<MyPendingActivity> reference;

        public HandlerDismiss(MyPendingActivity activity) {
            reference = new WeakReference<>(activity);
        }

        public void setReference(MyPendingActivity activity) {
            if(reference != null)
                reference.clear();

            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Never null here, because both the constructor and setReference assign it.
            MyPendingActivity activity = reference.get();

            if(activity != null){
                // Every message closes the progress dialog first. The NOTIFY_SEND path then opens a
                // new one.
                activity.closeDialog("progress_dialog");

                if(msg != null){
                    MyPendingController controller = MyPendingController.getInstance();

                    switch (msg.arg1){
                        case NOTIFY_SEND:     // Search all pendings
                            activity.searchPendingSummary();
                            break;
                        case SUMMARY:     // Get the pending and show them in TableLayout.
                            activity.showSummary(controller.getPendingSummary());
                            break;
                        case DETAILS:     // Get the pending detail and show them in TableLayout.
                            activity.showDetails(controller.getPendingDetails());
                            break;
                        case SEND:     // Result of sending the pendings
                            switch (msg.arg2){
                                case RESPONSE_OK:
                                    Toast.makeText(activity, "Pendientes procesados",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case RESPONSE_ERROR:
                                    Toast.makeText(activity, (String)msg.obj,
                                            Toast.LENGTH_LONG).show();
                                    break;
                            }

                            // Reload after a send whether it worked or failed, so the summary
                            // shows the current state.
                            activity.searchPendingSummary();
                            break;
                    }
                }
            }
        }
    }
}
