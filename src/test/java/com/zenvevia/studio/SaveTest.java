/*
 * Robolectric tests of the viewer's save, share and set-as buttons. Each button writes the shown
 * page as a PNG into a folder named after the app in external storage. The tests cover a granted
 * permission, a missing permission that is then requested, and a folder path already taken by a
 * plain file. Each test expects the folder to start absent or empty, and checks the result through
 * the shadow toast, the shadowed started intents and the shadow media scanner.
 */
package com.zenvevia.studio;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * These are the buttons that must write the file before they act, pressed in turn by the two
     * tests that try all of them.
     */
    private static final int[] ACTIONS = {R.id.download_image, R.id.share_image, R.id.set_as_image};

    /**
     * This is the external storage root plus the app_name string, the folder the viewer saves
     * into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getString(R.string.app_name));

    private Activity openViewerWithPermission() {
        // The permission is granted before the viewer opens, so the first press finds it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        return UserSteps.openViewer(2, 1);
    }

    @Test
    public void saveWritesTheShownPageAtDisplaySizeAsANewFileEachTime() throws Exception {
        Activity viewer = openViewerWithPermission();
        viewer.findViewById(R.id.download_image).performClick();
        assertEquals("Image Save Sucessfull", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name is Story_Images_ followed by digits and .png.
        assertTrue(saved[0].getName().matches("Story_Images_\\d+\\.png"));
        // The media scanner must have been given the new file's path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        DisplayMetrics display = viewer.getResources().getDisplayMetrics();
        assertEquals(display.widthPixels, png.getWidth());
        assertEquals(display.heightPixels, png.getHeight());
        // The placeholder assets are solid colours, so a matching centre pixel shows that the
        // saved page is PART_3's 2.png, the one openViewer(2, 1) shows.
        assertEquals(UserSteps.imageColour(viewer, "PART_3/2.png"), png.getPixel(png.getWidth() / 2, png.getHeight() / 2));

        // After time passes, a second press must add a second file rather than overwrite the
        // first.
        UserSteps.pause();
        viewer.findViewById(R.id.download_image).performClick();
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void shareOffersTheSavedPng() {
        Activity viewer = openViewerWithPermission();
        viewer.findViewById(R.id.share_image).performClick();
        // Share goes through a chooser, and the send intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The stream Uri must name a file that now exists on disk.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }

    @Test
    public void setAsOffersTheSavedImage() {
        Activity viewer = openViewerWithPermission();
        viewer.findViewById(R.id.set_as_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
        // Set-as is started for a result, with request code 200.
        assertEquals(200, started.requestCode);
        assertEquals("Set Image as", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // As with share, the attach intent's data must point at the written file.
        assertTrue(new File(setAs.getData().getPath()).isFile());
    }

    @Test
    public void whenTheFolderCannotBeMadeNoActionClaimsOrOffersASave() throws Exception {
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path keeps the directory from being created there.
        assertTrue(folder.createNewFile());
        Activity viewer = openViewerWithPermission();
        for (int button : ACTIONS) {
            viewer.findViewById(button).performClick();
        }
        // With no folder, no button may claim success or hand an unwritten file to another app.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionEachActionAsksForItAndWritesNothing() {
        // No permission is granted here, unlike openViewerWithPermission.
        Activity viewer = UserSteps.openViewer(2, 1);
        for (int button : ACTIONS) {
            viewer.findViewById(button).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
            // Each of the three buttons asks with request code 1, for the write permission alone.
            assertEquals(1, request.requestCode);
            assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        }
        // The folder is never created while the permission is missing.
        assertFalse(folder.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same button saves, so the earlier refusals left
        // nothing that blocks a later save.
        viewer.findViewById(R.id.download_image).performClick();
        assertEquals(1, folder.listFiles().length);
    }
}
