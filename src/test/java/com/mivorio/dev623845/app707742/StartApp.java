/*
 * Launches the app's entry screen and reports on it. It asks the package manager for MAIN/LAUNCHER
 * activities in this package, takes the first match and builds that activity by class name through
 * Robolectric. It then walks the content view tree and prints every TextView's text, lists the
 * options-menu titles, and draws the decor view into an ARGB_8888 bitmap that is saved as a PNG.
 */
package com.mivorio.dev623845.app707742;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would, in Robolectric, its host here: prints what the first screen
 * shows and writes a picture of it to target/start-screen.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(application.getPackageName());
		// get(0) throws if no launcher activity is declared; if there are several, the first one
		// is used.
		ActivityInfo launcher = application.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
		launch.setClassName(launcher.packageName, launcher.name);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
				.setup().get();

		// Assumes an AppCompatActivity that has a support action bar; otherwise the cast or the
		// title call fails.
		System.out.println("Screen: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
		View content = activity.findViewById(android.R.id.content);
		printTexts(content);
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu item: " + menu.getItem(i).getTitle());
		}

		View window = activity.getWindow().getDecorView();
		// Sized from the decor view as laid out by setup(); a zero width or height makes
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// Relative path, resolved against the working directory; the target folder must already
		// exist.
		try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Picture: target/start-screen.png");
	}

	/**
	 * Depth-first: a Button is a TextView, so its label prints too, while views that are neither
	 * TextView nor ViewGroup print nothing.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView) {
			System.out.println("Shows: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
