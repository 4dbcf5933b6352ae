/*
 * Robolectric tests of ShareActivity, started with the "IMG_FILE" extra naming the saved image.
 * Each test writes a red 40 by 30 image to a temporary folder and turns the static banner flag
 * off. The tests check that the image and its path are shown, that the share buttons send the
 * file's Uri to their apps or a chooser, the toasts for missing apps and a missing image, the
 * feedback email chooser, and the banner when remote config turned it on. installShareApps is also
 * used by the preview tests to give the share buttons their targets.
 */
package com.garrivel.p.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivel.sticker.helper.ViewUtils;
import com.photoappszone.boysmakeup.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.garrivel.p.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ShareActivity activity;
    private File image;

    @Before
    public void setUp() throws Exception {
        // The data is PNG despite the .jpg name; decoding goes by the content, not the extension.
        image = writeImage(temp.newFile("IMG_1.jpg"), 40, 30, Color.RED);
        // Static and set by other tests, so each test starts with the banner off.
        ViewUtils.showInAppBanner = false;
    }

    private void start(String path) {
        activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("IMG_FILE", path)).setup().get();
    }

    private Intent share(int button) {
        activity.findViewById(button).performClick();
        // Null when the click started nothing.
        return nextStarted(activity);
    }

    /** Installs the apps that the share buttons send to. */
    static void installShareApps() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Instagram is only installed as a package.
        packages.installPackage(instagram);
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        // Facebook is registered as an activity answering ACTION_SEND with type image/jpg, so a
        // lookup for that intent finds it.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpg"), facebook);
    }

    @Test
    public void showsTheSavedImageAndItsPath() {
        start(image.getPath());
        assertEquals(image.getPath(), ((TextView) activity.findViewById(R.id.savedpath_shareactivity)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.savedImageViewshareactivity)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.homebanneradcon).getVisibility());
    }

    @Test
    public void shareButtonsSendTheImageToTheirApps() {
        installShareApps();
        start(image.getPath());
        Uri stream = Uri.fromFile(image);
        Intent facebook = share(R.id.facebookshare);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(stream, facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent instagram = share(R.id.instagram);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(stream, instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent whatsapp = share(R.id.whatsappshare);
        // WhatsApp is not installed here, yet an intent is still recorded, since Robolectric
        // records starts unless checkActivities is on.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(stream, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent chooser = share(R.id.allshare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingAppsAndAMissingImageGetTheirMessages() {
        start(image.getPath());
        // With checkActivities on, starting an intent that no installed activity answers fails; no
        // apps are installed in this test, so each button records nothing and shows its own
        // message.
        shadowOf(activity.getApplication()).checkActivities(true);
        String[] messages = {"Facebook not installed", "Instagram app not installed",
                "Whatsapp have not been installed...Please install."};
        int[] buttons = {R.id.facebookshare, R.id.instagram, R.id.whatsappshare};
        for (int i = 0; i < buttons.length; i++) {
            assertNull(share(buttons[i]));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // A null path gives the share screen no image to share.
        start(null);
        assertNull(share(R.id.allshare));
        assertEquals("Unable to load Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOffersTheEmailApps() {
        start(image.getPath());
        Intent chooser = share(R.id.feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The email intent must carry exactly one address.
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    @Test
    public void theBannerShowsWhenRemoteConfigTurnedItOn() throws Exception {
        ViewUtils.showInAppBanner = true;
        // Both statics must be set before start, since the screen reads them when it is created.
        ViewUtils.inAppBannerRedirectUrlShare = "https://example.com/share";
        start(image.getPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homebanneradcon).getVisibility());
        activity.findViewById(R.id.inappBanner).performClick();
        // The browser start is posted late, so this polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("https://example.com/share"), nextStarted(activity).getData());
    }
}
