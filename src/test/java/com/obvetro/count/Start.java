package com.obvetro.count;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app under Robolectric as its launcher does: mvn test -Dtest=Start
 * Not part of the test suite. Prints the count on the screen and saves target/count.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The host's part: tells Robolectric's media player about the app's raw sounds. */
	static void addSounds() {
		// Robolectric's media player needs info for each source it opens: 80 ms long, no
		// preparation delay.
		for (int id : new int[] { R.raw.plus, R.raw.minus })
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.obvetro.count/" + id),
					new ShadowMediaPlayer.MediaInfo(80, 0));
	}

	/** Starts the activity that the launcher intent resolves to. */
	static Activity launch() throws Exception {
		addSounds();
		Application app = RuntimeEnvironment.getApplication();
		// Resolved through the manifest's launcher filter, so the test opens whatever activity is
		// declared there.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		// Made explicit, as a launcher sends it.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println(activity.getClass().getSimpleName() + " shows the count "
				+ ((TextView) activity.findViewById(R.id.tvCount)).getText());
		View screen = activity.getWindow().getDecorView();
		// Needs NATIVE graphics mode to draw real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory, which is the project root under mvn.
		File png = new File("target/count.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}
}
