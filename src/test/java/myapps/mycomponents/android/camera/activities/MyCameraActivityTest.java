/*
 * Exercises the camera activity against a camera app registered by installCamera. Each test starts
 * the activity and takes the capture intent it launched through nextStarted, answering it where
 * needed. The tests check that taken paths come back in the images extra, that a picture can be
 * removed from the list, and that the open request survives a recreate. They also check that
 * media_request 2 asks for a video, and that nothing launches when the Media folder cannot be
 * made.
 */
package myapps.mycomponents.android.camera.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCameraActivityTest extends AppTest {

    @Test
    public void takesTheAskedPicturesAndReturnsTheirPaths() throws Exception {
        installCamera();
        // With media_count 1 the activity finishes right after a single picture.
        MyCameraActivity camera = start(MyCameraActivity.class, new Intent().putExtra("media_count", 1));
        String path = capture(camera);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertArrayEquals(new String[]{path}, shadowOf(camera).getResultIntent().getStringArrayExtra("images"));
    }

    @Test
    public void listsThePicturesAndDeletesOneThroughTheQuickAction() throws Exception {
        installCamera();
        MyCameraActivity camera = start(MyCameraActivity.class, new Intent());
        String first = capture(camera);
        // Without a count the activity launches another capture after each picture; cancelling
        // that request returns to the list.
        shadowOf(camera).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // The pictures are named by the second they are taken in.
        Thread.sleep(1100);
        clickMenu(camera, R.id.action_add_image);
        String second = capture(camera);
        assertNotEquals(first, second);
        shadowOf(camera).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        ListView list = camera.findViewById(R.id.listCamera);
        waitFor("pictures listed", () -> list.getChildCount() == 2);
        assertFalse(camera.isFinishing());

        // Tapping a row opens a popup whose first item removes the picture once confirmed. Only
        // the first path is left afterwards, so the row at position 1 held the second picture.
        shadowOf(list).performItemClick(1);
        LinearLayout items = (LinearLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        items.getChildAt(0).performClick();
        confirm(camera, true);
        assertEquals(1, list.getAdapter().getCount());

        // Sending finishes the activity with the paths still listed.
        clickMenu(camera, R.id.action_send_images);
        assertTrue(camera.isFinishing());
        assertArrayEquals(new String[]{first}, shadowOf(camera).getResultIntent().getStringArrayExtra("images"));
    }

    @Test
    public void keepsThePictureAskedForWhenTheScreenIsRecreated() throws Exception {
        installCamera();
        ActivityController<MyCameraActivity> controller = Robolectric.buildActivity(MyCameraActivity.class,
                new Intent().putExtra("media_count", 1)).setup();
        // The request carries its output Uri in EXTRA_OUTPUT. The result intent is empty, so the
        // recreated instance can only report that path if it kept the request.
        Intent request = nextStarted();
        // The pictures are named by the second they are taken in.
        Thread.sleep(1100);
        controller.recreate();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new String[]{((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()},
                shadowOf(controller.get()).getResultIntent().getStringArrayExtra("images"));
        // No further capture is launched once the single asked picture is returned.
        assertNull(nextStarted());
    }

    @Test
    public void asksForAVideoWhenTheCallerDoes() {
        installCamera();
        // The installed camera only answers image capture, so the same resolve info is registered
        // for the video action to let it resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                app.getPackageManager().resolveActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0));
        start(MyCameraActivity.class, new Intent().putExtra("media_request", 2));
        Intent request = nextStarted();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.getAction());
        assertTrue(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".mp4"));
    }

    @Test
    public void opensNoCameraWhenThePictureFolderCannotBeMade() throws Exception {
        installCamera();
        // A plain file at the Media folder's path keeps the directory from being created.
        File media = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Media");
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile());
        MyCameraActivity camera = start(MyCameraActivity.class, new Intent());
        assertNull(nextStarted());
        // With no camera opened, back must still finish the activity.
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }
}
