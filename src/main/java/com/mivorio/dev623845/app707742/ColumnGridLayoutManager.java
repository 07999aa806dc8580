package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that re-picks its column count when attached, for large screens only, from
 * the RecyclerView's actual width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Held weakly so the manager does not keep a detached RecyclerView alive; it is null until
	 * attached and reset to null on detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	/**
	 * Mirrors the last value passed to setSpanCount, so it is the starting point for the next
	 * recalculation.
	 */
	protected int spanCount;

	/**
	 * Constructor.
	 *
	 * @param context context.
	 * @param initialSpanCount initial number of columns.
	 */
	public ColumnGridLayoutManager(Context context, int initialSpanCount) {
		super(context, initialSpanCount);
	}

	/**
	 * Picks the column count whose column width comes closest to the screen width
	 * divided by the given count. If the view has not been laid out yet, the count
	 * is recalculated once the layout pass has happened.
	 *
	 * @param initialSpanCount requested number of columns.
	 * @return the number of columns to use.
	 */
	protected final int calculateSpanCount(final int initialSpanCount) {
		final RecyclerView recyclerView = recyclerViewRef.get();

		if (recyclerView != null) {
			// A width of 0 means no layout pass yet, so the listener repeats the calculation once
			// a width exists.
			if (recyclerView.getWidth() == 0) {
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));

				return initialSpanCount;
			}

			final Context context = recyclerView.getContext();

			if (DisplayUtils.isLargeScreen(context)) {
				// Example: screen 1200, rv 800, initial 3 gives ideal 400; widths 800, 400, 266
				// come closest at 400, so 2 is picked.
				final int  rvWidth   = recyclerView.getWidth(),
						screenWidth  = DisplayUtils.getScreenWidth(context),
						idealWidth   = screenWidth / initialSpanCount;
				int spanCount = initialSpanCount;
				int offset    = 1 - initialSpanCount;

				int  lastChange = Integer.MAX_VALUE, curChange,
						curWidth;

				// Tries the counts from 1 up to initialSpanCount + 8 at most.
				while (offset < 9) {
					curWidth  = rvWidth / (initialSpanCount + offset);
					curChange = Math.abs(curWidth - idealWidth);

					// Equal differences neither replace the best count nor stop the search, so the
					// smaller count wins ties.
					if (curChange < lastChange) {
						lastChange = curChange;
						spanCount  = initialSpanCount + offset;
					} else if (curChange > lastChange) {
						break;
					}

					offset++;
				}

				return spanCount;
			}
		}

		return initialSpanCount;
	}

	@Override
	public void onAttachedToWindow(final RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<>(view);

		// The view is stored first, because calculateSpanCount reads it through recyclerViewRef.
		setSpanCount(calculateSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView view,
			final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);

		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(final int spanCount) {
		// Keeps the field in step with the superclass so every later calculation starts from the
		// current count.
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	/**
	 * One-shot listener that removes itself on the first global layout, then recalculates the
	 * count.
	 */
	protected final class SpanCountListener
			implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountListener(final RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// Before Jelly Bean only removeGlobalOnLayoutListener exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().
						removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			((GridLayoutManager) recyclerView.getLayoutManager()).
						setSpanCount(calculateSpanCount(spanCount));
		}
	}
}
