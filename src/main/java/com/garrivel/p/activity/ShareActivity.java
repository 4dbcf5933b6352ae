/*
 * Shows a saved image whose file path arrives in the "IMG_FILE" extra, and lets the user share it
 * to particular apps or through a general chooser, or send feedback email. The path is stored as
 * imageUri. Each share method turns it back into a File and then into a file URI, so the extra is
 * expected to be a plain filesystem path. Up to three ads load here: a native ad, a standard
 * banner and an interstitial. A GIF banner is shown when the ViewUtils flags set by SecondScreen's
 * config fetch allow it.
 */
package com.garrivel.p.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garrivel.sticker.helper.OpenPlayStoreTask;
import com.garrivel.sticker.helper.ViewUtils;
import com.photoappszone.boysmakeup.R;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class ShareActivity extends AppCompatActivity implements OnClickListener {
    private static final String TAG = ShareActivity.class.getSimpleName();
    /**
     * Replaced by every loadInterstitialAd call. The load listener shows whatever ad the field
     * holds when a load completes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null when the activity starts without "IMG_FILE". In that case every share path that reaches
     * its image check shows "Unable to load Image" instead of sending.
     */
    private Uri imageUri;

    /**
     * Called from onCreate and again when result code 1 arrives. Each call builds a fresh ad, and
     * it is shown as soon as it loads.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitialId));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void noOp() {
    }

    /**
     * Checks that the target package is installed, then sends a single-image ACTION_SEND pinned to
     * that package with setPackage.
     */
    private void shareToInstagram() {
        if (isInstagramInstalled()) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            if (this.imageUri != null) {
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.imageUri.toString())));
                i.setPackage("com.instagram.android");
                startActivity(i);
                return;
            }
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "Instagram app not installed", Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up the package with getApplicationInfo. NameNotFoundException means it is not
     * installed.
     */
    private boolean isInstagramInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lists the activities that accept an image/jpg send and takes the first one whose lowercased
     * package name starts with the target prefix. setPackage then narrows the intent to that
     * package. If no match is found, a toast is shown instead.
     */
    private void shareToFacebook() {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");
        for (ResolveInfo info : getPackageManager().queryIntentActivities(share, 0)) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }
        if (found) {
            if (this.imageUri != null) {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.imageUri.toString())));
                startActivity(share);
                return;
            }
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "Facebook not installed", Toast.LENGTH_LONG).show();
    }

    /**
     * Makes no install check up front. A missing app shows up as the ActivityNotFoundException
     * caught below.
     */
    private void shareToWhatsapp() {
        Uri uri = this.imageUri;
        if (uri == null) {
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri.toString())));
        sendIntent.setType("image/jpeg");
        // Lets WhatsApp read the stream URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp have not been installed...Please install.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Subject and body come from string resources. The intent goes through a chooser so the user
     * picks the mail app.
     */
    public void sendFeedbackEmail() {
        Intent addFeedbackIntent = new Intent(Intent.ACTION_SEND);
        addFeedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@examplestudio.example"});
        addFeedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
        addFeedbackIntent.setType("plain/text");
        addFeedbackIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_msg));
        startActivity(Intent.createChooser(addFeedbackIntent, getResources().getString(R.string.chooser_text)));
    }

    /**
     * Sends the store link for this package as text, together with the image stream, through a
     * chooser. It needs imageUri to be set.
     */
    protected void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        if (this.imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.imageUri.toString())));
            startActivity(Intent.createChooser(intent, "Share Via"));
            return;
        }
        Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A non-OK result finishes this activity, but the interstitial load below still
                // runs in both cases.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "Cancled Editing...", Toast.LENGTH_SHORT).show();
                    finish();
                }
                loadInterstitialAd();
                return;
            default:
                return;
        }
    }

    /**
     * Routes the four share layouts registered in onCreate. Any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allshare:
                shareApp();
                return;
            case R.id.facebookshare:
                shareToFacebook();
                return;
            case R.id.instagram:
                shareToInstagram();
                return;
            case R.id.whatsappshare:
                shareToWhatsapp();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareactivity);
        TextView Pathtext = (TextView) findViewById(R.id.saved_title);
        String s = getIntent().getStringExtra("IMG_FILE");
        if (s != null) {
            TextView TextpathShare = (TextView) findViewById(R.id.savedpath_shareactivity);
            ImageView creationImageViewShare = (ImageView) findViewById(R.id.savedImageViewshareactivity);
            if (s == null) {
                Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
                return;
            }
            // Uri.parse keeps the string as it was, so toString() returns the original path for
            // the preview caption and for the share methods.
            this.imageUri = Uri.parse(s);
            creationImageViewShare.setImageURI(this.imageUri);
            TextpathShare.setText(this.imageUri.toString());
        }
        ((LinearLayout) findViewById(R.id.facebookshare)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.whatsappshare)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.instagram)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.allshare)).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                sendFeedbackEmail();
            }
        });
        // The native ad loads whatever ViewUtils.showInAppBanner says. When it is set, the banner
        // below is shown in addition to it.
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.nativeAdView);
       AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (ViewUtils.showInAppBanner) {
            RelativeLayout bannerContainerLayout = (RelativeLayout) findViewById(R.id.homebanneradcon);
            bannerContainerLayout.setVisibility(View.VISIBLE);
            GifImageView inAppBanner = (GifImageView) findViewById(R.id.inappBanner);
            inAppBanner.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Uses ViewUtils.inAppBannerRedirectUrlShare, the value fetched under
                    // inAppBannerRedirectUrl_Share in SecondScreen, read at click time.
                    new OpenPlayStoreTask(ShareActivity.this).execute(new String[]{ViewUtils.inAppBannerRedirectUrlShare});
                }
            });
        }
        ((AdView) findViewById(R.id.adView_shareactivity)).loadAd(new AdRequest.Builder().build());
        // Loaded on every creation, so an interstitial shows each time this screen opens once an
        // ad loads.
        loadInterstitialAd();
        noOp();
    }
}
