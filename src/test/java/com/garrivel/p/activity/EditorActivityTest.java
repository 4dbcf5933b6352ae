/*
 * Drives EditorActivity under Robolectric. Each test writes a green photo to a temporary folder,
 * starts the editor with that file's URI and waits until the sticker layer exists and the sticker
 * list has been read. It then taps views and checks StickerView pixels, panel visibility, toasts,
 * dialogs and files. setUp resets the static state shared across activities:
 * ViewUtils.selectedSticker, StickerLayoutHolder.layout and StickerFragment.categories. The
 * storage folder lists two categories, hair with three templates and hat with one; only
 * items/hair/h1.png exists as an image.
 */
package com.garrivel.p.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrivel.filter.thumbnail.SharedBitmap;
import com.garrivel.p.stickers.StickerLayoutHolder;
import com.garrivel.p.stickers.TextFragment;
import com.garrivel.sticker.helper.StickerCategory;
import com.garrivel.sticker.helper.StickerFragment;
import com.garrivel.sticker.helper.ViewUtils;
import com.google.firebase.storage.FirebaseStorage;
import com.photoappszone.boysmakeup.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import xiaopo.flying.sticker.StickerType;
import xiaopo.flying.sticker.StickerView;

import static com.garrivel.p.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * The colour of the first built-in hair sticker at its centre, used to tell whether that
     * sticker covers a pixel.
     */
    private static final int HAIR = 0xFF6D4C41;
    /** Stands in the sticker list until the editor has read it. */
    private static final StickerCategory UNREAD = new StickerCategory();
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private EditorActivity activity;
    private StickerView stickers;
    private int centreX, centreY;

    @Before
    public void setUp() throws Exception {
        // The list is JSON: status, total_item, item_name naming the categories, and one array of
        // file names for each category.
        File storage = temp.newFolder("bucket");
        File items = new File(storage, "items/items.txt");
        items.getParentFile().mkdirs();
        Files.write(items.toPath(), ("{\"status\":true,\"total_item\":2,\"item_name\":[\"hair\",\"hat\"],"
                + "\"hair\":[\"h1.png\",\"h2.png\",\"h3.png\"],\"hat\":[\"t1.png\"]}").getBytes());
        writeImage(new File(storage, "items/hair/h1.png"), 40, 40, Color.BLUE);
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getPath());
        ViewUtils.selectedSticker = null;
        StickerLayoutHolder.layout = null;
        // start waits until UNREAD is gone, which shows that the editor has rewritten the list.
        StickerFragment.categories.clear();
        StickerFragment.categories.add(UNREAD);
    }

    /**
     * Overwrites items.txt in the folder the property names, so it must be called before start.
     */
    private void writeList(String json) throws Exception {
        Files.write(new File(System.getProperty(FirebaseStorage.DIR_PROPERTY), "items/items.txt").toPath(), json.getBytes());
    }

    private void start(int width, int height) throws Exception {
        File photo = writeImage(new File(temp.getRoot(), "photo.png"), width, height, Color.GREEN);
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(photo).toString());
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Returns once the sticker layer is stored and UNREAD has been removed, so later taps see
        // the parsed categories.
        waitFor(() -> StickerLayoutHolder.layout != null && !StickerFragment.categories.contains(UNREAD));
        stickers = activity.findViewById(R.id.sticker_view_bear);
        // The centre of the StickerView, where a newly placed built-in sticker is drawn.
        centreX = stickers.getWidth() / 2;
        centreY = stickers.getHeight() / 2;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private ViewGroup bar() {
        return activity.findViewById(R.id.bottom_child_viewGroup);
    }

    /**
     * Each call redraws the whole StickerView, so the pixel shows the stickers as they are now; 0
     * means nothing is drawn there.
     */
    private int pixel(int x, int y) {
        return draw(stickers).getPixel(x, y);
    }

    /** Opens the hair bar and taps its first built-in sticker. */
    private void placeHair() {
        view(R.id.hairlayout).performClick();
        bar().getChildAt(0).performClick();
    }

    @Test
    public void opensThePhotoShrunkToTheScreen() throws Exception {
        start(300, 900);
        ImageView photo = activity.findViewById(R.id.bottom);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A 300×900 photo must fit within 320×320 and keep its 1:3 ratio, for example about 107
        // wide by 320 high.
        assertTrue(shown.getWidth() <= 320 && shown.getHeight() <= 320);
        assertEquals(300f / 900, (float) shown.getWidth() / shown.getHeight(), 0.01);
        assertEquals(shown.getHeight(), photo.getHeight());
        // The sticker layer must match the photo's size within 2 pixels, so stickers lie over the
        // photo only.
        assertEquals(photo.getWidth(), StickerLayoutHolder.layout.getWidth(), 2);
        assertEquals(photo.getHeight(), StickerLayoutHolder.layout.getHeight(), 2);

        // A file that does not decode as an image ends in the Please select image toast.
        File notAnImage = temp.newFile("notes.txt");
        Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("image_Uri", Uri.fromFile(notAnImage).toString())).setup();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryBarsListBuiltInsThenTheCategoryTemplates() throws Exception {
        start(300, 400);
        view(R.id.hairlayout).performClick();
        assertEquals(View.VISIBLE, view(R.id.bottom_child_view_container).getVisibility());
        // Hair shows its 35 built-ins plus the list's three hair templates. Goggles and mustache
        // show 23 and 36 children, and hat shows 16 built-ins plus its one template.
        assertEquals(35 + 3, bar().getChildCount());
        view(R.id.gogglelayout).performClick();
        assertEquals(23, bar().getChildCount());
        view(R.id.mustachelayout).performClick();
        assertEquals(36, bar().getChildCount());
        view(R.id.hatlayout).performClick();
        assertEquals(16 + 1, bar().getChildCount());
        view(R.id.beardlayout).performClick();
        assertEquals(16 + 1, bar().getChildCount());
    }

    @Test
    public void offlineTheBundledListServesAndTemplatesAskForTheNetwork() throws Exception {
        // With the storage property cleared and no active network, the list the editor reads has
        // two hair templates, giving 35 + 2.
        System.clearProperty(FirebaseStorage.DIR_PROPERTY);
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(300, 400);
        view(R.id.hairlayout).performClick();
        assertEquals(35 + 2, bar().getChildCount());
        // Child 35 is the first template after the built-ins; without a network, tapping it shows
        // a toast and selects nothing.
        bar().getChildAt(35).performClick();
        assertEquals("Please Check Your Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ViewUtils.selectedSticker);
    }

    @Test
    public void builtInStickerIsPlacedAndTheSelectedOneIsReplaced() throws Exception {
        start(300, 400);
        placeHair();
        assertEquals(HAIR, pixel(centreX, centreY));
        assertEquals(StickerType.HAIR, ViewUtils.selectedSticker.getType());
        // Dragging from the centre to (50, 60) moves the sticker, so its centre pixel goes there.
        gesture(stickers, new float[]{centreX, centreY}, new float[]{50, 60});
        assertEquals(HAIR, pixel(50, 60));
        // Tapping the second built-in while the hair is selected swaps that sticker in place: the
        // centre stays empty and (50, 60) still shows hair.
        bar().getChildAt(1).performClick();
        assertEquals(0, pixel(centreX, centreY));
        assertEquals(HAIR, pixel(50, 60));
    }

    @Test
    public void templateTapDownloadsIntoTheCacheAndABadDownloadIsDropped() throws Exception {
        start(300, 400);
        view(R.id.hairlayout).performClick();
        // Child 35 is h1.png, the one template that exists; its storage path items/hair/h1.png is
        // cached in the files dir as itemshairh1.png.
        bar().getChildAt(35).performClick();
        waitFor(() -> ViewUtils.selectedSticker != null);
        assertEquals(Color.BLUE, pixel(centreX, centreY));
        assertTrue(new File(activity.getFilesDir(), "itemshairh1.png").isFile());

        File missing = new File(activity.getFilesDir(), "itemshairh2.png");
        ViewUtils.selectedSticker = null;
        // Child 36 is h2.png, which is missing from storage. After the first tap a file is left at
        // its cache path; the second tap removes it.
        bar().getChildAt(36).performClick();
        idleFor(500);
        assertTrue(missing.exists());
        bar().getChildAt(36).performClick();
        assertFalse(missing.exists());
    }

    @Test
    public void touchSelectsPinchesDeletesAndATapBesideClosesTheBar() throws Exception {
        start(300, 400);
        placeHair();
        // A tap at (3, 3), away from the centred sticker, clears the selection and hides the bar.
        touch(stickers, MotionEvent.ACTION_DOWN, 3, 3);
        touch(stickers, MotionEvent.ACTION_UP, 3, 3);
        assertNull(ViewUtils.selectedSticker);
        assertEquals(View.INVISIBLE, view(R.id.bottom_child_view_container).getVisibility());

        gesture(stickers, new float[]{centreX, centreY}, new float[]{centreX, centreY});
        assertNotNull(ViewUtils.selectedSticker);
        assertEquals(View.VISIBLE, view(R.id.bottom_child_view_container).getVisibility());

        assertEquals(0, pixel(centreX - 90, centreY));
        // Two fingers 20 pixels apart spread to 40 apart, which doubles the sticker's scale, so it
        // then reaches 90 pixels left of the centre.
        gesture(stickers, new float[]{centreX - 10, centreY, centreX + 10, centreY},
                new float[]{centreX - 20, centreY, centreX + 20, centreY});
        assertEquals(HAIR, pixel(centreX - 90, centreY));

        // (−96, −64) from the centre is the top-left corner of the doubled sticker; a tap there
        // deletes it, so the centre is empty afterwards.
        float left = centreX - 96, top = centreY - 64;
        gesture(stickers, new float[]{left, top}, new float[]{left, top});
        assertNull(ViewUtils.selectedSticker);
        assertEquals(0, pixel(centreX, centreY));
    }

    @Test
    public void aListWithStatusFalseOrAMissingKeyGivesNoTemplates() throws Exception {
        // With status false, the list is left empty after start.
        writeList("{\"status\":false}");
        start(300, 400);
        assertEquals(0, StickerFragment.categories.size());
        // This list has no total_item key; reading it ends in the JSONException toast, and the
        // hair bar holds only its 35 built-ins.
        writeList("{\"status\":true,\"item_name\":[\"hair\"],\"hair\":[\"h1.png\"]}");
        start(300, 400);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("readJsonString.JSONException->"));
        view(R.id.hairlayout).performClick();
        assertEquals(35, bar().getChildCount());
    }

    @Test
    public void colourBarTintsAndTheSliderFadesTheSelectedSticker() throws Exception {
        start(300, 400);
        placeHair();
        view(R.id.color_icon).performClick();
        assertEquals(View.VISIBLE, view(R.id.color_child_view_container).getVisibility());
        ((ViewGroup) view(R.id.color_bottom_child_viewGroup)).getChildAt(2).performClick();
        // The third swatch tints the selected hair to about rgb(0x68, 0x14, 0x0E).
        assertEquals(Color.rgb(0x68, 0x14, 0x0E), pixel(centreX, centreY), 0x010101);
        view(R.id.opace_icon).performClick();
        SeekBar slider = activity.findViewById(R.id.seek_opacity);
        // Calling the listener directly with progress 0 fades the selected sticker to alpha 0.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 0, true);
        assertEquals(0, Color.alpha(pixel(centreX, centreY)));
    }

    /** The legacy graphics mode runs the circular reveals, which close the panels, to their end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void backClosesThePanelsInOrderThenAsksBeforeLeaving() throws Exception {
        start(300, 400);
        // Each idleFor(1000) lets the reveal that hides a panel run to its end before visibility
        // is checked.
        view(R.id.beardlayout).performClick();
        activity.onBackPressed();
        idleFor(1000);
        assertEquals(View.INVISIBLE, view(R.id.bottom_child_view_container).getVisibility());
        view(R.id.hairlayout).performClick();
        view(R.id.color_icon).performClick();
        view(R.id.opace_icon).performClick();
        // Panels close in the reverse order of opening: the opacity slider, then the colour bar,
        // then the category bar.
        int[] panels = {R.id.opacitySeekBarFrameLayout, R.id.color_child_view_container, R.id.bottom_child_view_container};
        for (int panel : panels) {
            assertEquals(View.VISIBLE, view(panel).getVisibility());
            activity.onBackPressed();
            idleFor(1000);
            assertEquals(View.INVISIBLE, view(panel).getVisibility());
        }
        // Once every panel is closed, back shows the exit dialog: NoToExit keeps the editor open
        // and yesToExit finishes it.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.NoToExit).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesToExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkAndTheSaveDialogEndEditingAndKeepTheStickers() throws Exception {
        start(300, 400);
        placeHair();
        assertEquals(View.VISIBLE, view(R.id.check).getVisibility());
        // Back while a sticker is being edited shows a dialog whose no button ends editing, which
        // hides the check button and the bar.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton_no).performClick();
        assertEquals(View.INVISIBLE, view(R.id.check).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.bottom_child_view_container).getVisibility());
        placeHair();
        // Done while a sticker is selected shows a dialog whose yes button clears the selection.
        view(R.id.done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonyes).performClick();
        assertNull(ViewUtils.selectedSticker);
        placeHair();
        // Check also ends editing, and the hair stays drawn at the centre.
        view(R.id.check).performClick();
        assertEquals(View.INVISIBLE, view(R.id.check).getVisibility());
        assertNull(ViewUtils.selectedSticker);
        assertEquals(HAIR, pixel(centreX, centreY));
    }

    @Test
    public void resetShowsTheOriginalPhotoAgain() throws Exception {
        start(300, 400);
        ImageView photo = activity.findViewById(R.id.bottom);
        Bitmap first = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Blanking the ImageView first shows that reset sets the bitmap again; sameAs compares the
        // pixels.
        photo.setImageBitmap(null);
        view(R.id.reset).performClick();
        Bitmap again = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertTrue(first.sameAs(again));
    }

    /** Opens the stickers panel and places its first template on the sticker layer. */
    private View placeFromPanel() throws Exception {
        view(R.id.stickerlayout).performClick();
        idleFor(100);
        Fragment panel = activity.getFragmentManager().findFragmentByTag("stick");
        ViewGroup row = (ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0);
        // The panel is found by the tag stick; its row holds the list's four templates, three hair
        // and one hat.
        assertEquals(4, row.getChildCount());
        int count = StickerLayoutHolder.layout.getChildCount();
        row.getChildAt(0).performClick();
        // Placing may wait on a download, so the helper polls until the layer gains one child and
        // returns that child.
        waitFor(() -> StickerLayoutHolder.layout.getChildCount() == count + 1);
        return StickerLayoutHolder.layout.getChildAt(count);
    }

    @Test
    public void stickersPanelPlacesADraggableTemplateAndBackClosesIt() throws Exception {
        start(300, 400);
        View placed = placeFromPanel();
        float x = placed.getX(), y = placed.getY();
        // Dragging by (30, 40) moves the placed view by exactly that amount, because the touch
        // listener keeps the finger's offset from the view's corner.
        gesture(placed, new float[]{5, 5}, new float[]{35, 45});
        assertEquals(x + 30, placed.getX(), 0.5);
        assertEquals(y + 40, placed.getY(), 0.5);
        activity.onBackPressed();
        idleFor(100);
        // Back removes the panel fragment.
        assertNull(activity.getFragmentManager().findFragmentByTag("stick"));
    }

    @Test
    public void doneSendsPhotoAndStickersWithoutFramesToTheFilters() throws Exception {
        start(300, 400);
        View placed = placeFromPanel();
        view(R.id.done).performClick();
        // Done starts FilterActivity and leaves the captured image in SharedBitmap.
        assertEquals(FilterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        Bitmap captured = SharedBitmap.getInstance().takeBitmap();
        // x is the view's left edge and y its vertical middle. (x + 5, y) falls inside the blue
        // template, while (x, y) lies on the 2-pixel white selection frame, which must not appear
        // in the capture.
        int x = (int) placed.getX(), y = (int) placed.getY() + placed.getHeight() / 2;
        // (1, 1) shows the green photo beneath the layer.
        assertEquals(Color.GREEN, captured.getPixel(1, 1));
        assertEquals(Color.BLUE, captured.getPixel(x + 5, y));
        assertNotEquals(Color.WHITE, captured.getPixel(x, y));
    }

    @Test
    public void textPanelPlacesTypedTextAndBackBringsBackTheBars() throws Exception {
        start(300, 400);
        view(R.id.textlayout).performClick();
        idleFor(100);
        // The text panel hides the top bar while it is open.
        assertEquals(View.INVISIBLE, view(R.id.top_bar).getVisibility());
        Fragment panel = activity.getFragmentManager().findFragmentByTag("stick");
        assertTrue(panel instanceof TextFragment);
        EditText input = (EditText) ((ViewGroup) panel.getView()).getChildAt(0);
        View add = ((ViewGroup) panel.getView()).getChildAt(1);
        int count = StickerLayoutHolder.layout.getChildCount();
        // With the field empty, Add places nothing, so the layer's child count is unchanged.
        add.performClick();
        assertEquals(count, StickerLayoutHolder.layout.getChildCount());
        input.setText("Hello");
        add.performClick();
        assertEquals("Hello", ((TextView) StickerLayoutHolder.layout.getChildAt(count)).getText().toString());
        activity.onBackPressed();
        idleFor(100);
        assertNull(activity.getFragmentManager().findFragmentByTag("stick"));
        // Back removes the panel and shows the top bar and the editor's ad view again.
        assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.adView_editor).getVisibility());
    }
}
