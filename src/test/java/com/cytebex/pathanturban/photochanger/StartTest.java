/*
 * Checks the launcher's two paths: Start asks for storage permission, then, once it is granted,
 * opens an image picker and hands the picked file to the editor as a path; My Album opens the
 * album screen. The steps share one test because each reads the shadow activity's queue of started
 * intents in order, and getNextStartedActivity and getNextStartedActivityForResult remove what
 * they return.
 */
package com.cytebex.pathanturban.photochanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cytebex.pathanturban.photochanger.Pathan_Activity.Album;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_PhotoEditor;
import com.cytebex.pathanturban.photochanger.Pathan_Activity.Pathan_Act_Start;
import com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils.RequestCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher. Run alone, it starts the app in its host: mvn -B test -Dtest=StartTest */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startPicksAPhotoAndOpensTheEditor_myAlbumOpensAlbum() throws Exception {
        // The activity is built with no permissions granted, so the first click can only ask for
        // them.
        Pathan_Act_Start activity = Robolectric.buildActivity(Pathan_Act_Start.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.path_btnStart).performClick();
        assertEquals(RequestCodes.STORAGE_PERMISSION, shadow.getLastRequestedPermission().requestCode);

        // The grant applies to the whole application, so the same activity's next click sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.path_btnStart).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File photo = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40x30 JPEG is enough, since only the path handed to the editor is checked.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked file's URI comes back, and the editor must be started with that file's
        // absolute path under image_uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadow.getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(Pathan_Act_PhotoEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("image_uri"));

        // The album button starts the Album activity; only its class name is checked.
        activity.findViewById(R.id.path_btnMyAlbum).performClick();
        assertEquals(Album.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
