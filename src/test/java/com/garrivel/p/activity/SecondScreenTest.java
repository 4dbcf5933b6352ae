/*
 * Robolectric tests of SecondScreen, the home screen with the camera, gallery, creations and
 * more-apps buttons. Setup resets the remote config singleton, its file property and the banner
 * flag, all of which are static. The start helper builds the screen and takes the write access
 * request that opening it makes. Camera and gallery flows go through CropImageActivity, whose
 * result is fed back by hand before the editor intent is checked. Remote config tests read values
 * from a properties file named by a system property, or fail the fetch when none is set.
 */
package com.garrivel.p.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garrivel.sticker.helper.ViewUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.photoappszone.boysmakeup.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.garrivel.p.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private SecondScreen activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance field by reflection, so each test gets a fresh remote config
        // that has no values cached from an earlier fetch.
        Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // A static flag set by the banner test would otherwise carry over to later tests.
        ViewUtils.showInAppBanner = false;
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    private ActivityController<SecondScreen> start() throws Exception {
        ActivityController<SecondScreen> screen = Robolectric.buildActivity(SecondScreen.class).setup();
        activity = screen.get();
        // Idles the main looper once, so work posted during creation runs before the checks.
        waitFor(() -> true);
        // The write access request
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity).getAction());
        return screen;
    }

    /** Waits for the next activity that the screen starts, as OpenPlayStoreTask starts it late. */
    private Intent started() throws Exception {
        // The start is posted late, so this polls until an intent appears, then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /** Crops on the crop screen the screen started and hands its answer back; what starts then. */
    private Intent crop(Intent request, boolean press) {
        // The crop screen is built from the exact intent the home screen started, so it sees the
        // same source and options.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        if (press) {
            ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        }
        // Robolectric does not route results between activities, so the crop's code and data are
        // handed back by hand.
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Null when the home screen starts nothing in reply.
        return nextStarted(activity);
    }

    private void assertOpensTheEditorOnACrop(Intent editor) throws Exception {
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        File cropped = new File(Uri.parse(editor.getStringExtra("image_Uri")).getPath());
        // The cropped file must be written into the app's cache folder.
        assertEquals(activity.getCacheDir(), cropped.getParentFile());
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeFile(cropped.getPath());
        // Both source photos, 1200 by 900 and 900 by 1200, must come out with a longest side of
        // 600.
        assertEquals(600, Math.max(image.getWidth(), image.getHeight()));
    }

    @Test
    public void startShowsTheMenuAndAsksForWriteThenReadAccess() throws Exception {
        start();
        int[] ids = {R.id.camera, R.id.gallery, R.id.mycreation, R.id.viewAll};
        String[] words = {"Camera", "Gallery", "My creations", "More apps"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((Button) activity.findViewById(ids[i])).getText().toString());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 51 is the one the grant and denial below are answered with.
        assertEquals(51, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(51, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant only shows the toast.
        assertEquals(activity.getString(R.string.permissiongranted), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(51, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial of write access makes the screen ask for read access next.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void cameraPhotoGoesThroughTheCropToTheEditor() throws Exception {
        ActivityController<SecondScreen> screen = start();
        activity.findViewById(R.id.camera).performClick();
        Intent camera = nextStarted(activity);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri output = camera.getParcelableExtra("output");
        // The fake store's insert returns the list index as the id, so parsing the output Uri
        // gives the path the camera was told to write.
        File photo = new File(MediaProvider.paths.get((int) ContentUris.parseId(output)));
        assertEquals(Environment.getExternalStorageDirectory(), photo.getParentFile());
        // Stands in for the camera writing its photo to the requested file.
        writeImage(photo, 1200, 900, Color.RED);
        // The system recreates the screen while the camera is open.
        activity = screen.recreate().get();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(activity);
        // Checked against the new instance, the crop source shows the photo location survived the
        // recreation.
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertOpensTheEditorOnACrop(crop(crop, true));
    }

    @Test
    public void galleryPickGoesThroughTheCropToTheEditor() throws Exception {
        start();
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = writeImage(temp.newFile("pick.png"), 900, 1200, Color.RED);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertOpensTheEditorOnACrop(crop(nextStarted(activity), true));
    }

    @Test
    public void aCropErrorOrACancelStaysHome() throws Exception {
        start();
        activity.findViewById(R.id.gallery).performClick();
        File notAnImage = temp.newFile("notes.txt");
        Files.write(notAnImage.toPath(), "text".getBytes());
        // Picks a text file, which the crop screen cannot load.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        // Without a click the crop screen's own result, an error here, goes back, and the home
        // screen starts nothing.
        assertNull(crop(nextStarted(activity), false));
        activity.findViewById(R.id.gallery).performClick();
        File photo = writeImage(temp.newFile("pick.png"), 90, 120, Color.RED);
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropRequest = nextStarted(activity);
        // Backing out of the crop gives a cancel, which is handed back below.
        Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get().onBackPressed();
        shadowOf(activity).receiveResult(cropRequest, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted(activity));
    }

    @Test
    public void remoteConfigOffersTheUpdateAndShowsTheBanner() throws Exception {
        File config = temp.newFile("config.properties");
        // Properties that the test setup's remote config reads in place of a fetch.
        Files.write(config.toPath(), ("isAppUpdateAvailable=true\nshowInAppBanner=true\n"
                + "inAppBannerRedirectUrl=https://example.com/home\n"
                + "inAppBannerRedirectUrl_Share=https://example.com/share\n").getBytes());
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.yesUpdate).performClick();
        assertFalse(update.isShowing());
        // Yes on the update dialog closes it and opens the store page of the app's own package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                started().getData());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homebanneradcon).getVisibility());
        activity.findViewById(R.id.inappBanner).performClick();
        Intent banner = started();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals(Uri.parse("https://example.com/home"), banner.getData());
        // The share screen's banner URL is kept in a static field of ViewUtils, where
        // ShareActivity reads it.
        assertEquals("https://example.com/share", ViewUtils.inAppBannerRedirectUrlShare);

        // Within the hour the fetched values stay, without reading the file again.
        config.delete();
        // Builds a second home screen while the singleton from the first start still holds the
        // values.
        start();
        update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.noUpdate).performClick();
        assertFalse(update.isShowing());
        // One idle round gives a late start the chance to appear before the check that none did.
        waitFor(() -> true);
        assertNull(nextStarted(activity));
    }

    @Test
    public void aFailedFetchSaysSoAndKeepsTheNativeAd() throws Exception {
        start();
        // No file property is set, so the fetch fails: a toast, no update dialog, no banner, and
        // the native ad stays.
        assertEquals("Task Unsuccessful", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.homebanneradcon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAdView).getVisibility());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() throws Exception {
        start();
        activity.findViewById(R.id.viewAll).performClick();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The more-apps button opens the developer's store page as a view intent.
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", page.getDataString());
    }

    @Test
    public void myCreationsOpensTheFolder() throws Exception {
        start();
        activity.findViewById(R.id.mycreation).performClick();
        assertEquals(FolderActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
