package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that lets go of its adapter whenever it leaves the window.
 */
public class DetachingRecyclerView extends RecyclerView {
	/**
	 * Constructor.
	 *
	 * @param context context.
	 */
	public DetachingRecyclerView(final Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context  context.
	 * @param attrs    attributes.
	 */
	public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor.
	 *
	 * @param context  context.
	 * @param attrs    attributes.
	 * @param defStyle style.
	 */
	public DetachingRecyclerView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView#
	 *      onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// With the adapter removed, its views no longer hold on to the detached view.
		swapAdapter(null, true);
	}
}
