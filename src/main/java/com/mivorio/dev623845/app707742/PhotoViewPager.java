package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that remembers the page asked for until the pager reports it selected.
 */
public class PhotoViewPager extends ViewPager {
	/** The page setCurrentItem asked for; the activity clears it when the page is selected. */
	Integer pendingSelection;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		pendingSelection = item;
		super.setCurrentItem(item, smoothScroll);
	}
}
