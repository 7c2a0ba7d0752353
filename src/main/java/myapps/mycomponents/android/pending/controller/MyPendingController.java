/*
 * Keeps one shared controller for the pending-records feature and lets callers query summaries,
 * details and unsent records through MyPendingOperations. It also coordinates manual and automatic
 * sending: automatic senders register with addAutomatic and removeAutomatic, and sendPendingManual
 * refuses to run while that count is above zero, raising the manual flag for as long as it sends.
 * Summary and detail lists can be parked on the controller with the setters for others to read.
 */
package myapps.mycomponents.android.pending.controller;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.classes.MyPendingDetail;
import myapps.mycomponents.android.pending.classes.MyPendingSummary;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_APPROVAL;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_NO_APPROVAL;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SEND_GPS;

public class MyPendingController {
    /**
     * Created on the first getInstance call; the context given then is kept for the life of the
     * process and later context arguments are ignored, so a first call through getInstance()
     * leaves the context null.
     */
    private static MyPendingController controller;
    private final Context context;
    private Handler handler;
    /**
     * Filled only through the setter; the getPendingSummary overload with arguments returns a
     * fresh list and does not store it here.
     */
    private ArrayList<MyPendingSummary> pendingSummary;
    private ArrayList<MyPendingDetail> pendingDetails;
    /**
     * Number of automatic sends in progress; each addAutomatic needs a matching removeAutomatic,
     * or manual sending stays blocked.
     */
    private int automatic;
    private boolean manual;

    public MyPendingController(Context context) {
        this.context = context;
        // Registers MyPending as a table with the shared database controller each time a
        // controller is built.
        MyDBController.getInstance().addTable(MyPending.class);
    }

    public static MyPendingController getInstance() {
        return getInstance(null);
    }

    public static MyPendingController getInstance(Context context) {
        if (controller == null) {
            controller = new MyPendingController(context);
        }
        return controller;
    }

    public Context getContext() {return context;}

    public Handler getHandler() { return handler;}

    public void setHandler(Handler handler) {this.handler = handler;}

    public ArrayList<MyPendingSummary> getPendingSummary() {
        return pendingSummary;
    }

    public void setPendingSummary(ArrayList<MyPendingSummary> pendingsSummary) {
        this.pendingSummary = pendingsSummary;
    }

    public ArrayList<MyPendingDetail> getPendingDetails() {
        return pendingDetails;
    }

    public void setPendingDetails(ArrayList<MyPendingDetail> pendingDetails) {
        this.pendingDetails = pendingDetails;
    }

    /**
     * Each query uses a new MyPendingOperations, which holds only a reference to the shared
     * database controller, so nothing carries over between calls.
     */
    public ArrayList<MyPendingSummary> getPendingSummary(int[] types, int[] icons, String[] descriptions) {
        return new MyPendingOperations().getPendingSummary(types, icons, descriptions);
    }

    public ArrayList<MyPendingDetail> getPendingDetails(int type, int state) {
        return new MyPendingOperations().getPendingDetails(type, state);
    }

    public ArrayList<MyPending> getPendingNotSent(int type) {
        return new MyPendingOperations().getPendingNotSent(type);
    }

    public synchronized void addAutomatic() {
        automatic++;
    }

    public synchronized void removeAutomatic() {
        automatic--;
    }

    public boolean isManual() {
        return manual;
    }

    /**
     * Sends every record that is not in state PEND_OK, for all types except SEND_GPS, and holds back, as
     * the loan task in MyPendingService does, those in state PEND_APPROVAL or PEND_NO_APPROVAL. An
     * empty queue is reported before a running automatic send. Returns true on success and throws
     * otherwise.
     */
    public boolean sendPendingManual() throws Exception {
        ArrayList<MyPending> pendingNotSent = new MyPendingOperations().getPendingNotSentExclude(SEND_GPS);
        if (pendingNotSent == null || pendingNotSent.isEmpty()) {
            throw new Exception("No hay pendientes que enviar");
        }
        if (automatic > 0) {
            throw new Exception("Se encuentra en proceso de env\u00edo autom\u00e1tico");
        }
        // Set only after both checks pass, so a rejected call leaves the flag as it was.
        manual = true;
        try {
            // Keeps the first failure's message only, and later records are still tried. With
            // three records where the second and third fail, all three are attempted and the
            // second's message is thrown.
            String error = null;
            MyPendingOperations pendingFacade = new MyPendingOperations();
            for (MyPending pending : pendingNotSent) {
                if (pending.getState() == PEND_APPROVAL || pending.getState() == PEND_NO_APPROVAL) {
                    continue;
                }
                try {
                    pendingFacade.sendPending(context, pending);
                } catch (Exception e) {
                    if (error == null) {
                        error = e.getMessage();
                    }
                }
            }
            if (error != null) {
                throw new Exception(error);
            }
        } finally {
            // Runs on success and on failure. The automatic count stays, since an automatic send
            // that started meanwhile removes itself when it ends.
            manual = false;
        }
        return true;
    }
}
