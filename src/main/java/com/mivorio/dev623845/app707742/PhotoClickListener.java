package com.mivorio.dev623845.app707742;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {
	void onPhotoClick(int position);
}
