/*
 * Robolectric tests of FolderActivity on a 600 by 800 dp screen at mdpi. Setup writes two images
 * into the app folder, registers the first in the fake media store and waits until the grid has
 * loaded and laid out both. The tests check the tile width, that a tap opens PreviewActivity on
 * the tapped path, and that deleting from the long-press menu drops the item from the grid and the
 * media store while the file stays on disk.
 */
package com.garrivel.p.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import com.photoappszone.boysmakeup.R;

import java.io.File;

import static com.garrivel.p.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A screen 600 px wide, on which the tiles take the large size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp-mdpi")
public class FolderActivityTest {
    private FolderActivity activity;
    private GridView grid;
    private File first;

    @Before
    public void setUp() throws Exception {
        File folder = FolderActivity.getAppFolder(RuntimeEnvironment.getApplication());
        first = writeImage(new File(folder, "IMG_1.jpg"), 40, 30, Color.RED);
        writeImage(new File(folder, "IMG_2.jpg"), 40, 30, Color.BLUE);
        // The provider must be created before the path is added below, since its onCreate clears
        // the shared list.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        MediaProvider.paths.add(first.getAbsolutePath());
        activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        grid = activity.findViewById(R.id.gridview);
        // Loading ends after setup returns, so this waits until the adapter has both items and the
        // grid has both child views.
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
    }

    @Test
    public void listsTheAppFolderInTilesSizedToTheScreenAndATapOpensThePreview() {
        // 150 px is a quarter of the 600 px screen width at mdpi.
        assertEquals(150, grid.getChildAt(0).getLayoutParams().width);
        // The adapter's items are file paths; the preview must receive exactly the tapped one.
        String path = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent preview = nextStarted(activity);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("IMG_PATH"));
    }

    @Test
    public void deleteTakesTheItemOffTheGridAndTheMediaStoreButKeepsTheFile() {
        // The test does not rely on the grid's order, so it finds the position of IMG_1 by its
        // path.
        int position = first.getAbsolutePath().equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Delete", menu.getMenu().getItem(0).getTitle().toString());
        // The shadow gives the menu's listener, so the delete runs without a real popup on screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(MediaProvider.paths.contains(first.getAbsolutePath()));
        // Only the grid entry and the media store entry go away; the file on disk remains.
        assertTrue(first.exists());
    }
}
