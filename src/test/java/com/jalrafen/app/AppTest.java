/*
 * Base class for Robolectric tests that stands in for the device and the backend around each test.
 * Before each test it starts a seeded backend replacement, grants permissions, creates the three
 * services and registers their binders so screens can bind to them, then waits until the
 * application's default server setting can be read. After each test it stops every pending
 * service, waits for pending timer threads, stops the backend and nulls the app's static reference
 * fields. The helpers drive screens as a user and the system would, and keep the main looper
 * moving while work runs on worker threads.
 */
package com.jalrafen.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jalrafen.app.activities.ClientInfoActivity;
import com.jalrafen.app.activities.ClientsActivity;
import com.jalrafen.app.activities.CollectionActivity;
import com.jalrafen.app.activities.CommentActivity;
import com.jalrafen.app.activities.ConfigurationActivity;
import com.jalrafen.app.activities.DownloadActivity;
import com.jalrafen.app.activities.LoginActivity;
import com.jalrafen.app.activities.MainActivity;
import com.jalrafen.app.activities.MyActivity;
import com.jalrafen.app.activities.NewCardActivity;
import com.jalrafen.app.activities.SignatureActivity;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.operations.Operations;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import collectionserver.CollectionServer;
import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;
import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.controller.MyDBStructure;
import myapps.mycomponents.android.download.activities.MyDownloadActivity;
import myapps.mycomponents.android.download.service.MyDownloadService;
import myapps.mycomponents.android.gps.service.MyLocationService;
import myapps.mycomponents.android.pending.activities.MyPendingActivity;
import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.controller.MyPendingController;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;
import myapps.mycomponents.android.pending.service.MyPendingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host for the app: a backend replacement on a free port, the bound services the system
 * would create, the granted permissions, and a fresh start of the app's static state per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Static state the app keeps between screens; Robolectric keeps it between tests. */
    private static final Class<?>[] STATIC_STATE = {MyDBController.class, MyDBStructure.class,
            MyPendingController.class, MyApplication.class, MyActivity.class, LoginActivity.class,
            ConfigurationActivity.class, ClientsActivity.class, ClientInfoActivity.class,
            CollectionActivity.class, CommentActivity.class, NewCardActivity.class,
            MyDownloadActivity.class, MyPendingActivity.class, Picasso.class};

    protected MyApplication app;
    protected CollectionServer server;
    protected MyPendingService pendingService;
    /**
     * Holds every pending service created in a test, the bound one and any from
     * startPendingService, so that stopHost can stop them all.
     */
    private final List<MyPendingService> pendingServices = new ArrayList<>();
    protected MyLocationService locationService;
    protected MyDownloadService downloadService;

    @Before
    public void startHost() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port. pointAtServer reads it back with getPort. The
        // context caws is the one the app's setting must name.
        server = new CollectionServer(0, "caws", "stubs/server/seed.json");
        server.start();
        ShadowApplication shadowApp = shadowOf(app);
        // These are granted up front, so screens that check location, SMS or storage permission go
        // on without a request dialog.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The SMS manager's shadow outlives a single test. Clearing its last message means a test
        // only sees the texts it sent itself.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // The device's notification sound, played by the loan form's late-days warning.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // The services are created and bound before any screen starts, so an activity's
        // bindService connects to these instances at once.
        pendingService = bound(MyPendingService.class);
        pendingServices.add(pendingService);
        locationService = bound(MyLocationService.class);
        downloadService = bound(MyDownloadService.class);
        // The application stores its default server setting on its own thread.
        waitFor("default setting", () -> background(() -> new MyHttpOperations().getConfiguration()) != null);
    }

    @After
    public void stopHost() throws Exception {
        // Every pending service is stopped, including restarted ones, so that none keeps
        // scheduling work into the next test.
        for (MyPendingService service : pendingServices) service.stopService(new Intent(app, MyPendingService.class));
        // A timer ends once its running task is done; none may touch the next test's database.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each timer thread gets up to 30 seconds to finish. After that the test goes on
            // whether or not it ended.
            if (thread.getName().equals("Pending_Timer")) thread.join(30000);
        }
        // The backend stops only after the timers, so a task still running can reach it.
        server.stop();
        // Every static, non-final reference field other than String in the listed classes is set
        // to null. Primitive and String statics keep their values into the next test, and final
        // fields are not touched.
        for (Class<?> holder : STATIC_STATE) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    // Needed because most of these fields are private.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Creates the service and asks it directly for its binder. The binder is then registered with
     * the shadow application, so a later bindService for this intent connects to it. The created
     * instance is returned so tests can inspect it.
     */
    private <S extends android.app.Service> S bound(Class<S> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        ServiceController<S> controller = Robolectric.buildService(serviceClass, intent).create();
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), binder);
        return controller.get();
    }

    /** Starts the pending service again, so that its timers run at once. */
    protected MyPendingService startPendingService() {
        // Makes a new instance with its own onCreate. It is not registered for binding, so bound
        // screens still reach the instance from startHost. It is tracked so that stopHost stops it
        // too.
        MyPendingService service = Robolectric.buildService(MyPendingService.class).create().get();
        pendingServices.add(service);
        return service;
    }

    /** Points the server setting at the backend replacement, as the setting screen would. */
    protected void pointAtServer() throws Exception {
        background(() -> new MyHttpOperations().addConfiguration(
                new MyConfHttp("http", "127.0.0.1", server.getPort(), "caws")));
    }

    /** Runs the call on a worker thread, as the app does with its database and network calls. */
    protected static <V> V background(Callable<V> call) throws Exception {
        // When the caller is already off the main thread, the call runs in place. So a nested
        // background call, like pendings inside another background block, starts no second thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return call.call();
        FutureTask<V> task = new FutureTask<>(call);
        // While the worker runs, the main looper is idled every 5 ms. Anything the worker posts to
        // the main thread and waits on can then run. A plain get() here would block the main
        // thread and could hang.
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // An exception thrown by the call comes back wrapped in an ExecutionException.
        return task.get();
    }

    /** Lets the main thread run until the condition holds. */
    protected interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls for up to 30 seconds. Each round idles the main looper, then checks the condition,
     * then sleeps 20 ms, so the condition reads UI state after pending main-thread work has run.
     * On timeout the test fails with the given label.
     */
    protected static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Logs in through the login screen and lets the automatic download of the masters run, as a
     * collector starts the day. Ends with the main screen started.
     */
    protected void signIn(String user, String password) throws Exception {
        // The server setting is stored before the login screen starts, so its requests go to the
        // backend replacement.
        pointAtServer();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUser, user);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes itself once the login is through. Until then no next screen is
        // known.
        waitFor("login", login::isFinishing);
        Intent next = nextStarted();
        // The download screen comes only on some logins. When it does, it is run to its end and
        // the screen it starts is taken as the next one.
        if (next.getComponent().getClassName().equals(DownloadActivity.class.getName())) {
            DownloadActivity download = start(DownloadActivity.class, next);
            waitFor("download", download::isFinishing);
            next = nextStarted();
            // The system destroys the download service once its screen unbinds.
            downloadService = bound(MyDownloadService.class);
        }
        // Both paths must end at the main screen.
        assertStarted(next, MainActivity.class);
    }

    /** The stored client with the identification. */
    protected Client client(String identification) throws Exception {
        // Scans all stored clients and returns null when no identification matches. Callers that
        // use the result directly need the client to exist in the seed.
        for (Client client : background(() -> new Operations(app).getClients())) {
            if (client.getIdentificacion().equals(identification)) return client;
        }
        return null;
    }

    /** An intent that carries the client as the screens pass it. */
    protected Intent withClient(Client client) {
        // The client is passed as Gson JSON under parameter_client, the key the screen tests read
        // back.
        return new Intent().putExtra("parameter_client", new Gson().toJson(client));
    }

    protected ArrayList<MyPending> pendings(int type) throws Exception {
        // The pending type is passed straight to getPending. The read runs on a worker thread like
        // the app's own database calls.
        return background(() -> new MyPendingOperations().getPending(type));
    }

    /**
     * Plays the device's camera app for the capture the camera screen asked for: writes a picture
     * where it was asked and answers OK. Returns the picture's path.
     */
    protected String capture(Activity camera) throws Exception {
        // The capture request must be the next started activity. Call this right after the step
        // that opens the camera, before anything else takes the next start.
        Intent request = nextStarted();
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()));
        // The output Uri's path is used as a file path, and a 64x48 JPEG is written there for the
        // screen to read.
        String path = ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for this request to the activity's onActivityResult, as a returning
        // camera app would.
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent());
        return path;
    }

    /** The device's media store, which names each file that an intent hands to another app. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Answers any call by putting the file Uri of the path given as the call's argument under
         * EXTRA_STREAM. All the other operations are empty stubs.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Lets the device's camera app answer the capture intent. */
    protected void installCamera() {
        // Registered under the media store authority, so the app's calls to that authority reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        // With this entry the package manager resolves the capture action to an activity. Without
        // it, a screen that checks for a camera finds none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Signs with one stroke on the signature screen and saves. Returns the screen's result. */
    protected Intent sign(Intent intent) {
        SignatureActivity signature = start(SignatureActivity.class, intent);
        // Idles once so the pad is laid out before touches reach it.
        shadowOf(Looper.getMainLooper()).idle();
        View pad = signature.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        // A down, a move and an up at rising times draw one stroke from (10,10) through (60,40) to
        // (120,80).
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 80, 0));
        // Saving from the menu must finish the screen with RESULT_OK. The result intent is
        // returned for the caller to pass on.
        clickMenu(signature, R.id.menuSend);
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        return shadowOf(signature).getResultIntent();
    }

    protected static <A extends Activity> A start(Class<A> activityClass, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent);
        // setup() runs the lifecycle through resume and visible, so the returned screen is ready
        // for input.
        return controller.setup().get();
    }

    /** The next screen the activity started, or null. */
    protected Intent nextStarted() {
        // Each call takes one intent off the shadow's queue of started activities. Consecutive
        // calls therefore see successive starts, and null means none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the message dialog the activity shows, or null. */
    protected static String message(Activity activity) {
        // Reads the dialog_text argument of the fragment tagged message_dialog rather than the
        // dialog's views.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("message_dialog");
        return dialog == null ? null : dialog.getArguments().getString("dialog_text");
    }

    /** Answers the confirmation the activity shows. */
    protected static void confirm(Activity activity, boolean yes) throws Exception {
        // Waits until the confirm dialog fragment is added, clicks its positive or negative
        // button, then idles so the answer's handler has run before returning.
        waitFor("confirm dialog", () -> activity.getFragmentManager().findFragmentByTag("confirm_dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("confirm_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickMenu(Activity activity, int id) {
        // The shadow runs the activity's menu handling for this id. Idling then runs whatever that
        // handler posts.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the whole text at once. Screens that watch the field react as to one edit.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails when the intent is null, has no component, or names another class. The message shows
     * the expected class and the actual intent.
     */
    protected static void assertStarted(Intent intent, Class<?> activityClass) {
        assertTrue("expected " + activityClass.getSimpleName() + " but got " + intent,
                intent != null && intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(activityClass.getName()));
    }
}
