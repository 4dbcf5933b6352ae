/*
 * Robolectric tests of FilterActivity. Before each test the activity is started on a green 200 by
 * 300 bitmap handed over through SharedBitmap, with the fake media store registered. The strip
 * helper opens a filter panel from the button row and waits for its thumbnails. The tests then
 * cover the tapped preview, the OK, cancel and back paths, the filters built for given indexes,
 * and saving, first through the write permission request and then into the app folder and on to
 * ShareActivity. SharedBitmap is a single shared holder, so tests take bitmaps out of it to keep
 * later waits from passing on leftovers.
 */
package com.garrivel.p.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrivel.filter.fragment.FilterFragment;
import com.garrivel.filter.thumbnail.FilterThumbnail;
import com.garrivel.filter.thumbnail.SharedBitmap;
import com.photoappszone.boysmakeup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.BlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static com.garrivel.p.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private FilterActivity activity;

    @Before
    public void setUp() {
        // Registers the fake media store under the "media" authority, so the activity's MediaStore
        // calls reach MediaProvider; its onCreate also clears the paths that earlier tests
        // recorded.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The bitmap must be in SharedBitmap before the activity is built, because
        // opensOnTheEditedImage finds it shown and the holder empty right after start.
        SharedBitmap.getInstance().setBitmap(photo);
        activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
    }

    private Fragment panel() {
        // The panel exists only while a strip is open; it returns null once OK, cancel or back has
        // closed it.
        return activity.getFragmentManager().findFragmentByTag("fragmentTag");
    }

    /** Presses a strip's button and waits for its thumbnails. */
    private ViewGroup strip(int button, int count) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.filter_buttons)).getChildAt(button).performClick();
        // The panel is added through the fragment manager, so neither it nor its view exists right
        // after the click; this loops until both do.
        waitFor(() -> panel() != null && panel().getView() != null);
        ViewGroup strip = panel().getView().findViewById(R.id.container_filter);
        assertEquals(count, strip.getChildCount());
        // While a strip is open the top bar is hidden; the loop in the second test checks that it
        // comes back after closing.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_filter_top_bar).getVisibility());
        return strip;
    }

    @Test
    public void opensOnTheEditedImage() {
        ImageView image = activity.findViewById(R.id.image_view_filter);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(100, 150));
        // An empty holder shows that the activity took the bitmap out rather than only reading it.
        assertTrue(SharedBitmap.getInstance().isEmpty());
    }

    @Test
    public void eachStripPreviewsATappedThumbnailAndOkOrCancelClosesIt() throws Exception {
        // Expected thumbnail counts for buttons 0 to 3, in order.
        int[] counts = {10, 10, 26, 22};
        for (int button = 0; button < counts.length; button++) {
            ViewGroup strip = strip(button, counts[button]);
            // Tapping the third thumbnail must select it and clear the selection of its
            // neighbours.
            strip.getChildAt(2).performClick();
            assertTrue(((FilterThumbnail) strip.getChildAt(2)).isSelected());
            assertFalse(((FilterThumbnail) strip.getChildAt(1)).isSelected());
            // The tapped filter's preview lands in SharedBitmap from background work, so this
            // polls until it appears.
            waitFor(() -> !SharedBitmap.getInstance().isEmpty());
            // Even buttons close with OK and odd ones with cancel, so each way out is tried on two
            // strips.
            panel().getView().findViewById(button % 2 == 0 ? R.id.okk_filter : R.id.cancle_filter).performClick();
            waitFor(() -> panel() == null);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_filter_top_bar).getVisibility());
            // Empties the holder before the next strip, so the wait above passes only on that
            // strip's new preview.
            SharedBitmap.getInstance().takeBitmap();
        }
        strip(0, 10);
        // Back with a strip open closes the panel and hands the unfiltered green image back
        // through SharedBitmap.
        activity.onBackPressed();
        waitFor(() -> panel() == null && !SharedBitmap.getInstance().isEmpty());
        assertEquals(Color.GREEN, SharedBitmap.getInstance().takeBitmap().getPixel(100, 150));
    }

    @Test
    public void overlayAndTextureFiltersComeFromTheirAssetsAtTheirScale() {
        // Indexes 0, 0 give a plain GPUImageFilter, with nothing blended in.
        assertSame(GPUImageFilter.class, FilterFragment.createFilter(activity, 0, 0).getClass());
        Bitmap overlay = ((BlendFilter) FilterFragment.createFilter(activity, 2, 0)).image;
        // The overlay image must come out at a third of the width checked: 90 / 3 = 30 pixels.
        assertEquals(90 / 3, overlay.getWidth());
        Bitmap texture = ((BlendFilter) FilterFragment.createFilter(activity, 2, 1)).image;
        // The texture must come out at half of the width checked: 64 / 2 = 32 pixels.
        assertEquals(64 / 2, texture.getWidth());
    }

    @Test
    public void saveAsksForWriteAccessThenSavesTheSourceIntoTheAppFolder() throws Exception {
        View save = activity.findViewById(R.id.done_filter_activity);
        save.performClick();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With write access not yet granted, the save button only asks for it; nothing is saved
        // yet.
        assertArrayEquals(write, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity).getAction());
        File folder = FolderActivity.getAppFolder(activity);
        // IMG_1 was deleted, IMG_2 stays.
        File kept = writeImage(new File(folder, "IMG_2.jpg"), 40, 30, Color.BLUE);
        // The folder holds just IMG_2 before the save, so the name of the file the save writes
        // shows how the next number is picked.
        assertEquals(1, folder.list().length);

        shadowOf(activity.getApplication()).grantPermissions(write);
        // Robolectric does not call back by itself, so the grant is delivered by hand with request
        // code 4 after the shadow is given the permission.
        activity.onRequestPermissionsResult(4, write, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = nextStarted(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // IMG_3 rather than IMG_1 means the new number follows the highest one present instead of
        // filling the first gap.
        File saved = new File(folder, "IMG_3.jpg");
        // The existing IMG_2 must still be blue, so the save did not overwrite it.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(kept.getPath()).getPixel(1, 1));
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("IMG_FILE"));
        // Green is the source image from setUp, not a filtered preview.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 150));
        // The saved file must also be registered in the fake media store.
        assertTrue(MediaProvider.paths.contains(saved.getAbsolutePath()));
        // After handing off to ShareActivity the filter screen finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOtherToolbarButtonSavesThePreviewAfterAFailedTry() throws Exception {
        // Granted up front, so the button saves at once without a permission round.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap preview = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.RED);
        // A red preview in the holder tells the saved result apart from the green source.
        SharedBitmap.getInstance().setBitmap(preview);
        // A file where the app folder belongs: nothing can be written.
        File folder = FolderActivity.getAppFolder(activity);
        // Swaps the app folder for a plain file of the same name, so creating the image inside it
        // fails.
        assertTrue(folder.delete() && folder.createNewFile());
        activity.findViewById(R.id.back_filter_activity).performClick();
        waitFor(() -> "Unable to save Image".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save starts nothing, registers nothing and keeps the screen open for a retry.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(MediaProvider.paths.isEmpty());
        assertFalse(activity.isFinishing());
        // Removing the file lets the next click create the folder and succeed.
        folder.delete();
        activity.findViewById(R.id.back_filter_activity).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(nextStarted(activity).getStringExtra("IMG_FILE"));
        // Red shows that this button saves the preview from SharedBitmap rather than the source.
        assertEquals(Color.RED, saved.getPixel(100, 150));
    }
}
