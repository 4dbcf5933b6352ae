/*
 * Robolectric tests of PreviewActivity, started with the "IMG_PATH" extra by the start helper.
 * They check that a decodable file is shown and that an empty one gives the "Unable to load Image"
 * toast. The share buttons must send the file's Uri to Facebook, Instagram and WhatsApp, the
 * general share must open a chooser, and it must start nothing when the image fails to load.
 */
package com.garrivel.p.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.photoappszone.boysmakeup.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.garrivel.p.activity.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each call builds a new activity, so one test can start several on different files.
     */
    private PreviewActivity start(File file) {
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("IMG_PATH", file.getPath())).setup().get();
    }

    @Test
    public void showsTheImageOrSaysItCannot() throws Exception {
        PreviewActivity activity = start(writeImage(temp.newFile("IMG_1.jpg"), 40, 30, Color.RED));
        assertNotNull(((ImageView) activity.findViewById(R.id.imgImage)).getDrawable());
        // newFile makes a zero-byte file, which cannot be decoded as an image.
        start(temp.newFile("empty.jpg"));
        assertEquals("Unable to load Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonsSendTheImage() throws Exception {
        // Registers the Facebook and Instagram entries with the package manager, so their buttons
        // find a target.
        ShareActivityTest.installShareApps();
        File image = writeImage(temp.newFile("IMG_1.jpg"), 40, 30, Color.RED);
        PreviewActivity activity = start(image);
        int[] buttons = {R.id.facebookshare, R.id.instagram, R.id.whatsappshare};
        // Package names expected for the buttons, in the same order.
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent sent = nextStarted(activity);
            assertEquals(apps[i], sent.getPackage());
            // The stream must be the plain file Uri of the shown image.
            assertEquals(android.net.Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        activity.findViewById(R.id.allshare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
        activity = start(temp.newFile("empty.jpg"));
        activity.findViewById(R.id.allshare).performClick();
        // No decodable image means nothing is shared and only the toast appears.
        assertNull(nextStarted(activity));
        assertEquals("Unable to load Image", ShadowToast.getTextOfLatestToast());
    }
}
