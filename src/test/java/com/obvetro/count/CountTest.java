package com.obvetro.count;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountTest {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tvCount)).getText().toString();
	}

	@Test
	public void launcherOpensCountWithStoredCount() throws Exception {
		prefs().edit().putInt("count", 7).commit();
		Activity count = Start.launch();
		assertEquals(Count.class, count.getClass());
		assertEquals("7", shown(count));
	}

	@Test
	public void menuAboutOpensAbout() throws Exception {
		Activity count = Start.launch();
		shadowOf(count).clickMenuItem(R.id.about);
		Intent started = shadowOf(count).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(About.class, started).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals(about.getString(R.string.about1),
				((TextView) layout.getChildAt(0)).getText().toString());
	}
}
