package myapps.mycomponents.android.camera.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCameraActivityTest extends AppTest {

    @Test
    public void takesTheAskedPicturesAndReturnsTheirPaths() throws Exception {
        installCamera();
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
        capture(camera);
        shadowOf(camera).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        ListView list = camera.findViewById(R.id.listCamera);
        waitFor("picture listed", () -> list.getChildCount() == 1);
        assertFalse(camera.isFinishing());

        shadowOf(list).performItemClick(0);
        LinearLayout items = (LinearLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        items.getChildAt(0).performClick();
        confirm(camera, true);
        assertEquals(0, list.getAdapter().getCount());

        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        assertFalse(shadowOf(camera).getResultIntent().hasExtra("images"));
    }
}
