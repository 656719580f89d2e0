/*
 * Robolectric tests for the CountWidget home-screen widget, with ShadowAppWidgetManager acting as
 * the host. Before each test, install stores a count of 7 and puts two instances of the widget on
 * the home screen. click presses a view inside one instance and then idles the main looper so that
 * whatever the click queued has run before the asserts. The tests check that both instances show
 * the shared "count" preference, that the body opens Count, that Count and the widget keep one
 * count between them, and what happens to the widget's media player.
 */
package com.obvetro.count;

import static com.obvetro.count.CountTest.prefs;
import static com.obvetro.count.CountTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class CountWidgetTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
	int[] widgets;

	/** The host's part: puts two instances of the widget on the home screen. */
	@Before
	public void install() {
		// Registering the sounds lets the shadow media player prepare and start them.
		Start.addSounds();
		prefs().edit().putInt("count", 7).commit();
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, CountWidget.class);
		home.addInstalledProvider(info);
		// widgets holds the two instance ids that the tests click and read.
		widgets = home.createWidgets(CountWidget.class, R.layout.widget, 2);
	}

	void click(int widget, int id) {
		home.getViewFor(widget).findViewById(id).performClick();
		// Without idling, the stored count and the redrawn views would not yet reflect the click.
		ShadowLooper.idleMainLooper();
	}

	String shown(int widget) {
		return text(home.getViewFor(widget).findViewById(R.id.tvWidget));
	}

	@Test
	public void plusAndMinusChangeCountOnEveryInstance() {
		assertEquals("7", shown(widgets[1]));
		prefs().edit().putInt("inc", 5).commit();
		click(widgets[0], R.id.btWidgetAdd);
		assertEquals(12, prefs().getInt("count", 0));
		// A click on instance 0 also redraws instance 1, since both show the one stored count: 7
		// plus 5 gives 12.
		assertEquals("12", shown(widgets[1]));
		click(widgets[1], R.id.btWidgetSub);
		assertEquals("7", shown(widgets[0]));
	}

	@Test
	public void bodyOpensCount() {
		click(widgets[0], R.id.ivClick);
		assertEquals(Count.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countRedrawsWidgetOnPauseAndShowsWidgetsCountOnResume() {
		ActivityController<Count> count = Robolectric.buildActivity(Count.class).setup();
		count.get().findViewById(R.id.btAdd).performClick();
		count.pause();
		// Count adds 7 to 8, and pausing it redraws the widget to 8.
		assertEquals("8", shown(widgets[0]));
		click(widgets[0], R.id.btWidgetAdd);
		count.resume();
		// The widget's add makes 9, and Count shows it after resume.
		assertEquals("9", text(count.get().findViewById(R.id.tvCount)));
		count.get().findViewById(R.id.btAdd).performClick();
		// The next add in Count stores 10, so Count goes on from the widget's value and not from
		// the 8 it held before.
		assertEquals(10, prefs().getInt("count", 0));
	}

	@Test
	public void widgetSoundIsReleasedWhenDoneAndNotMadeWhenOff() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of each media player created from here on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		click(widgets[0], R.id.btWidgetAdd);
		assertEquals(State.STARTED, players.get(0).getState());
		// Idling for a second lets the 80 ms sound finish, after which the player is in the END
		// state, that is, released.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(State.END, players.get(0).getState());
		prefs().edit().putBoolean("sound", false).commit();
		click(widgets[0], R.id.btWidgetSub);
		// With sound off, a click creates no second player.
		assertEquals(1, players.size());
	}
}
