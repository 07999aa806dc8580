package com.mivorio.dev623845.app707742;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a decoded asset into the view that asked for it, unless the view has since been recycled
 * for another asset.
 */
public class ImageLoadCallback {
	private final ImageView imageView;
	private final String assetPath;

	public ImageLoadCallback(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	/**
	 * Called on the main thread with the decoded asset.
	 */
	public void onImageLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
