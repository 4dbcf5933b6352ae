/*
 * Shows a photo handed over through SharedBitmap and lets the user preview filters, effects,
 * overlays and textures on it, then saves the result and hands its path to ShareActivity. An icon
 * click records effectType and asks EffectThumbnails for thumbnails. Then onBitmapsLoaded opens a
 * FilterFragment panel, whose callbacks preview, apply or cancel a filter. Each preview renders on
 * a worker thread from sourceBitmap and, back on the UI thread, goes to the ImageView and into
 * SharedBitmap. Saving runs SaveImageTask after the storage permission check, writing what
 * SharedBitmap holds, or sourceBitmap if it is empty, into the folder from
 * FolderActivity.getAppFolder.
 */
package com.garrivel.p.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrivel.p.filter.data.FilterIds;
import com.garrivel.filter.fragment.BaseFilterFragment;
import com.garrivel.filter.fragment.FilterFragment;
import com.garrivel.p.filter.thumbnail.EffectThumbnails;
import com.garrivel.filter.thumbnail.SharedBitmap;
import com.photoappszone.boysmakeup.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterActivity extends AppCompatActivity implements FilterFragment.FilterClickListener, EffectThumbnails.EffectListener {
    /**
     * Pixel size of the display, overwritten from the display metrics by each onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Photo as taken from SharedBitmap in onCreate; every render and any save without a preview
     * start from it, and nothing in this class changes it.
     */
    Bitmap sourceBitmap;
    private ImageView imageView;
    private Toolbar toolbar;
    /**
     * Which thumbnail set was last requested: 0 filters, 1 effects, 2 overlays, 3 textures, as set
     * by the icon click methods; onBitmapsLoaded hands it to the panel.
     */
    private int effectType;
    private ProgressDialog progressDialog;
    private File savedFile;
    /** Counts the renders started, so that only the latest one is shown. */
    private int renderCount;

    public FilterActivity() {
        effectType = 0;
    }

    /**
     * A null filter is ignored. Each render starts from sourceBitmap, not from the last preview,
     * so previewing one filter after another does not stack them. Only the latest render is shown.
     */
    private void renderFilter(final GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        // The number is taken before the worker starts, and the UI callback compares it with
        // renderCount when the render ends. Example: previews A and B start as renders 5 and 6; if
        // A ends last, 5 differs from 6 and A's result is not shown.
        final int render = ++renderCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A mutable ARGB_8888 copy is given to the filter, so sourceBitmap itself is never
                // rendered into; a null or recycled copy ends the render with nothing shown.
                Bitmap sourceCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (sourceCopy == null || sourceCopy.isRecycled()) {
                    return;
                }
                final Bitmap filteredBitmap = EffectThumbnails.render(sourceCopy, filter);
                // Views may only be changed on the UI thread, so the result and the renderCount
                // check are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sourceCopy != null && !sourceCopy.isRecycled()) {
                            // The copy is freed whether or not this render is still the latest
                            // one.
                            sourceCopy.recycle();
                        }
                        if (render != renderCount) {
                            return;
                        }
                        imageView.setImageBitmap(filteredBitmap);
                        // Storing it here makes it the bitmap that SaveImageTask saves instead of
                        // the source.
                        SharedBitmap.getInstance().setBitmap(filteredBitmap);
                    }
                });
            }
        }).start();
    }

    private void hideFragment() {
        // The tag is the one onBitmapsLoaded adds the panel with; with no panel open nothing
        // happens and the toolbar is left as it is.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragmentTag");

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Returns null and writes nothing for a null or recycled bitmap, and null when the file cannot
     * be written. Otherwise it also sets savedFile, which SaveImageTask.onSaved reads to pass the
     * path on.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        Uri uri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // getAppFolder makes the folder with a single mkdir; mkdirs below tries again and also
            // creates any missing parent directories.
            File appFolder = FolderActivity.getAppFolder(this);
        /* check to see if the directory has already been created if not then create it*/
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
        /*number the file after the files already in the folder, skipping numbers still taken*/

            int number = appFolder.list() != null ? appFolder.list().length + 1 : 0;
            // Example: with 3 entries in the folder the first name tried is IMG_4.jpg, and if that
            // exists IMG_5.jpg and so on; when list() returns null, numbering starts at IMG_0.jpg.
            String fileName = "IMG_" + number + ".jpg";
            while (new File(appFolder, fileName).exists()) {
                fileName = "IMG_" + ++number + ".jpg";
            }
        /*create the file with the name in this directory*/
            savedFile = new File(appFolder, fileName);
        /*delete if it exists*/
            if (savedFile.exists()) {
                if (savedFile.delete()) {
                    try {
                        savedFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed write returns null, without a media entry.
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(savedFile);
                // Quality 100; compress reports failure by returning false rather than throwing,
                // so both failure paths end in null.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.close();
                if (!written) {
                    return null;
                }
            } catch (Throwable e) {
                return null;
            }
/*add the new file to the media database */
            ContentValues values = new ContentValues(3);
            // The row ties the media database to the file's absolute path through the DATA column;
            // FolderActivity.deleteFromMediaStore later finds the row by that same path.
            values.put(MediaStore.Images.Media.TITLE, "" + getString(R.string.app_name));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, savedFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.DESCRIPTION, FolderActivity.getAppName(this) + " @SampleStudio");
            // The returned Uri is a file Uri of the saved path; the result of the insert below is
            // not used.
            uri = Uri.fromFile(savedFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        BaseFilterFragment fragment = new FilterFragment();
        // The panel is added under "fragmentTag", the tag hideFragment and onBackPressed look up
        // to remove it; the toolbar stays hidden while the panel is open.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragmentTag").commit();
        toolbar.setVisibility(View.GONE);
        // Type and thumbnails are handed to the fragment right after commit() is queued, before
        // the transaction has run.
        fragment.setFilterType(effectType);
        fragment.setBitmaps(bitmaps);
    }

    @Override
    public void applyFilter(GPUImageFilter filter) {
        // Nothing is rendered here; the shown preview and SharedBitmap stay as the last
        // previewFilter render left them.
        hideFragment();
    }

    /**
     * Closes the panel and re-renders from sourceBitmap with a new GPUImageFilter. That result
     * replaces both the preview and the SharedBitmap content.
     */
    @Override
    public void cancelFilter() {
        hideFragment();
        renderFilter(new GPUImageFilter());
    }

    @Override
    public void previewFilter(GPUImageFilter filter) {
        renderFilter(filter);
    }

    public boolean checkStoragePermission() {
        // Below API 23 the permission is granted at install, so true is returned at once.
        // Otherwise a missing grant starts a request with code 4 and returns false, and
        // onRequestPermissionsResult runs the save later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                return false;
            }
        }
        return true;
    }

    public void effectsIconClick(View view) {
        // Effects use FilterIds.lookItems; EffectThumbnails reports back to this activity as
        // listener, and onBitmapsLoaded then opens the panel with type 1.
        effectType = 1;
        FilterIds.init();
        EffectThumbnails.createThumbnails(sourceBitmap, FilterIds.lookItems, this);
    }

    public void filterIconClick(View view) {
        effectType = 0;
        FilterIds.init();
        EffectThumbnails.createThumbnails(sourceBitmap, FilterIds.filterItems, this);
    }

    @Override
    public void onBackPressed() {
        // Same lookup as hideFragment, but the fragment is also told of the back press, and the
        // activity is not left while a panel is open.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragmentTag");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            ((BaseFilterFragment) fragment).onBackPressed();
            toolbar.setVisibility(View.VISIBLE);

        } else {

            super.onBackPressed();
            // With no panel open, back leaves the screen, and RESULT_CANCELED is set after the
            // default handling.
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_activity);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // SaveImageTask later treats an empty SharedBitmap as holding no preview and saves this
        // bitmap instead.
        sourceBitmap = SharedBitmap.getInstance().takeBitmap();
        toolbar = (Toolbar) findViewById(R.id.rl_filter_top_bar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        RelativeLayout backFilterActivity = (RelativeLayout) toolbar.findViewById(R.id.back_filter_activity);
        backFilterActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Back and done buttons both save; when permission is still missing, the save
                    // waits for onRequestPermissionsResult.
                    if (checkStoragePermission()) {
                        new SaveImageTask().execute();
                    }
                } catch (Exception e) {

                }

            }
        });
        RelativeLayout doneFilterActivity = (RelativeLayout) toolbar.findViewById(R.id.done_filter_activity);
        doneFilterActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (checkStoragePermission()) {
                        new SaveImageTask().execute();
                    }
                } catch (Exception e) {

                }


            }
        });
        imageView = (ImageView) findViewById(R.id.image_view_filter);
        imageView.setImageBitmap(sourceBitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not looked at; a first result of granted starts the save that
        // checkStoragePermission held back.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new SaveImageTask().execute();
        }
    }

    public void overlayIconClick(View view) {
        effectType = 2;
        // Overlays and textures skip FilterIds and pass their two numbers straight to
        // createTypedThumbnails; the thumbnails also arrive in onBitmapsLoaded.
        EffectThumbnails.createTypedThumbnails(sourceBitmap, 0, 26, this);
    }

    public void textureIconClick(View view) {
        effectType = 3;
        EffectThumbnails.createTypedThumbnails(sourceBitmap, 1, 22, this);
    }

    /**
     * Saves the latest preview if SharedBitmap holds one, otherwise the unedited source. The task
     * then closes this screen and opens ShareActivity with the saved path in "IMG_FILE", or says
     * that nothing was saved and stays.
     */
    private class SaveImageTask extends AsyncTask<Object, Object, Void> {

        /**
         * Result of saveBitmap, written on the worker thread and read in onSaved on the UI thread.
         */
        private Uri savedUri;

        public SaveImageTask() {
            super();
        }

        protected Void saveInBackground(Object... params) {
            // Runs on the worker thread through doInBackground, so saveBitmap's file and media
            // work stays off the UI thread.
            if (SharedBitmap.getInstance().isEmpty()) {
                savedUri = saveBitmap(sourceBitmap);
            } else {
                Bitmap preview = SharedBitmap.getInstance().takeBitmap();
                savedUri = saveBitmap(preview);
                // A failed save keeps the preview for the next try.
                if (savedUri == null && preview != null) {
                    SharedBitmap.getInstance().setBitmap(preview);
                }
            }
            return null;
        }

        protected void onSaved(Void result) {
            // Runs on the UI thread after the work; the dialog shown in onPreExecute is closed in
            // both outcomes.
            progressDialog.dismiss();
            if (savedUri == null) {
                Toast.makeText(FilterActivity.this, "Unable to save Image", Toast.LENGTH_SHORT).show();
                return;
            }
            // The screen is finished before ShareActivity starts, so back from there does not
            // return here; the path comes from savedFile, which saveBitmap set.
            finish();
            Intent in = new Intent(FilterActivity.this, ShareActivity.class);
            in.putExtra("IMG_FILE", "" + savedFile.getAbsolutePath());
            startActivity(in);
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSaved(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }
}
