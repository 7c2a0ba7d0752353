/*
 * Boots the app the way the launcher would and checks what the first screen and the startup left
 * behind. The launcher intent's component class is loaded by name and driven through its
 * lifecycle. The visible text is then printed and the decor view is drawn into a PNG. The test
 * then checks that the first screen is the login activity, that the pending class is registered in
 * the database structure, and that the stored HTTP setting the application wrote has port 8080 and
 * context caws.
 */
package com.jalrafen.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.app.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;
import myapps.mycomponents.android.db.controller.MyDBStructure;
import myapps.mycomponents.android.pending.classes.MyPending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as its launcher does (mvn -q test -Dtest=AppStart): the application, then the
 * launcher activity of the manifest. Prints the first screen and writes it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out and has a real size before it is drawn below.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();

        System.out.println("Pantalla: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size. The configured 360x640dp screen at
        // xhdpi is 720x1280 pixels, which bounds it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(screen instanceof LoginActivity);
        assertTrue(MyDBStructure.getInstance().getClasses().contains(MyPending.class));
        // The read runs through background on a worker thread, as the app does with its database.
        // This test never calls pointAtServer, so the value read is the application's own default.
        MyConfHttp setting = background(() -> new MyHttpOperations().getConfiguration());
        assertEquals(8080, setting.getPort());
        assertEquals("caws", setting.getContext());
    }

    /**
     * Walks the tree depth first. An invisible or gone view is skipped together with its whole
     * subtree. An empty text view prints its hint in brackets, so input fields still show what
     * they ask for.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
