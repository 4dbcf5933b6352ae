/*
 * Lets the user pick an image from the camera or the gallery, crops it, and opens EditorActivity
 * with the cropped image's URI. Camera capture takes one of two paths, chosen by sdkVersion both
 * when the button is clicked and when the result comes back. Up to API 19, captureImage gets the
 * image back in the result intent. From API 20, openCamera has the camera write to a file whose
 * URI is kept in imageUri. Both the camera and gallery results go into the same cropper setup.
 * onCreate also loads an interstitial, starts a Remote Config fetch that decides between the
 * update dialog and one of two banner surfaces, and asks for storage write permission.
 */
package com.garrivel.p.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garrivel.sticker.helper.OpenPlayStoreTask;
import com.garrivel.sticker.helper.ViewUtils;
import com.photoappszone.boysmakeup.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class SecondScreen extends AppCompatActivity {
    /**
     * Output file of the last openCamera call, read back on API 20 and above when the camera
     * result arrives. Only openCamera sets it; the saved state keeps it when the screen is
     * recreated while the camera is open.
     */
    private Uri imageUri;
    /**
     * Read once in onCreate. Both the camera click handler and onActivityResult test it against
     * the same 19/20 boundary, so a capture is always read back the same way it was launched.
     */
    private int sdkVersion;
    private String manufacturer;

    /**
     * Called once from onCreate. The fetch is asynchronous, and the complete listener runs whether
     * or not it succeeded. After a failed fetch, the reads below return the last activated values
     * or the in-app defaults, and setupBanner still runs.
     */
    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // On this branch only a toast is shown, so setupBanner never runs and neither ad surface
        // on this screen is set up.
        if (remoteConfig == null) {
            Toast.makeText(this, "Remote is Unavailable Right Now", Toast.LENGTH_SHORT).show();
        } else {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);

            // Developer mode was just turned off, so this takes the second value: 60 * 60 = 3600
            // seconds. A fetch within an hour of the previous one is answered from the cache.
            long cacheExpire = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 10 : 60 * 60;

            remoteConfig.fetch(cacheExpire)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Makes the fetched values visible to the getBoolean and getString
                                // calls below. Without it they would still return the previously
                                // activated set.
                                remoteConfig.activateFetched();
                            } else {
                                Toast.makeText(SecondScreen.this, "Task Unsuccessful", Toast.LENGTH_SHORT).show();
                            }
                            // Checked on every completed fetch, so the dialog can appear each time
                            // this screen is created while the flag is true.
                            if (remoteConfig.getBoolean("isAppUpdateAvailable")) {
                                showUpdateDialog();
                            }
                            // The value of key inAppBannerRedirectUrl goes into
                            // ViewUtils.inAppBannerRedirectUrl, the click target of the banner on
                            // this screen. The _Share key goes into
                            // ViewUtils.inAppBannerRedirectUrlShare, which ShareActivity uses.
                            ViewUtils.inAppBannerRedirectUrl = remoteConfig.getString("inAppBannerRedirectUrl");
                            ViewUtils.inAppBannerRedirectUrlShare = remoteConfig.getString("inAppBannerRedirectUrl_Share");
                            ViewUtils.showInAppBanner = remoteConfig.getBoolean("showInAppBanner");
                            // Must come after the assignments above, since setupBanner reads
                            // ViewUtils.showInAppBanner and the banner click reads
                            // ViewUtils.inAppBannerRedirectUrl.
                            setupBanner();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        // Left empty because the complete listener above also runs on failure and
                        // handles that case.
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
        }
    }

    /**
     * Returns true when the permission is already held or the API level is below 23. It returns
     * false when a request was issued, and the user's answer then arrives in
     * onRequestPermissionsResult under requestCode.
     */
    private boolean requestReadStoragePermission(int requestCode) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Only one of the two ad surfaces is used: the GIF banner when ViewUtils.showInAppBanner is
     * set, otherwise the native ad view with a standard request.
     */
    private void setupBanner() {
        if (ViewUtils.showInAppBanner) {
            RelativeLayout bannerContainerLayout = (RelativeLayout) findViewById(R.id.homebanneradcon);
            bannerContainerLayout.setVisibility(View.VISIBLE);

            GifImageView inAppBanner = (GifImageView) findViewById(R.id.inappBanner);
            inAppBanner.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // ViewUtils.inAppBannerRedirectUrl is read at click time, so a later config
                    // fetch changes the target without rebinding the listener.
                    new OpenPlayStoreTask(SecondScreen.this).execute(new String[]{ViewUtils.inAppBannerRedirectUrl});
                }
            });
        } else {
            // Used when the GIF banner is off, including while ViewUtils.showInAppBanner still
            // holds its value from before this fetch.
            NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.nativeAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Same contract as requestReadStoragePermission, for write access.
     */
    private boolean requestWriteStoragePermission(int requestCode) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The yes button closes the dialog and opens the store listing built from getPackageName(), so
     * it always points at whatever package this app is installed as. The no button only closes the
     * dialog.
     */
    private void showUpdateDialog() {
        final Dialog alertDialog = new Dialog(SecondScreen.this, com.google.android.gms.R.style.Theme_IAPTheme);
        alertDialog.setContentView(R.layout.app_update_alert_dialog);
        alertDialog.findViewById(R.id.yesUpdate).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                String appPackageName = SecondScreen.this.getPackageName();
                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                new OpenPlayStoreTask(SecondScreen.this).execute(url);
            }
        });
        alertDialog.findViewById(R.id.noUpdate).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Sends the capture intent without EXTRA_OUTPUT, so the image comes back through the result
     * intent. It shares request code 1888 with openCamera, and onActivityResult tells the two
     * apart only by sdkVersion.
     */
    public void captureImage(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1888);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // Up to API 19 the image comes in the result intent (see captureImage). From API 20 on,
            // openCamera already wrote it to imageUri.
            if (sdkVersion <= 19) {
                Uri photoUri = data.getData();
                // If there is no usable URI, the user gets a toast instead of the cropper.
                if (photoUri != null&&photoUri!=Uri.EMPTY) {
                    CropImage.activity(photoUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                            .setRequestedSize(600, 600)
                            .setFixAspectRatio(false)
                            .start(this);
                } else {
                    Toast.makeText(this, "Uri is null,please try another image", Toast.LENGTH_SHORT).show();
                }
            } else if (sdkVersion >= 20) {
                if (requestCode == 1888 && resultCode == RESULT_OK)
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                            .setRequestedSize(600, 600)
                            .setFixAspectRatio(false)
                            .start(this);
            }

        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            // For a gallery pick, getData() on the result is the chosen item's URI, and it goes
            // straight to the cropper.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                    .setRequestedSize(600, 600)
                    .setFixAspectRatio(false)
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri uri;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only RESULT_OK moves on to the editor. A cancel, or any other result code, leaves
            // the user on this screen.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    uri = result.getUri();
                    Intent cropactivityIntent = new Intent(this, EditorActivity.class);
                    // Passed as a string under "image_Uri", so the receiving activity has to parse
                    // it back into a URI.
                    cropactivityIntent.putExtra("image_Uri", uri.toString());
                    startActivity(cropactivityIntent);
                    // Applied to this activity's window after the editor has been started.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                    result.getError();
                    break;
            }
        }
    }

    /**
     * Order matters for the camera path. imageUri is restored before any result can be handled,
     * and the click handlers read sdkVersion, which is set first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondscreen);
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.manufacturer = Build.MANUFACTURER;
        // Restores the value written by onSaveInstanceState under the same "imageUri" key. This
        // lets a camera result that arrives after the screen was recreated still find the output
        // file.
        this.imageUri = savedInstanceState != null ? (Uri) savedInstanceState.getParcelable("imageUri") : null;
        findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Uses the same boundary that onActivityResult uses to decide where to read the
                // image from.
                if (SecondScreen.this.sdkVersion <= 19) {
                    SecondScreen.this.captureImage(v);
                    return;
                }
                SecondScreen.this.openCamera(v);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SecondScreen.this.openGallery(v);
            }
        });
        findViewById(R.id.mycreation).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SecondScreen.this.startActivity(new Intent(SecondScreen.this, FolderActivity.class));
            }
        });
        findViewById(R.id.viewAll).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String developerPageUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio";
                new OpenPlayStoreTask(SecondScreen.this).execute(developerPageUrl);
            }
        });
        // The listener shows the ad as soon as it loads, so an interstitial can appear shortly
        // after this screen opens. The variable is final because the listener captures it.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitialId));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdClosed();
                interstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        fetchRemoteConfig();
        if (Build.VERSION.SDK_INT >= 23) {
            // Uses request code 51, which is the only code onRequestPermissionsResult acts on.
            requestWriteStoragePermission(51);
        }
    }

    /**
     * For code 51, a grant shows a snackbar. A denial, or a cancelled request with empty arrays,
     * falls to the else branch and asks for read permission under code 1. Any other request code
     * returns without doing anything.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 51: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length == 1)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Snackbar.make(findViewById(R.id.viewAll), R.string.permissiongranted,
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestReadStoragePermission(1);
                    }
                }
                return;
            }
        }
    }


    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back, so that a pending camera output path
        // survives recreation.
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Points the camera at a file it will write, records that file in imageUri, then launches the
     * camera with request code 1888. onActivityResult reads imageUri back from API 20 on.
     */
    public void openCamera(View v) {
        Uri imagefile;
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File fallbackImageFile = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? new File(Environment.getExternalStorageDirectory(), "ExampleStudio/photoedit/Image/" + File.separator + timeStamp + ".jpeg") : new File(getCacheDir(), "ExampleStudio/photoedit/Image/" + File.separator + timeStamp + ".jpeg");
        // The file that is actually used sits in the external storage root and is named with the
        // current time in milliseconds plus ".jpeg", so successive captures get different names.
        fallbackImageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");
        if (fallbackImageFile != null) {
            imagefile = Uri.fromFile(fallbackImageFile);
            // With EXTRA_OUTPUT set, the camera writes to the file instead of returning the image
            // in the result.
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imagefile);
            // Must be set before the camera starts, because the result handler reads this field
            // rather than the result intent.
            imageUri = Uri.fromFile(fallbackImageFile);
            startActivityForResult(cameraintent, 1888);
        }
    }

    public void openGallery(View v) {
        Intent gallarypintent = new Intent(Intent.ACTION_PICK);
        gallarypintent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(gallarypintent, 20);
    }
}
