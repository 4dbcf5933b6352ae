/*
 * Shows a picked image scaled to the screen, lets the user lay hair, goggle, mustache and hat
 * stickers over it from a bottom quick menu, tint and fade the current sticker, and passes a
 * snapshot of the view to FilterActivity. onCreate wires every control, fetches the sticker
 * category list from Firebase Storage (with a bundled asset as fallback) and decodes the image
 * named by the "image_Uri" extra; loadImage then measures the image view and sizes the root and
 * sticker layer to it. The current sticker is kept in the static ViewUtils.selectedSticker: the
 * StickerView callbacks set it, and the add, color and opacity code reads it. The bottom area is a
 * stack of panels (categories, sticker list, colors, opacity), opened with a circular reveal on
 * API 21 and later or a slide otherwise, and onBackPressed closes them one level at a time.
 * hasEdits routes Done and back through a save dialog.
 */
package com.garrivel.p.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.garrivel.filter.thumbnail.SharedBitmap;
import com.garrivel.sticker.helper.StickerCategory;
import com.garrivel.sticker.helper.ViewUtils;
import com.garrivel.sticker.helper.StickerFragment;
import com.garrivel.p.stickers.StickerLayoutHolder;
import com.garrivel.p.stickers.TextFragment;
import com.photoappszone.boysmakeup.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xiaopo.flying.sticker.DrawableSticker;
import xiaopo.flying.sticker.Sticker;
import xiaopo.flying.sticker.StickerType;
import xiaopo.flying.sticker.StickerView;

/**
 * EditorActivity
 * <p/>
 * Editor screen where stickers, colors and opacity are applied to the selected image.
 */

public class EditorActivity extends AppCompatActivity implements OnTouchListener {

    /**
     * Tag for the Log.d calls made when the category list download fails.
     */
    private static final String logTag = EditorActivity.class.getSimpleName();

    /**
     * Root reference built in onCreate from the firebase_base_url string. loadStickerIcons,
     * loadStickerItem and loadItemList resolve child paths against it, so they depend on onCreate
     * having set it. Being static, it is shared by every instance of the activity.
     */
    public static StorageReference storageReference;

    private FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
    private LinearLayout bottomIconsContainer;
    private LinearLayout bottomChildViewGroup;
    /**
     * View whose position centers the circular reveal in revealShow and revealAndHide. It must sit
     * inside a LinearLayout, because its x center is worked out from its child index times its
     * width.
     */
    private View selectedView;
    /**
     * Category icon tapped last. restoreBottomBar and onBackPressed copy it back into
     * selectedView, so that closing the sticker list animates toward that icon.
     */
    private View lastCategoryView;
    /**
     * The color icon, restored into selectedView when back closes the color panel.
     */
    private View colorSelectedView;
    private FrameLayout bottomChildViewContainer;
    private FrameLayout colorChildViewContainer;
    private FrameLayout opacityContainer;
    private StickerView stickerView;
    /**
     * Category stamped onto each new sticker. selectCategory and selectStickerType set it, and
     * selectStickerType compares against it to skip rebuilding the list.
     */
    private StickerType stickerType;
    /**
     * Alpha from 0 to 255. addStickerFromFile applies it to new stickers, and the seek bar writes
     * it onto the selected sticker. Adding a sticker resets it to 255.
     */
    private int opacity;
    private RelativeLayout doneResetContainer;

    /**
     * Screen size in pixels from onCreate. screenWidth is the radius of the circular reveal and
     * hide.
     */
    private int screenWidth;
    private int screenHeight;

    private RelativeLayout checkLayout;
    private ImageView colorIcon;
    private SharedPreferences preferences;


    private boolean hatChosen;
    private boolean goggleChosen;
    private boolean mustacheChosen;
    private boolean hairChosen;

    /**
     * Parsed from the "image_Uri" extra in onCreate, and parsed again by the Reset button.
     */
    private Uri imageUri;
    /**
     * Working image. decodeScaledBitmap and onCreate overwrite it, loadImage scales from it, Done
     * falls back to it when capture fails, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    private Bitmap cachedBitmap;

    /**
     * Screen pixel size used by onCreate as the threshold for shrinking oversized images.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Working dimensions. The shrink loops reduce them in 0.8 steps before they are used to
     * rescale bitmap.
     */
    private int imageWidth;

    private int imageHeight;
    /**
     * Measured size of the image view after layout. loadImage's pre-draw callback copies it onto
     * rootRelative and, if asked, onto the sticker layer.
     */
    private int viewWidth;
    private int viewHeight;
    private ImageView imageView;
    /**
     * Set when a sticker is added and cleared by clearEditor or the dialog's No button. While
     * true, Done and back open the save dialog instead of moving on.
     */
    private boolean hasEdits = false;

    private InterstitialAd interstitialAd;
    /**
     * SharedPreferences file and boolean key written when the hint dialog's don't-show-again
     * button is tapped.
     */
    private String hintPrefName = "hintDPrefN";
    private String dontShowAgainKey = "dontshowagain";
    /**
     * Hint dialog built at the end of onCreate. Both of its buttons dismiss it through this field.
     */
    AlertDialog hintDialog;


