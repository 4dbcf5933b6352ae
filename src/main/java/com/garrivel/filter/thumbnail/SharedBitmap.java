/*
 * Single process-wide holder that passes one bitmap between screens. setBitmap stores a mutable
 * ARGB_8888 copy and recycles the previous one. takeBitmap returns a copy and then recycles and
 * clears the stored bitmap, so each stored bitmap can be taken once.
 */
package com.garrivel.filter.thumbnail;

import android.graphics.Bitmap;

public class SharedBitmap {

	public static SharedBitmap instance;
	private Bitmap bitmap;

	public static SharedBitmap getInstance() {
		if (instance == null) {
			instance = new SharedBitmap();
		}
		return instance;
	}

	public void setBitmap(Bitmap bitmap) {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		// The caller's bitmap is copied, not kept, so only the held copy is recycled here.
		this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	public boolean isEmpty() {
		return this.bitmap == null;
	}

	public Bitmap takeBitmap() {
		// Returns null when the holder is empty or was already taken.
		if (this.bitmap == null || this.bitmap.isRecycled()) {
			return null;
		}
		Bitmap result = this.bitmap.copy(this.bitmap.getConfig(), true);
		this.bitmap.recycle();
		this.bitmap = null;
		return result;
	}
}
