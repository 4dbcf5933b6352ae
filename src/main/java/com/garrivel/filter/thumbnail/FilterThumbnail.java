/*
 * Selectable thumbnail tile that inflates an image-plus-label layout into itself, fills the image
 * from a resource, bitmap, drawable or asset path, and swaps its background between gray and a
 * selector drawable when selection changes.
 */
package com.garrivel.filter.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoappszone.boysmakeup.R;

import java.io.InputStream;

public class FilterThumbnail extends FrameLayout {

	private static final String TAG = FilterThumbnail.class.getName();
	private ImageView imageView;
	private TextView label;

	public FilterThumbnail(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.imageview_textview,
				FilterThumbnail.this, true);

		this.imageView = (ImageView) findViewById(R.id.imageview);
		this.label = (TextView) findViewById(R.id.textview);
		this.setBackgroundResource(R.drawable.btn_selector);
	}

	/**
	 * A failed open or decode is only logged and leaves the previous image; the label text is set
	 * either way.
	 */
	public void loadAsset(String resource, String name) {
		Bitmap bitmap;
		try {
			InputStream in = getContext().getAssets().open(resource);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			this.imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			Log.d(TAG, "setData: " + e.getMessage());
		}
		this.label.setText(name);
	}

	public void setData(int resId) {
		// GONE frees the label's space, while the Bitmap and Drawable overloads use INVISIBLE and
		// keep it.
		this.label.setVisibility(GONE);
		this.imageView.setImageResource(resId);
	}

	public void setData(Bitmap bitmap) {
		this.label.setVisibility(View.INVISIBLE);
		this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.imageView.setImageBitmap(bitmap);
	}

	public void setData(Drawable drawable) {
		this.label.setVisibility(View.INVISIBLE);
		this.imageView.setImageDrawable(drawable);
	}

	public void setData(String resource) {
		this.label.setVisibility(GONE);
		loadAsset(resource, "");
	}

	public void setName(String text) {
		// Makes the label visible again after any setData overload hid it.
		this.label.setVisibility(View.VISIBLE);
		this.label.setText(text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selected tiles get a flat gray background, and deselecting restores the selector
		// drawable from initView.
		if (selected) {
			setBackgroundColor(Color.GRAY);
		} else {
			setBackgroundResource(R.drawable.btn_selector);
		}
	}
}
