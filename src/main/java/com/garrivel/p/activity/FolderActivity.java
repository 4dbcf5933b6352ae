/*
 * Lists the images in the app folder on external storage as a grid and opens PreviewActivity for a
 * tapped one. LoadFilesTask snapshots the folder, clears the shared imagePaths list, and feeds
 * each file path from a worker thread to ImageAdapter, which adds it on the UI thread and redraws.
 * A long press opens a popup whose item removes that entry from the list and its row from the
 * media database. getAppFolder and getAppName are static and also used by FilterActivity to place
 * and describe saved images. A banner ad loads with the layout, and an interstitial is shown as
 * soon as it has loaded.
 */
package com.garrivel.p.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garrivel.sticker.helper.ViewUtils;
import com.photoappszone.boysmakeup.R;

import java.io.File;
import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {
    /**
     * Set by onCreate; LoadFilesTask reads it in onPreExecute, so it must be set before the task
     * runs.
     */
    public static File appFolder;
    ImageAdapter imageAdapter;
    LoadFilesTask loadTask;
    private int screenWidth;
    /**
     * Backing list of the grid, shared by the click listener and ImageAdapter; grid positions
     * index straight into it.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent moveToPreviewActivity = new Intent(FolderActivity.this, PreviewActivity.class);
            // The position indexes imagePaths, so the grid and the list must stay in step;
            // PreviewActivity reads the path from IMG_PATH.
            moveToPreviewActivity.putExtra("IMG_PATH", imagePaths.get(position));
            moveToPreviewActivity.putExtra("FOLDER_ACTIVITY", "FOLDER");
            startActivity(moveToPreviewActivity);
        }
    };
    private InterstitialAd interstitialAd;
    private AdView adView;

    public static File getAppFolder(Context context) {
        // The folder is named by the app_name string, directly under the external storage root, so
        // FilterActivity's saves and this gallery use the same place.
        return createFolder(Environment.getExternalStorageDirectory(), getAppName(context));
    }

    private static File createFolder(File f, String name) {
        File myFile = new File(f, name);
        if (!myFile.exists()) {
            // Only one level is created; when mkdir fails the File is still returned and may not
            // exist.
            myFile.mkdir();
        }
        return myFile;
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitialId));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        // The ad is shown the moment it finishes loading, with no user action in between.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });


    }

    private void deleteFromMediaStore(File file) {
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        String[] selectionArgs = {file.getAbsolutePath()};
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Looks up media rows whose DATA column equals the absolute path, the value
        // FilterActivity.saveBitmap stores when it inserts.
        Cursor cursor = contentResolver.query(
                imageUri,
                projection,
                MediaStore.Images.ImageColumns.DATA + " = ?",
                selectionArgs,
                null);
        // Only the first match is deleted; with no match moveToFirst is false and nothing changes.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
            contentResolver.delete(
                    ContentUris.withAppendedId(MediaStore.Images.Media
                            .EXTERNAL_CONTENT_URI, id), null, null);
        }
        cursor.close();
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        // Pixel width, later used by getView to pick the cell size.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        TextView folder = (TextView) findViewById(R.id.title_folder);

        appFolder = getAppFolder(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        GridView imagesGrid;
        try {
            imagesGrid = (GridView) findViewById(R.id.gridview);
            imageAdapter = new ImageAdapter(this);
            imagesGrid.setAdapter(imageAdapter);
            imagesGrid.setOnItemClickListener(itemClickListener);
            imagesGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    PopupMenu popup = new PopupMenu(FolderActivity.this, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.folder_item_long_click_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Any item chosen in this popup removes the pressed entry.
                            imageAdapter.removeAt(position);
                            return true;
                        }
                    });
                    popup.show();
                    return true;
                }
            });
        } catch (Exception e) {
        }
        try {
            loadTask = new LoadFilesTask(imageAdapter);
            loadTask.execute();
        } catch (Exception e) {
        }
        loadInterstitialAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public class LoadFilesTask extends AsyncTask<Void, String, Void> {
        ImageAdapter adapter;
        File folder;

        public LoadFilesTask(ImageAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Runs on the worker thread and publishes one path per file in listFiles order, which the
         * platform does not sort, stopping early once cancelled. A null listing, for a missing or
         * unreadable folder, publishes nothing.
         */
        protected Void scanFolder(Void... arg0) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    publishProgress(file.getAbsolutePath());
                    if (isCancelled()) break;
                }
            }
            return null;
        }

        protected void onFilesScanned(Void result) {
            // A final redraw after the paths were added one by one.
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        protected void addScannedPath(String... values) {
            // Progress updates run on the UI thread, so imagePaths is only changed there.
            adapter.addPath(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void[] params) {
            return scanFolder(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onFilesScanned(result);
        }

        @Override
        protected void onPreExecute() {
            // Reads appFolder on the UI thread before the work starts and empties the list, so a
            // second run does not duplicate entries.
            folder = appFolder;
            adapter.clearPaths();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String[] values) {
            addScannedPath(values);
        }
    }

    public class ImageAdapter extends BaseAdapter {
        public Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        void clearPaths() {
            imagePaths.clear();
        }

        void removeAt(int position) {
            // The path is read before the entry is removed, since removal shifts every later entry
            // down by one.
            File file = new File(imagePaths.get(position));
            imagePaths.remove(position);
            // Only the media database row is deleted here; dropping the list entry makes the grid
            // forget the image at once.
            deleteFromMediaStore(file);
            notifyDataSetChanged();
        }

        void addPath(String path) {
            imagePaths.add(path);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView;
            if (view == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(context);
                // Cells are 100dp square when the screen is under 480 pixels wide, else 150dp; the
                // padding of 8 is in raw pixels.
                if (screenWidth < 480) {
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewUtils.dpToPx(FolderActivity.this, 100), ViewUtils.dpToPx(FolderActivity.this, 100)));
                } else {
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewUtils.dpToPx(FolderActivity.this, 150), ViewUtils.dpToPx(FolderActivity.this, 150)));
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                // A recycled cell keeps its size, scale type and padding; only its image is loaded
                // again.
                imageView = (ImageView) view;
            }
            // Glide loads the file path asynchronously into the cell.
            Glide.with(FolderActivity.this).load(imagePaths.get(i)).into(imageView);

            return imageView;
        }
    }

}
