/*
 * Replacement for an image loader under an obfuscated name, written for this build: it hands the
 * file on to Glide 3.7.0 with the application context.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class e_2 {
    private final Context context;
    private String path;

    private e_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The loader. */
    public static e_2 a(Context context) {
        return new e_2(context);
    }

    /** The request for the file at this path. */
    public e_2 a(String path) {
        this.path = path;
        return this;
    }

    /** Loads the file into the view. */
    public void a(ImageView view) {
        Glide.with(context).load(new File(path)).into(view);
    }
}
