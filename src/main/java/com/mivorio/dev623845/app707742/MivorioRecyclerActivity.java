/*
 * Builds the launcher grid. The base onCreate calls setContentLayout, which inflates the layout
 * and gives the recycler a two-column grid manager and a TileAdapter over getActivityClasses().
 * Each bind turns an entry into a component of this package and labels the tile with that
 * activity's manifest label. A tap sends an explicit intent for that component through
 * IntentLauncher.
 */
package com.mivorio.dev623845.app707742;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the launcher: a grid with one tile per entry of getActivityClasses(), labelled with
 * that activity's manifest label; a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	protected DetachingRecyclerView recyclerView;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.recycler_main);
		recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
		// The 2 is only the starting column count handed to the layout manager.
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		recyclerView.setAdapter(new TileAdapter(getActivityClasses()));
	}

	private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] classNames;

		TileAdapter(String[] classNames) {
			this.classNames = classNames;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			return new RecyclerView.ViewHolder(view) { };
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Entries are class names relative to the package. For example, Gallery115022 becomes
			// com.mivorio.dev623845.app707742.Gallery115022, so an entry in a subpackage must
			// carry its own dot path.
			final ComponentName component = new ComponentName(getPackageName(),
					getPackageName() + "." + classNames[position]);
			CharSequence label = classNames[position];
			try {
				// If the manifest lists no such activity, the lookup throws, and the entry text
				// set above stays as the label.
				label = getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager());
			} catch (PackageManager.NameNotFoundException e) {
				// the entry's name stands in for the label
			}
			((TextView) holder.itemView).setText(label);
			// A new listener is set on every bind, so a recycled tile opens the component of the
			// entry it now shows, not the one it showed before.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
				}
			});
		}

		@Override
		public int getItemCount() {
			// One tile per array entry; an empty array gives an empty grid.
			return classNames.length;
		}
	}
}
