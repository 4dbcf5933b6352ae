/*
 * Shows one image file named by the IMG_PATH extra and offers share buttons that send it to a
 * specific app or to a chooser. onCreate decodes the file, and only when decoding succeeds is
 * imageUri set; each share method treats a null imageUri as nothing to send. onClick routes the
 * four share views by id to their methods. An interstitial ad is requested in onCreate and shown
 * as soon as it loads.
 */
package com.garrivel.p.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.photoappszone.boysmakeup.R;

import java.io.File;
import java.util.List;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private Bitmap bitmap;
    /**
     * File Uri of imagePath, set only after a successful decode; null means the image did not
     * load.
     */
    private Uri imageUri;
    private String imagePath;
    private InterstitialAd interstitialAd;

    private void shareInstagram() {

        // The target app's presence is checked first; the intent is then bound to its package, so
        // no chooser appears.
        if (isInstagramInstalled()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            if (imageUri != null) {
                // A new file Uri is built from imagePath; it points at the same file as imageUri.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                share.setPackage("com.instagram.android");
                startActivity(share);
            } else {
                Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Instagram app not installed",
                    Toast.LENGTH_LONG).show();
        }

    }

    private boolean isInstagramInstalled() {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, the only
            // path that leaves installed false.
            pm.getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void shareFacebook() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");

        boolean installed = false;
        // Lists every activity that handles an image/jpg send and takes the first whose package
        // name starts with the target prefix; that exact package is then set on the intent.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    share.setPackage(info.activityInfo.packageName);

                    installed = true;

                    break;
                }
            }
        }

        if (installed) {
            if (imageUri != null) {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(share);
            } else {
                Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Facebook not installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void shareWhatsapp() {
        // Unlike the other share methods, this one sends imageUri itself with a read grant and
        // finds a missing app only through ActivityNotFoundException.
        if (imageUri == null) {
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = imageUri;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp have not been installed...Please install.",
                    Toast.LENGTH_LONG).show();
        }
    }

    protected void shareAll() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");
        // Besides the image, the chooser gets the app name as subject and a store link for this
        // package as text.
        share.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + getPackageName());

        if (imageUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            startActivity(Intent.createChooser(share, "Share Via"));
        } else {
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebookshare:
                shareFacebook();
                break;

            case R.id.whatsappshare:
                shareWhatsapp();
                break;

            case R.id.instagram:
                shareInstagram();
                break;


            case R.id.allshare:
                shareAll();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        TextView appname = (TextView) findViewById(R.id.appname_layout);
        AdView mAdView = (AdView) findViewById(R.id.adView_preview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        imagePath = getIntent().getStringExtra("IMG_PATH");
        //create bitmap object here from the file (SD card)
        bitmap = BitmapFactory.decodeFile(imagePath);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitialId));
        AdRequest adRequest1 = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });

        ImageView imgImage = (ImageView) findViewById(R.id.imgImage);
        if (bitmap != null) {
            // imageUri is set only here, so a failed decode leaves every share button showing the
            // load error.
            imageUri = Uri.fromFile(new File(imagePath));
            imgImage.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
        }


        // Share;
        RelativeLayout fshare = (RelativeLayout) findViewById(R.id.facebookshare);
        fshare.setOnClickListener(this);
        RelativeLayout wshare = (RelativeLayout) findViewById(R.id.whatsappshare);
        wshare.setOnClickListener(this);
        RelativeLayout ishare = (RelativeLayout) findViewById(R.id.instagram);
        ishare.setOnClickListener(this);
        RelativeLayout ashare = (RelativeLayout) findViewById(R.id.allshare);
        ashare.setOnClickListener(this);


    }


}