    /**
     * scale bitmap to fit the given view size, keeping its aspect ratio
     */
    public static Bitmap scaleBitmap(Bitmap bitmap_src, int viewWidth,
                                     int viewHeight) {
        Bitmap bitmap_dst;
        // Only the longer side is fitted and the other follows the ratio. A 1000x2000 image in a
        // 1080x1700 view becomes 850x1700; a 2000x1000 image becomes 1080x540. The check covers
        // height only, so 1900x2000 gives a width of 1615 even with viewWidth 1080. Square images
        // take the landscape branch.
        if ((float) bitmap_src.getHeight() > (float) bitmap_src.getWidth())
            bitmap_dst = Bitmap.createScaledBitmap(
                    bitmap_src,
                    (int) ((float) bitmap_src.getWidth() * ((float) viewHeight / (float) bitmap_src
                            .getHeight())), viewHeight, true);
        else
            bitmap_dst = Bitmap.createScaledBitmap(
                    bitmap_src,
                    viewWidth,
                    (int) ((float) bitmap_src.getHeight() * ((float) viewWidth / (float) bitmap_src
                            .getWidth())), true);
        return bitmap_dst;
    }

    /**
     * method to read text
     */
    private String readText(Reader reader) throws IOException {
        // Lines are joined with their breaks dropped, so "a" and "b" on two lines give "ab". That
        // is harmless for the JSON read here, because line breaks there are only whitespace
        // between tokens.
        StringBuilder s = new StringBuilder();
        BufferedReader bufreader = new BufferedReader(reader);
        String line;

        while ((line = bufreader.readLine()) != null) {
            s.append(line);
        }
        // Closing the BufferedReader also closes the wrapped reader. That includes the asset
        // stream or FileReader that callers pass in.
        bufreader.close();
        return s.toString();
    }


    private void setAdVisibility(int showVisibility) {

        // Each call sends a fresh banner request, including calls that hide the banner with GONE.
        AdView adView = (AdView) findViewById(R.id.adView_editor);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setVisibility(showVisibility);

    }

    private void resizeCanvas(int w, int h) {
        // Sets both the image root and the sticker layer to exactly w by h, so that stickers can
        // only be placed over the image area.
        RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.main_root);
        RelativeLayout.LayoutParams hclayout = (RelativeLayout.LayoutParams) rlayout
                .getLayoutParams();
        hclayout.width = w;
        hclayout.height = h;
        rlayout.setLayoutParams(hclayout);
        rlayout.requestLayout();
        // The sticker layer is published through the static StickerLayoutHolder so other classes
        // can reach it. bringToFront keeps it drawn above the image.
        StickerLayoutHolder.layout = (RelativeLayout) findViewById(R.id.sticker_rl_layout);
        RelativeLayout.LayoutParams hclayout2 = (RelativeLayout.LayoutParams) StickerLayoutHolder.layout
                .getLayoutParams();
        hclayout2.width = w;
        hclayout2.height = h;
        StickerLayoutHolder.layout.setLayoutParams(hclayout2);
        StickerLayoutHolder.layout.requestLayout();
        StickerLayoutHolder.layout.bringToFront();

        // stickerView is assigned only here. Code that uses it therefore relies on loadImage(true)
        // having reached its pre-draw callback.
        stickerView = (StickerView) findViewById(R.id.sticker_view_bear);
        // Most callbacks route to selectSticker, which makes the sticker current and switches the
        // quick menu to the sticker's type.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

                selectSticker(sticker);

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

                selectSticker(sticker);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

                // Clears the shared current sticker whenever this callback receives a
                // DrawableSticker, whichever one it is.
                if (sticker instanceof DrawableSticker) {
                    ViewUtils.selectedSticker = null;

                }

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                // Clicks and additions also turn on the border and control icons. Drags, zooms,
                // flips and double taps only reselect, leaving the handles as they were.
                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
                selectSticker(sticker);
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
                selectSticker(sticker);

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                selectSticker(sticker);

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

