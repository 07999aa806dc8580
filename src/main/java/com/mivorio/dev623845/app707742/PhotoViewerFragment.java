/*
 * Shows one photo page. newInstance packs the asset path, title, caption and caption flag into the
 * arguments, and onCreateView builds the page from them: it loads the photo from the app's assets
 * through Glide, sets the texts and shows or hides the caption panel. setCaptionVisible writes the
 * flag back into the arguments so that a view rebuilt later matches. It touches the live panel
 * only while a view exists, and onDestroyView clears the panel reference to keep that check true.
 */
package com.mivorio.dev623845.app707742;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, with a caption panel holding its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String PHOTO_PATH = "photo_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captions_visible";

	private View captionPanel;

	public static PhotoViewerFragment newInstance(String photoPath, String title, String caption,
			boolean captionsVisible, SettingsStore settings) {
		// Values go into the arguments, which the framework keeps and restores when it rebuilds
		// the fragment through the no-argument constructor.
		Bundle arguments = new Bundle();
		arguments.putString(PHOTO_PATH, photoPath);
		arguments.putString(TITLE, title);
		arguments.putString(CAPTION, caption);
		arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		Glide.with(this).load(Uri.parse("file:///android_asset/" + arguments.getString(PHOTO_PATH))).into(photo);
		// A long-press on the photo opens the activity's context menu.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// GONE rather than INVISIBLE, so a hidden panel takes no layout space.
		captionPanel.setVisibility(arguments.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		captionPanel = null;
	}

	/**
	 * Shows or hides the caption panel, now and for a view made later.
	 *
	 * @param animate true for the page in view, where the change fades.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Saved first, so the choice holds even when no view exists or the panel already matches.
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		int visibility = visible ? View.VISIBLE : View.GONE;
		// With no view, or a panel already in the wanted state, there is nothing to change, and no
		// fade replays on a repeated call.
		if (captionPanel == null || captionPanel.getVisibility() == visibility) {
			return;
		}
		if (animate) {
			// Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, over the platform's
			// short animation time.
			Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionPanel.startAnimation(fade);
		}
		captionPanel.setVisibility(visibility);
	}
}
