/*
 * Codes passed to notifyProgress to tell progress and finish events apart, plus a key name for a
 * masters parameter.
 */
package myapps.mycomponents.android.download.util;

public class MyDownloadUtil {

    public final static int NOTIFY_MASTER_ADD = 1;
    public final static int NOTIFY_MASTER_PROGRESS = 2;
    public final static int NOTIFY_MASTER_FINISHED = 3;
    public final static int NOTIFY_FINISHED = 4;

    public final static String PARAMETER_MASTERS = "parameter_masters";
}
