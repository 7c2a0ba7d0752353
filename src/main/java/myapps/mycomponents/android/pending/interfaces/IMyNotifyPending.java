/*
 * Contract for an object that gives a URL and sends one pending record, answering with a
 * MyPendingResponse.
 */
package myapps.mycomponents.android.pending.interfaces;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.classes.MyPendingResponse;

public interface IMyNotifyPending {
    String getUrl();
    MyPendingResponse sendPending(MyPending pending);
}
