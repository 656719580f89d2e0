/*
 * Robolectric tests that start the app through Start.launch, which resolves the launcher intent to
 * an activity, and check Count through its views and through shadows of the vibrator, dialogs,
 * toasts and menu. Each test writes the default shared preferences it needs, such as "count",
 * "inc", "gui", "leftHand", "sound", "vibrate" or "screen", before launching, and afterwards reads
 * back what the activity stored there. The static helpers are also imported by CountWidgetTest and
 * SettingsTest, so changing them changes those tests too.
 */
package com.obvetro.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountTest {

	/**
	 * The same default preferences file that the assertions expect Count to use, so a value put
	 * here before launch is what the activity starts from.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
	 * the id was not found in the current layout.
	 */
	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Sends only a key-down event with no matching key-up, so the assertions that follow hold only
	 * if the activity acts on key down.
	 */
	static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** The root view of the activity's layout. */
	static View root(Activity activity) {
		// The content frame's first child is the top view of the layout the activity set, so its
		// background is the theme colour that the theme test checks.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Where a button stands in its row: the hand that the layout is for. */
	static int place(View button) {
		// For example, 0 when the add button is first in its row and 2 when it is third.
		return ((ViewGroup) button.getParent()).indexOfChild(button);
	}

	/**
	 * Duration in milliseconds of the last vibration requested; 0 means none was requested.
	 */
	static long vibrated(Activity activity) {
		return shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE))
				.getMilliseconds();
	}

	@Test
	public void launcherOpensCountWithStoredCount() throws Exception {
		// Seeding 7 rather than leaving the default shows that the number on screen comes from the
		// stored count.
		prefs().edit().putInt("count", 7).commit();
		Activity count = Start.launch();
		// The launcher entry resolves straight to Count, so every test that launches gets a Count.
		assertEquals(Count.class, count.getClass());
		assertEquals("7", text(count.findViewById(R.id.tvCount)));
	}

	@Test
	public void buttonsAndVolumeKeysCountWithSoundAndVibration() throws Exception {
		Count count = (Count) Start.launch();
		count.findViewById(R.id.btAdd).performClick();
		assertEquals("1", text(count.findViewById(R.id.tvCount)));
		// The count is already stored right after the click, not only when the activity pauses.
		assertEquals(1, prefs().getInt("count", 0));
		assertTrue(count.addSound.isPlaying());
		assertEquals(30, vibrated(count));
		// Each volume key moves the count by the default step of one: up gives 2, then down gives
		// 1.
		press(count, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(2, prefs().getInt("count", 0));
		press(count, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1, prefs().getInt("count", 0));
		count.findViewById(R.id.btSub).performClick();
		assertEquals("0", text(count.findViewById(R.id.tvCount)));
		assertTrue(count.subSound.isPlaying());
	}

	@Test
	public void stepOtherThanOneWithoutSoundOrVibration() throws Exception {
		// With "inc" at 5, one press of add moves 7 to 12.
		prefs().edit().putInt("count", 7).putInt("inc", 5).putBoolean("sound", false)
				.putBoolean("vibrate", false).commit();
		Count count = (Count) Start.launch();
		count.findViewById(R.id.btAdd).performClick();
		assertEquals(12, prefs().getInt("count", 0));
		assertFalse(count.addSound.isPlaying());
		assertEquals(0, vibrated(count));
	}

	@Test
	public void themesAndHandsPickLayoutAndFont() throws Exception {
		String[] fonts = { "fonts/roboto.ttf", "fonts/roboto_thin.ttf", "fonts/digital.ttf" };
		int[] backgrounds = { 0xFF1F2A36, 0xFFF4EEE2, 0xFF000000 };
		// Six cases, three themes by two hands. "gui" indexes fonts and backgrounds, and gui 2
		// splits the number over tv0 to tv4, so its font is read from tv0.
		for (int gui = 0; gui < 3; gui++)
			for (boolean left : new boolean[] { false, true }) {
				prefs().edit().putInt("gui", gui).putBoolean("leftHand", left).commit();
				Activity count = Start.launch();
				View number = count.findViewById(gui == 2 ? R.id.tv0 : R.id.tvCount);
				assertEquals(fonts[gui], shadowOf(((TextView) number).getTypeface())
						.getFontDescription().getFamilyName());
				assertEquals(backgrounds[gui],
						((ColorDrawable) root(count).getBackground()).getColor());
				// A left hand puts add first in its row, a right hand puts it third.
				assertEquals(left ? 0 : 2, place(count.findViewById(R.id.btAdd)));
			}
	}

	@Test
	public void digitalThemeSpreadsDigitsAndClampsNegative() throws Exception {
		prefs().edit().putInt("gui", 2).putInt("count", 4721).commit();
		Activity count = Start.launch();
		String shown = "";
		// Read from the highest digit down: 4721 shows as 0, 4, 7, 2, 1, with the unused place
		// showing 0.
		for (int id : new int[] { R.id.tv4, R.id.tv3, R.id.tv2, R.id.tv1, R.id.tv0 })
			shown += text(count.findViewById(id));
		assertEquals("04721", shown);
		prefs().edit().putInt("count", 0).commit();
		count = Start.launch();
		// Subtracting at 0 leaves 0 both on screen and in the store, so the count does not go
		// below zero here.
		count.findViewById(R.id.btSub).performClick();
		assertEquals("0", text(count.findViewById(R.id.tv0)));
		assertEquals(0, prefs().getInt("count", -1));
	}

	@Test
	public void resetKeepsPreviousCountAndCancelLeavesIt() throws Exception {
		prefs().edit().putInt("count", 7).commit();
		Activity count = Start.launch();
		count.findViewById(R.id.btReset).performClick();
		// Cancel closes the confirmation dialog without touching the count.
		ShadowDialog.getLatestDialog().findViewById(R.id.btCancel).performClick();
		assertEquals(7, prefs().getInt("count", 0));
		count.findViewById(R.id.btReset).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(count.getString(R.string.resettitle), text(dialog.findViewById(R.id.tvDTitle)));
		dialog.findViewById(R.id.btOK).performClick();
		// OK copies the old count into "prev" before setting "count" to 0.
		assertEquals(7, prefs().getInt("prev", 0));
		assertEquals(0, prefs().getInt("count", -1));
		assertEquals("0", text(count.findViewById(R.id.tvCount)));
	}

	@Test
	public void menuPreviousShowsPreviousCount() throws Exception {
		Activity count = Start.launch();
		shadowOf(count).clickMenuItem(R.id.previous);
		// With no "prev" stored yet, the dialog shows 0.
		assertEquals("0", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvDMessage)));
		// Written while Count is open and shown on the next menu click, so "prev" is read each
		// time the item is chosen.
		prefs().edit().putInt("prev", 9).commit();
		shadowOf(count).clickMenuItem(R.id.previous);
		assertEquals("9", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvDMessage)));
	}

	@Test
	public void screenSettingKeepsScreenOn() throws Exception {
		// Without the "screen" preference the keep-screen-on flag is clear.
		int flags = Start.launch().getWindow().getAttributes().flags;
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs().edit().putBoolean("screen", true).commit();
		flags = Start.launch().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void backKeyEndsSessionAndResumeThenCloses() throws Exception {
		Activity count = Start.launch();
		press(count, KeyEvent.KEYCODE_BACK);
		// Back first shows the interstitial's toast, then stores "run" as false and finishes.
		assertEquals("Ad (stand-in)", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("run", true));
		assertTrue(count.isFinishing());
		// A second Count created before "run" is false still finishes when it starts and resumes,
		// so the flag is checked on resume and not only on create.
		ActivityController<Count> other = Robolectric.buildActivity(Count.class).create();
		prefs().edit().putBoolean("run", false).commit();
		assertTrue(other.start().resume().get().isFinishing());
	}

	@Test
	public void menuMoreAppsShowsInterstitial() throws Exception {
		shadowOf(Start.launch()).clickMenuItem(R.id.moreapps);
		assertEquals("Ad (stand-in)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerIsLoadedIntoLlAdsAndDestroyed() throws Exception {
		// setup is used here in place of Start.launch, so the raw sounds must be registered by
		// hand.
		Start.addSounds();
		ActivityController<Count> controller = Robolectric.buildActivity(Count.class).setup();
		View banner = ((ViewGroup) controller.get().findViewById(R.id.llAds)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Destroying the activity must reach the banner, whose destroy makes it GONE.
		controller.pause().stop().destroy();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void menuAboutOpensAbout() throws Exception {
		Activity count = Start.launch();
		shadowOf(count).clickMenuItem(R.id.about);
		Intent started = shadowOf(count).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		// About is built from the intent the menu click started, so any extras it carries are
		// present as in the app.
		Activity about = Robolectric.buildActivity(About.class, started).setup().get();
		assertEquals(about.getString(R.string.about1), text(((ViewGroup) root(about)).getChildAt(0)));
	}
}
