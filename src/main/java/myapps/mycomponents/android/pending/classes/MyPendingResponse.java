package myapps.mycomponents.android.pending.classes;

/**
 * Answer of an IMyNotifyPending send.
 */
public class MyPendingResponse {
}