                selectSticker(sticker);
            }

            @Override
            public void onStickerDeselected() {
                // Deselecting clears the selection, hides the handles, closes the panels through
                // restoreBottomBar and resets hasEdits.
                clearEditor();

            }
        });
    }

    /**
     * Function to populate Bottom Quick Menu with the built-in icons and the
     * downloadable templates of the given category
     */
    private void loadStickerIcons(final int total,
                                  final String fileStartWith,
                                  final String category) {

        // Removing the old children stops lists from different categories piling up. The row is
        // rebuilt as `total` built-in icons followed by the templates of the matching downloaded
        // category.
        if (bottomChildViewGroup != null) {
            bottomChildViewGroup.removeAllViews();
        }

        String packageName = this.getPackageName();

        // Built-in icons are found by resource name: prefix "hat_" with total 16 looks up hat_1
        // through hat_16. A name that is not found gives id 0, and that ImageView shows nothing.
        for (int i = 1; i <= total; i++) {
            int icon = getResources().getIdentifier(fileStartWith + i,
                    "drawable", "" + packageName);
            ImageView imageView = new ImageView(EditorActivity.this);

            imageView
                    .setImageResource(icon);
            // The resource id stored as the tag is what addStickerFromResource reads back when the
            // icon is tapped.
            imageView.setTag(icon);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    addStickerFromResource(v);
                }
            });

            // Built-in icons are 70x60 dp; template thumbnails below are 90x60 dp.
            int width = ViewUtils.dpToPx(EditorActivity.this, 70);
            int height = ViewUtils.dpToPx(EditorActivity.this, 60);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            bottomChildViewGroup.addView(imageView);
        }

        // Takes the first category in list order whose name contains the fragment, as a
        // case-sensitive substring. For example, "hai" matches "hair". The list is the one filled
        // by parseItemsJson, which may still be downloading, in which case no templates appear
        // yet.
        StickerCategory cate = new StickerCategory();
        for (StickerCategory sc : com.garrivel.sticker.helper.StickerFragment.categories) {
            if (sc.getName().contains(category)) {
                cate.setName(sc.getName());
                cate.setTemplates(sc.getTemplates());
                break;
            }
        }

        if (!cate.getName().isEmpty()) {
            final String[] templates = cate.getTemplates();
            // Template views are appended after the built-ins. loadStickerItem relies on this: it
            // subtracts total from a view's child index to get its template index.
            for (int j = 0; j < templates.length; j++) {
                ImageView imageView = new ImageView(EditorActivity.this);
                int width = ViewUtils.dpToPx(EditorActivity.this, 90);
                int height = ViewUtils.dpToPx(EditorActivity.this, 60);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        loadStickerItem(v, total, templates);
                    }
                });
                bottomChildViewGroup.addView(imageView);

                // Cache file name is the template path with slashes removed, so "items/hat/a.png"
                // becomes "itemshata.png" in the app files directory. loadStickerItem uses the
                // same rule, so a template downloaded once is found here next time.
                String filename = templates[j].replace("/", "");
                File file = new File(getFilesDir(), filename);
                try {
                    // A cached file is shown from disk. Otherwise the thumbnail is streamed from
                    // Storage through FirebaseImageLoader and is not written to the cache; only a
                    // tap downloads the file.
                    if (file.isFile()) {
                        Glide.with(getApplicationContext())
                                .load(file)
                                .placeholder(R.mipmap.icon)
                                .into(imageView);
                    } else {
                        StorageReference sr = storageReference.child("" + templates[j]);
                        Glide.with(getApplicationContext())
                                .using(new FirebaseImageLoader())
                                .load(sr)
                                .placeholder(R.mipmap.icon)
                                .into(imageView);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows the bottom quick menu for the tapped category
     */
    private void selectCategory(View view) {

        // On API 21 and later the category row hides at once and the list is revealed from the
        // tapped icon; earlier versions slide the list in and hide the row when the slide ends.
        // Callers set selectedView first, because revealShow reads it.
        if (Build.VERSION.SDK_INT >= 21) {

            bottomIconsContainer.setVisibility(View.INVISIBLE);
            revealShow(bottomChildViewContainer);
        } else {
            slideUpAndHide(bottomChildViewContainer, bottomIconsContainer);
        }

        switch (view.getId()) {


            // Each count must equal the number of drawables with that prefix. These count and
            // prefix pairs also appear in selectStickerType, and the two must agree.
            case R.id.hairlayout:
                stickerType = StickerType.HAIR;
                // CALL FUNCTION TO POPULATE BOTTOM QUICK MENU
                loadStickerIcons(35, "img_", "hai");
                break;

            case R.id.gogglelayout:

                stickerType = StickerType.GOGGLE;
                loadStickerIcons(23, "goggle_", "gogg");
                break;


            case R.id.mustachelayout:
                stickerType = StickerType.MUSTACHE;
                loadStickerIcons(36, "mustachi_", "mus");

                break;
            case R.id.hatlayout:
                stickerType = StickerType.HAT;
                loadStickerIcons(16, "hat_", "hat");

                break;
        }
    }

    /**
     * Adds the tapped template as a sticker, downloading it first when it is not cached
     */
    private void loadStickerItem(View view, int total, String[] templates) {
        // Maps the tapped view to its template. With total 16, the child at index 18 is template
        // 2.
        int index = ((LinearLayout) view.getParent()).indexOfChild(view);
        index -= total;
        String filename = templates[index].replace("/", "");
        final File file = new File(getFilesDir(), filename);
        // A cached file becomes a sticker at once. Otherwise, when online, the file is downloaded
        // into the files directory and the sticker is added later, in the success callback.
        if (file.isFile()) {
            addStickerFromFile(file);
        } else {
            if (ViewUtils.isNetworkAvailable(this)) {
                try {
                    file.createNewFile();
                    StorageReference sr = storageReference.child("" + templates[index]);
                    sr.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            // If the downloaded file cannot be turned into a sticker it is
                            // deleted, so the next tap downloads it again.
                            try {
                                addStickerFromFile(file);
                            } catch (Exception e) {
                                file.delete();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {

                        @Override
                        public void onFailure(Exception exception) {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this,
                        "Please Check Your Network Connection",
                        Toast.LENGTH_LONG).show();
            }
        }
        // Runs as soon as the tap is handled, before any download completes and also after the
        // offline toast. It shows the check button, sets hasEdits so Done and back ask to save,
        // and hides the Done/Reset bar.
        opacity = 255;
        checkLayout.setVisibility(View.VISIBLE);
        hasEdits = true;
        doneResetContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Function to animate in bottom view
     */
    private void slideUpAndHide(View view, final View layout) {

        // Used below API 21. The incoming view becomes visible and slides in, and the old panel is
        // hidden only when the animation ends, so it stays underneath until then.
        final Animation slideUpAndHide = AnimationUtils.loadAnimation(this,
                R.anim.slide_up);
        view.setVisibility(View.VISIBLE);
        slideUpAndHide.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(slideUpAndHide);
    }

    /**
     * Function to animate out bottom view
     */
    private void revealAndHide(final View view, final LinearLayout child) {
        // Center x is the selected icon's middle, on the assumption that its siblings share its
        // width: index 2 with width 120 gives 2*120+60 = 300. The radius shrinks from screenWidth
        // to 0, and the end listener clears the list and hides the view. Needs API 21; callers
        // check.
        Animator anim = ViewAnimationUtils.createCircularReveal(view,
                (((LinearLayout) selectedView.getParent())
                        .indexOfChild(selectedView) * selectedView.getWidth())
                        + selectedView.getWidth() / 2,
                view.getHeight() / 2, screenWidth, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Color and opacity panels pass null, so their prebuilt content survives being
                // closed.
                if (child != null) {
                    child.removeAllViews();
                }
                view.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

    /**
     * Add Sticker to stickerview
     */
    private void addStickerFromFile(File f) {
        // Any exception while building the sticker deletes the cached file, so a bad download is
        // fetched again next time.
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
            sticker.setType(stickerType);
            sticker.setAlpha(opacity);
            sticker.setColor(Color.WHITE);
            // Which call adds the sticker depends on whether a sticker is currently selected in
            // ViewUtils.selectedSticker.
            if (ViewUtils.selectedSticker == null) {
                stickerView.addSticker(sticker);
            } else {
                stickerView.replace(sticker);
            }
        } catch (Exception e) {
            f.delete();
        }
    }

    /**
     * Read the sticker categories from the items JSON.
     */

    private void parseItemsJson(String json) {
        // Null or empty input keeps the previous categories, because the return comes before the
        // clear.
        if (json == null || json.isEmpty()) return;
        // The shared list is emptied before parsing, so each call replaces it. If a JSONException
        // occurs partway through, the categories added before the error remain.
        com.garrivel.sticker.helper.StickerFragment.categories.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Expected shape:
            // {"status":true,"total_item":n,"item_name":["hat",...],"hat":["a.png",...]}. That
            // example yields category "hat" with template "items/hat/a.png". When status is false
            // the list stays empty. total_item must be present, but its value is not used.
            if (jsonObject.getBoolean("status")) {
                jsonObject.getInt("total_item");
                JSONArray jArray = jsonObject.getJSONArray("item_name");
                for (int i = 0; i < jArray.length(); i++) {
                    String item_name = jArray.getString(i);
                    JSONArray item_array = jsonObject.getJSONArray(item_name);
                    String[] item_var = new String[item_array.length()];
                    for (int j = 0; j < item_array.length(); j++) {
                        String item = item_array.getString(j);
                        item_var[j] = "items/" + item_name + "/" + item;
                    }
                    StickerCategory category = new StickerCategory();
                    category.setName(item_name);
                    category.setTemplates(item_var);
                    com.garrivel.sticker.helper.StickerFragment.categories.add(category);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "readJsonString.JSONException->" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Update Sticker type on select
     */
    private void selectStickerType(StickerType selected) {
        // Rebuilds the list only when the type changes or the list is hidden, so dragging a
        // sticker of the current type does not rebuild it. The container is shown directly,
        // without an animation.
        if (stickerType != selected || bottomChildViewContainer.getVisibility() != View.VISIBLE) {
            bottomChildViewContainer.setVisibility(View.VISIBLE);
            stickerType = selected;
            if (stickerType == StickerType.HAIR) {
                loadStickerIcons(35, "img_", "hai");
            } else if (stickerType == StickerType.HAT) {
                loadStickerIcons(16, "hat_", "hat");
            } else if (stickerType == StickerType.GOGGLE) {
                loadStickerIcons(23, "goggle_", "gogg");
            } else if (stickerType == StickerType.MUSTACHE) {
                loadStickerIcons(36, "mustachi_", "mus");
            }
        }
    }

    /**
     * Update selected sticker
     */
    private void selectSticker(Sticker sticker) {
        // Only instances of DrawableSticker become the shared current sticker. Others leave the
        // selection and quick menu as they are.
        if (sticker instanceof DrawableSticker) {
            ViewUtils.selectedSticker = (DrawableSticker) sticker;
            // show the quick menu of the selected sticker's type
            selectStickerType(ViewUtils.selectedSticker.getType());
        }
    }

    /**
     * Decodes the image and scales it down while it is much larger than the screen
     */
    private Bitmap decodeScaledBitmap(EditorActivity context, Uri photoUri)
            throws IOException {
        // If the stream cannot be opened, the exception is only printed and `in` stays null.
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(photoUri);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // The decoded image is stored in the bitmap field as well as being returned. loadImage
        // later scales the field.
        bitmap = BitmapFactory.decodeStream(in);
        in.close();
        int width1 = bitmap.getWidth();
        int height1 = bitmap.getHeight();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int maxWidth = displaymetrics.widthPixels;
        int maxHeight = displaymetrics.heightPixels;

        // compress the image if size is too big

        if (width1 >= maxWidth + 100 && height1 >= maxHeight + 100) {

            if (width1 < height1) {
                while (width1 >= maxWidth + 100) {


                    width1 = (int) (width1 * 0.8);
                    height1 = (int) (height1 * 0.8);

                }
                // filter=false scales without bilinear filtering.
                bitmap = Bitmap.createScaledBitmap(bitmap, width1, height1, false);

            } else {
                while (height1 >= maxHeight + 100) {
                    width1 = (int) (width1 * 0.8);
                    height1 = (int) (height1 * 0.8);

                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width1, height1, false);
            }
        }
        return bitmap;
    }

    /**
     * Null-safe, and skips bitmaps that are already recycled, so it can be called twice on the
     * same bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Adds the tapped built-in icon as a sticker
     */
    private void addStickerFromResource(View v) {


        // The tag is the drawable id set by loadStickerIcons. The sticker replaces the selected
        // one when there is a selection; otherwise it is added.
        int resId = (Integer) v.getTag();
        opacity = 255;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
        sticker.setType(stickerType);

        if (ViewUtils.selectedSticker == null) {
            stickerView.addSticker(sticker);
        } else {
            stickerView.replace(sticker);
        }

        // Same UI updates as loadStickerItem: the check button appears, hasEdits is set, and the
        // Done/Reset bar hides.
        checkLayout.setVisibility(View.VISIBLE);
        hasEdits = true;

        doneResetContainer.setVisibility(View.INVISIBLE);

    }


    /**
     * Function to animate out bottom view
     */

    private void slideDownAndHide(final View view, final LinearLayout child) {
        // Counterpart of revealAndHide for versions below API 21. When the animation ends it
        // clears the list (when given) and hides the view.
        Animation slideDownAndHide = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_down);
        slideDownAndHide.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (child != null) {
                    child.removeAllViews();
                }
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(slideDownAndHide);
    }

    /**
     * Function to animate in bottom view
     */
    private void revealShow(View view) {
        // Expands from radius 0 to screenWidth around the middle of selectedView, which must be a
        // LinearLayout child. The view is made visible before the animation starts so the reveal
        // has something to draw.
        Animator anim = ViewAnimationUtils.createCircularReveal(view,
                (((LinearLayout) selectedView.getParent())
                        .indexOfChild(selectedView) * selectedView.getWidth())
                        + selectedView.getWidth() / 2,
                view.getHeight() / 2, 0, screenWidth);
        view.setVisibility(View.VISIBLE);
        anim.start();
    }


    private void resetFlags() {

        hairChosen = false;
        hatChosen = false;
        goggleChosen = false;
        mustacheChosen = false;
    }


    private void showSaveDialog() {
        // No closes the panels and clears hasEdits but keeps the current sticker selected with its
        // handles. Yes goes through clearEditor, which also deselects it and hides the handles.
        final Dialog dialog = new Dialog(this, com.google.android.gms.R.style.Theme_IAPTheme);
        dialog.setContentView(R.layout.save_message_dialog);
        dialog.setCancelable(true);
        Button no_button = (Button) dialog.findViewById(R.id.dialogButton_no);

        no_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                checkLayout.setVisibility(View.INVISIBLE);

                restoreBottomBar();
                hasEdits = false;
            }
        });

        Button yes_button = (Button) dialog.findViewById(R.id.dialogButtonyes);
        yes_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearEditor();

            }
        });

        dialog.show();

    }

    private void clearEditor() {
        // Shared by the check button, the deselect callback and the dialog's Yes. It hides the
        // check button, drops the selection and handles, closes the panels and clears hasEdits.
        checkLayout.setVisibility(View.INVISIBLE);
        ViewUtils.selectedSticker = null;
        stickerView.setShowIcons(false);
        stickerView.setShowBorder(false);
        restoreBottomBar();

        hasEdits = false;

    }


    private void restoreBottomBar() {
        bottomIconsContainer.setVisibility(View.VISIBLE);

        doneResetContainer
                .setVisibility(View.VISIBLE);
        // Pointing selectedView back at the last category icon makes the hide animation collapse
        // toward that icon.
        selectedView = lastCategoryView;
        if (Build.VERSION.SDK_INT >= 21) {
            revealAndHide(bottomChildViewContainer, bottomChildViewGroup);
        } else {
            slideDownAndHide(bottomChildViewContainer, bottomChildViewGroup);
        }

        bottomChildViewContainer.setVisibility(View.INVISIBLE);
        colorChildViewContainer.setVisibility(View.INVISIBLE);
        opacityContainer.setVisibility(View.INVISIBLE);
    }

    private void loadItemList() {
        // The list comes from up to three sources: the downloaded file, the bundled asset after a
        // download failure or temp-file error, and the asset again when offline. parseItemsJson
        // clears the list first, so whichever parse runs last decides its contents.
        StorageReference sr = storageReference.child("items/items.txt");
        try {
            // The temp file lives in the default temp directory, is only read inside the success
            // callback, and is deleted once the download ends.
            final File tempFile = File.createTempFile("items", "txt");
            sr.getFile(tempFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    try {
                        parseItemsJson(readText(new FileReader(tempFile)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(EditorActivity.this, "IOException.LibReading:" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    tempFile.delete();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    tempFile.delete();
                    Log.d(logTag, "readFirebaseStorage Failure Exception" + exception.getMessage());
                    try {
                        parseItemsJson(readText(new InputStreamReader(getAssets().open(
                                "files/items.txt"))));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(logTag, "StickersFragment.readFirebaseStorage IOException" + e.getMessage());

            try {
                parseItemsJson(readText(new InputStreamReader(getAssets().open(
                        "files/items.txt"))));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // When offline the asset is parsed immediately. The pending download then fails and parses
        // the asset a second time, with the same result.
        if (!ViewUtils.isNetworkAvailable(this)) {
            try {
                parseItemsJson(readText(new InputStreamReader(getAssets().open(
                        "files/items.txt"))));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Captures the edited image as drawn on screen.
     */
    public Bitmap captureEditedBitmap() {
        Bitmap finalBitmap;
        // Captures rootRelative when there are edits and main_root otherwise. The drawing-cache
        // copy only supplies the size. The view is then drawn onto a fresh ARGB_8888 bitmap of
        // that size, and the copy is recycled.
        if (hasEdits) {
            View root = findViewById(R.id.rootRelative);
            root.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(root.getDrawingCache());
            root.setDrawingCacheEnabled(false);
            finalBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            root.draw(canvas);
            recycleBitmap(bm);
        } else {

            View root = findViewById(R.id.main_root);
            root.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(root.getDrawingCache());
            root.setDrawingCacheEnabled(false);
            finalBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            root.draw(canvas);
            recycleBitmap(bm);
        }
        return finalBitmap;

    }

    public Bitmap rotateToPortrait(Bitmap inputBitmap) {
        Bitmap outputBitmap;
        // A landscape bitmap is rotated 90 degrees into a new bitmap. Portrait and square inputs
        // are returned as the same object.
        if (inputBitmap.getWidth() > inputBitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            int width = inputBitmap.getWidth();
            int height = inputBitmap.getHeight();
            outputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0, width, height,
                    matrix, true);
        } else {
            outputBitmap = inputBitmap;

        }
        return outputBitmap;
    }

    /**
     * Loads the selected image into the image view, scaled to fit the screen.
     */
    public void loadImage(final boolean resizeCanvas) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int D_width = displayMetrics.widthPixels;
        int D_height = displayMetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        System.out.println("************" + density);
        // Reserves 150 dp of height for the bars: density 3 on a 1920 px screen leaves 1470.
        D_height = D_height - (int) (150 * density);

        final RelativeLayout rootRelative = (RelativeLayout) findViewById(R.id.rootRelative);

        rootRelative.getMeasuredWidth();
        rootRelative.getMeasuredHeight();
        System.out.println("D_width" + D_width + "D_height" + D_height);
        try {
            // loading the image and compress it
            Bitmap compressedBitmap = decodeScaledBitmap(this, imageUri);

            imageWidth = compressedBitmap.getWidth();
            imageHeight = compressedBitmap.getHeight();


            // Second shrink, measured against the reduced height and applied to the bitmap field
            // that decodeScaledBitmap just filled. It uses the same 0.8 steps and the shorter-axis
            // rule.
            if (imageWidth >= D_width + 100 && imageHeight >= D_height + 100) {

                if (compressedBitmap != null) {

                    if (!compressedBitmap.isRecycled()) {
                    }
                }

                if (imageWidth < imageHeight) {
                    while (imageWidth >= D_width + 100) {
                        imageWidth = (int) (imageWidth * 0.8);
                        imageHeight = (int) (imageHeight * 0.8);

                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);

                } else {
                    while (imageHeight >= D_height + 100) {
                        imageWidth = (int) (imageWidth * 0.8);
                        imageHeight = (int) (imageHeight * 0.8);
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
                }
            } else {
                imageView.setImageBitmap(compressedBitmap);
            }

            // Fits the result to the free area using scaleBitmap's long-side rule.
            Bitmap scaledBitmap = scaleBitmap(bitmap, D_width, D_height);

            rotateToPortrait(scaledBitmap);
            //set image in the image view
            imageView.setImageBitmap(scaledBitmap);
            // One-shot listener: it removes itself first so the sizing runs only once. The
            // measured size is read here, after layout. Returning true lets that frame draw.
            imageView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    viewHeight = imageView.getMeasuredHeight();
                    viewWidth = imageView.getMeasuredWidth();

                    rootRelative.getLayoutParams().width = viewWidth;
                    rootRelative.getLayoutParams().height = viewHeight;

                    // onCreate passes true so the sticker layer matches the image. Reset passes
                    // false, so the layer keeps its size.
                    if (resizeCanvas) {
                        resizeCanvas(viewWidth, viewHeight);
                    }

                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure while loading or scaling closes the activity.
            finish();
        }
    }

    protected void showExitDialog() {

        final Dialog dialog1 = new Dialog(this, com.google.android.gms.R.style.Theme_IAPTheme);
        dialog1.setContentView(R.layout.dialogbox_back);
        dialog1.setCancelable(true);

        View yesButton = dialog1.findViewById(R.id.yesToExit);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                // Calling super skips this class's onBackPressed, so the default back handling
                // runs. The interstitial is shown if one is ready; otherwise another is requested.
                EditorActivity.super.onBackPressed();
                if (interstitialAd.isLoaded())

                    interstitialAd.show();
                else
                    interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        View noButton = dialog1.findViewById(R.id.NoToExit);
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog1.dismiss();
            }
        });

        dialog1.show();
    }

    @Override
    public void onBackPressed() {

        // Every back press first resets the sticker layer holder and restores the top bar. It then
        // closes the innermost open level: a fragment tagged "stick", then the opacity panel, the
        // color panel, the sticker list, and finally the exit dialog.
        StickerLayoutHolder.reset();
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("stick");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            setAdVisibility(View.VISIBLE);
        } else if (opacityContainer.getVisibility() == View.VISIBLE) {
            colorChildViewContainer.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 21) {
                revealAndHide(opacityContainer, null);
            } else {
                slideDownAndHide(opacityContainer, null);
            }
        } else if (colorChildViewContainer.getVisibility() == View.VISIBLE) {
            bottomChildViewContainer.setVisibility(View.VISIBLE);
            // Restoring the color icon as selectedView makes the color panel collapse toward it.
            selectedView = colorSelectedView;
            if (Build.VERSION.SDK_INT >= 21) {
                revealAndHide(colorChildViewContainer, null);
            } else {
                slideDownAndHide(colorChildViewContainer, null);
            }
        } else if (bottomChildViewContainer.getVisibility() == View.VISIBLE) {
            if (hasEdits) {
                showSaveDialog();
            } else {
                // Closes the sticker list like clearEditor does, but without touching hasEdits,
                // which is already false here, or the check button.
                ViewUtils.selectedSticker = null;
                stickerView.setShowIcons(false);
                stickerView.setShowBorder(false);
                bottomIconsContainer.setVisibility(View.VISIBLE);

                doneResetContainer
                        .setVisibility(View.VISIBLE);
                selectedView = lastCategoryView;
                if (Build.VERSION.SDK_INT >= 21) {
                    revealAndHide(bottomChildViewContainer, bottomChildViewGroup);
                } else {
                    slideDownAndHide(bottomChildViewContainer, bottomChildViewGroup);
                }
            }

        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);

        // Must run before loadItemList and before any sticker list is built, because both resolve
        // paths from this reference.
        storageReference = firebaseStorage.getReferenceFromUrl(getString(R.string.firebase_base_url));
        loadItemList();

        opacity = 255;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        bottomIconsContainer = (LinearLayout) findViewById(R.id.bottom_icons_container);
        bottomChildViewContainer = (FrameLayout) findViewById(R.id.bottom_child_view_container);

        colorIcon = (ImageView) findViewById(R.id.color_icon);
        // Opens the color panel only while the sticker list is showing. The icon is stored both as
        // the reveal center and for the back-press animation.
        colorIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedView = view;
                colorSelectedView = view;
                if (bottomChildViewContainer.getVisibility() == View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        bottomChildViewContainer.setVisibility(View.INVISIBLE);
                        revealShow(colorChildViewContainer);
                    } else {
                        slideUpAndHide(colorChildViewContainer, bottomChildViewContainer);
                    }
                }
            }
        });
        bottomChildViewGroup = (LinearLayout) findViewById(R.id.bottom_child_viewGroup);

        colorChildViewContainer = (FrameLayout) findViewById(R.id.color_child_view_container);
        ImageView opacityIcon = (ImageView) findViewById(R.id.opace_icon);
        // Opens the opacity panel only while the color panel is showing.
        opacityIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedView = view;
                if (colorChildViewContainer.getVisibility() == View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        colorChildViewContainer.setVisibility(View.INVISIBLE);
                        revealShow(opacityContainer);
                    } else {
                        slideUpAndHide(opacityContainer, colorChildViewContainer);
                    }
                }
            }
        });
        opacityContainer = (FrameLayout) findViewById(R.id.opacitySeekBarFrameLayout);
        SeekBar opacityBar = (SeekBar) findViewById(R.id.seek_opacity);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags count. Progress is used directly as alpha and is remembered for
                // later file stickers.
                if (fromUser) {
                    opacity = progress;
                    if (ViewUtils.selectedSticker != null) {
                        ViewUtils.selectedSticker.setAlpha(opacity);
                    }
                    stickerView.invalidate();
                }
            }
        });
        LinearLayout colorBottomLayout = (LinearLayout) findViewById(R.id.color_bottom_child_viewGroup);

        // One button per entry in color_array, with the color string kept in its tag. A tap tints
        // the selected sticker; with no selection it only redraws. setMargins takes pixels, not
        // dp.
        String[] allColors = getResources().getStringArray(R.array.color_array);
        for (int i = 0; i < allColors.length; i++) {
            Button colorView = new Button(this);
            colorView.setBackgroundColor(Color.parseColor(allColors[i]));
            colorView.setTag("" + allColors[i]);
            colorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (ViewUtils.selectedSticker != null) {
                        ViewUtils.selectedSticker.setColor(Color.parseColor("" + view.getTag()));
                    }
                    stickerView.invalidate();
                }
            });
            int width = ViewUtils.dpToPx(EditorActivity.this, 80);
            int height = ViewUtils.dpToPx(EditorActivity.this, 60);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(5, 0, 3, 0);
            colorView.setLayoutParams(params);
            colorBottomLayout.addView(colorView);

        }

        // Re-reads the extra and reloads the image without resizing the sticker layer, and it
        // leaves the stickers in place.
        findViewById(R.id.reset).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String geturiString = EditorActivity.this.getIntent().getStringExtra("image_Uri");
                imageUri = Uri.parse(geturiString);
                loadImage(false);
            }
        });
        // With edits pending, the save dialog comes first. Otherwise handles and borders are
        // hidden so they are not captured, and the snapshot (or the bitmap field if capture fails)
        // goes to SharedBitmap before FilterActivity starts.
        findViewById(R.id.done).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasEdits) {
                    showSaveDialog();
                } else {
                    StickerLayoutHolder.reset();
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    Bitmap capturedBitmap = captureEditedBitmap();
                    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                        SharedBitmap.getInstance().setBitmap(capturedBitmap);
                    } else {
                        SharedBitmap.getInstance().setBitmap(bitmap);
                    }
                    Intent i = new Intent(EditorActivity.this,
                            FilterActivity.class);

                    startActivity(i);
                    recycleBitmap(capturedBitmap);
                }
            }
        });
        // The sticker fragment is tagged "stick", so the next back press removes it. Unlike the
        // text button, this one leaves the top bar and banner visible.
        findViewById(R.id.stickerlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded())

                    interstitialAd.show();
                else
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_conta, new StickerFragment(), "stick")
                        .commit();
            }
        });
        findViewById(R.id.textlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the top bar and banner while the text fragment is open; onBackPressed
                // brings both back.
                findViewById(R.id.top_bar).setVisibility(View.INVISIBLE);
                setAdVisibility(View.GONE);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_conta, new TextFragment(),
                                "stick")
                        .commit();
            }
        });

        findViewById(R.id.hatlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both views are set before selectCategory, because its reveal reads selectedView
                // and the close animations later read lastCategoryView.
                selectedView = v;
                lastCategoryView = v;

                selectCategory(v);

                resetFlags();
                hatChosen = true;
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitialId));
        // A new ad is requested after each close or leave, so one is usually ready for the next
        // show.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        interstitialAd.loadAd(new AdRequest.Builder().build());

        findViewById(R.id.gogglelayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedView = v;
                lastCategoryView = v;

                selectCategory(v);

                resetFlags();
                goggleChosen = true;
            }
        });

        findViewById(R.id.hairlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedView = v;
                lastCategoryView = v;

                selectCategory(v);

                resetFlags();

                hairChosen = true;
            }
        });

        // No case in selectCategory matches this id, so the bar opens with whatever list it held
        // before. The flags stay unchanged.
        findViewById(R.id.beardlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedView = v;
                lastCategoryView = v;

                selectCategory(v);

            }
        });

        findViewById(R.id.mustachelayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedView = v;
                lastCategoryView = v;

                selectCategory(v);

                resetFlags();

                mustacheChosen = true;
            }
        });

        doneResetContainer = (RelativeLayout) findViewById(R.id.done_reset_container);
        // These views are looked up after the listeners above are set. That works because the
        // listeners run only on later taps, but it must stay before loadImage below, which uses
        // imageView.
        imageView = (ImageView) findViewById(R.id.bottom);
        checkLayout = (RelativeLayout) findViewById(R.id.check);
        checkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearEditor();
            }
        });

        checkLayout.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();

        String uriPath = intent.hasExtra("image_Uri") ? intent
                .getStringExtra("image_Uri") : null;
        imageUri = Uri.parse(uriPath);


        // This pass only checks that the image decodes and records its size. loadImage decodes the
        // URI again and overwrites bitmap.
        if (imageUri != null) {
            try {
                InputStream in = getContentResolver().openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // An image that cannot be decoded is left to the null check below.
                imageWidth = bitmap != null ? bitmap.getWidth() : 0;
                imageHeight = bitmap != null ? bitmap.getHeight() : 0;

            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            maxWidth = dm.widthPixels;
            maxHeight = dm.heightPixels;

            // The same shrink rule as decodeScaledBitmap, against the full screen size.
            if (imageWidth >= maxWidth + 100 && imageHeight >= maxHeight + 100) {

                if (imageWidth < imageHeight) {
                    while (imageWidth >= maxWidth + 100) {

                        imageWidth = (int) (imageWidth * 0.8);
                        imageHeight = (int) (imageHeight * 0.8);

                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
                } else {
                    while (imageHeight >= maxHeight + 100) {
                        imageWidth = (int) (imageWidth * 0.8);
                        imageHeight = (int) (imageHeight * 0.8);

                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
                }
            }
            // An undecodable image shows a toast and returns, which also skips the banner and hint
            // dialog setup below.
            if (bitmap == null) {
                Toast.makeText(this, "Please select image", Toast.LENGTH_SHORT).show();
                return;
            }
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            loadImage(true);
        }
        setAdVisibility(View.VISIBLE);

        // The hint dialog is built here with both buttons wired. The don't-show-again button
        // stores true under dontShowAgainKey.
        preferences = getSharedPreferences(hintPrefName, MODE_PRIVATE);
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.image_adjust_hint_dialog, null);
        dBuilder.setView(view);
        view.findViewById(R.id.dontShowAgainBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                hintDialog.dismiss();
                Editor editor = preferences.edit();
                editor.putBoolean(dontShowAgainKey, true);
                editor.commit();
            }
        });

        view.findViewById(R.id.okkBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        hintDialog = dBuilder.create();

    }

    @Override
    protected void onDestroy() {
        // Frees the working bitmaps when the activity is destroyed.
        recycleBitmap(bitmap);
        recycleBitmap(cachedBitmap);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reports every touch as handled.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view handles are reported as consumed by the activity.
        return true;
    }


}
