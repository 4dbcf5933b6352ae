/*
 * Replacement for the image cropper library's screen, written for this build: it shows the image
 * and its Crop button writes the image, scaled down to the requested size, to the cache dir.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("Not an image: " + getIntent().getData());
            }
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CropImageView imageView = new CropImageView(this);
        String scaleType = getIntent().getStringExtra(CropImage.EXTRA_SCALE_TYPE);
        imageView.setScaleType(ImageView.ScaleType.valueOf(
                scaleType != null ? scaleType : CropImageView.ScaleType.CENTER_INSIDE.name()));
        imageView.setImageBitmap(image);
        root.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(crop);
        setContentView(root);
    }

    private void crop() {
        Intent intent = getIntent();
        int width = intent.getIntExtra(CropImage.EXTRA_WIDTH, image.getWidth());
        int height = intent.getIntExtra(CropImage.EXTRA_HEIGHT, image.getHeight());
        Bitmap cropped = image;
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            int w = Math.min(image.getWidth(), image.getHeight() * width / height);
            int h = Math.min(image.getHeight(), image.getWidth() * height / width);
            // With a fixed ratio the crop is always the largest centred area of that ratio,
            // whereas the library lets the user move and size the crop window; e.g. a 400x300
            // image with 100x100 requested gives w=300, h=300, starting at x=50, y=0.
            cropped = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
        }
        // Scale is capped at 1, so a crop smaller than the requested size is never enlarged.
        float scale = Math.min(1f, Math.min((float) width / cropped.getWidth(), (float) height / cropped.getHeight()));
        cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        try {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
