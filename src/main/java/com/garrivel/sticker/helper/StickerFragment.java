/*
 * Builds a horizontal strip of 90×60 dp thumbnails, one for each template of every category in
 * StickerFragment.categories, in list order. Glide loads each thumbnail from the files-dir cache
 * when the template is there, and otherwise straight from EditorActivity.storageReference. A tap
 * goes through placeTemplate: a cached file is placed at once, otherwise it is downloaded into the
 * cache path and placed on success. placeImage decodes the file and hands an ImageView to
 * StickerLayoutHolder.place. The strip shows the static list as it stands when the view is
 * created.
 */
package com.garrivel.sticker.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.garrivel.p.activity.EditorActivity;
import com.garrivel.p.stickers.StickerLayoutHolder;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.photoappszone.boysmakeup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stickers panel of the editor, showing every template of the sticker list. A tap places the
 * template on the sticker layer, where it can be dragged; a template not in the files-dir cache is
 * downloaded into it first.
 */
public class StickerFragment extends Fragment {
    /** The sticker list, filled by EditorActivity.parseItemsJson. */
    public static final List<StickerCategory> categories = new ArrayList<StickerCategory>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
        scrollView.setBackgroundColor(Color.DKGRAY);
        LinearLayout row = new LinearLayout(getActivity());
        scrollView.addView(row);
        // The dp sizes are turned into pixels once, so every thumbnail gets the same width and
        // height.
        int width = ViewUtils.dpToPx(getActivity(), 90);
        int height = ViewUtils.dpToPx(getActivity(), 60);
        for (StickerCategory category : categories) {
            for (final String template : category.getTemplates()) {
                ImageView imageView = new ImageView(getActivity());
                row.addView(imageView, new LinearLayout.LayoutParams(width, height));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        placeTemplate(template);
                    }
                });
                // The thumbnail uses the same cache name as the tap, so a template already
                // downloaded by a tap loads from its file the next time the panel is built.
                File file = cacheFile(template);
                if (file.isFile()) {
                    Glide.with(getActivity().getApplicationContext()).load(file)
                            .placeholder(R.mipmap.icon).into(imageView);
                } else {
                    Glide.with(getActivity().getApplicationContext()).using(new FirebaseImageLoader())
                            .load(EditorActivity.storageReference.child(template))
                            .placeholder(R.mipmap.icon).into(imageView);
                }
            }
        }
        return scrollView;
    }

    /** The editor's cache name: the storage path without its slashes. */
    private File cacheFile(String template) {
        // For example, items/hair/h1.png is cached as itemshairh1.png; two paths that differ only
        // in their slashes share one file.
        return new File(getActivity().getFilesDir(), template.replace("/", ""));
    }

    private void placeTemplate(String template) {
        final File file = cacheFile(template);
        if (file.isFile()) {
            placeImage(file);
            return;
        }
        // getFile writes the download into the cache path. Only the success listener places it, so
        // a failed download places nothing from here.
        EditorActivity.storageReference.child(template).getFile(file)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                        placeImage(file);
                    }
                });
    }

    private void placeImage(File file) {
        // The download can finish after the fragment has left its activity; getActivity is then
        // null and nothing is placed.
        if (getActivity() == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            // A file that is no image is not kept, so the next tap downloads it again.
            file.delete();
            return;
        }
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(bitmap);
        StickerLayoutHolder.place(imageView);
    }
}
