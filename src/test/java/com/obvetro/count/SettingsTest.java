/*
 * Robolectric tests for the Settings screen, opened from Count's menu. Each move between the two
 * screens finishes the current activity and starts the other one, so openSettings and next take
 * the intent that was started and build the new activity from it. The tests check the values
 * Settings shows by default, that Save stores them and the next Count applies them, that Cancel
 * and back store nothing, and that an empty increment field keeps the stored step.
 */
package com.obvetro.count;

import static com.obvetro.count.CountTest.place;
import static com.obvetro.count.CountTest.prefs;
import static com.obvetro.count.CountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens Settings from Count's menu, as a user does. */
	static Activity openSettings(Activity count) {
		shadowOf(count).clickMenuItem(R.id.settings);
		Intent started = shadowOf(count).getNextStartedActivity();
		// Count finishes when Settings opens, so going back always needs a fresh Count.
		assertTrue(count.isFinishing());
		return Robolectric.buildActivity(Settings.class, started).setup().get();
	}

	/** Starts the activity that the given one started last, and checks that it is Count. */
	static Activity next(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Count.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return Robolectric.buildActivity(Count.class, started).setup().get();
	}

	@Test
	public void saveWritesSettingsAndCountShowsThem() throws Exception {
		Activity settings = openSettings(Start.launch());
		EditText inc = settings.findViewById(R.id.etInc);
		RadioGroup themes = settings.findViewById(R.id.rgThemes);
		// Defaults with nothing stored: a step of 1, the first theme, sound on and the right hand.
		assertEquals("1", inc.getText().toString());
		assertEquals(R.id.rb1, themes.getCheckedRadioButtonId());
		assertTrue(((CheckBox) settings.findViewById(R.id.cbSound)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.cbHand)).isChecked());
		inc.setText("5");
		// The third theme is the digital one, so the count is read later from tv0.
		themes.check(R.id.rb3);
		((CheckBox) settings.findViewById(R.id.cbHand)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.cbScreen)).setChecked(true);
		settings.findViewById(R.id.btSave).performClick();
		assertTrue(prefs().getBoolean("screen", false));
		Activity count = next(settings);
		View add = count.findViewById(R.id.btAdd);
		// The hand box that was ticked puts add first in its row.
		assertEquals(0, place(add));
		add.performClick();
		// Starting from 0, one press with the saved step of 5 shows 5.
		assertEquals("5", text(count.findViewById(R.id.tv0)));
	}

	@Test
	public void cancelAndBackChangeNothing() throws Exception {
		Activity settings = openSettings(Start.launch());
		((EditText) settings.findViewById(R.id.etInc)).setText("5");
		((RadioGroup) settings.findViewById(R.id.rgThemes)).check(R.id.rb2);
		settings.findViewById(R.id.btCancel).performClick();
		// The Count that Cancel started opens Settings again to test the back key.
		settings = openSettings(next(settings));
		((CheckBox) settings.findViewById(R.id.cbSound)).setChecked(false);
		settings.onBackPressed();
		next(settings);
		// Neither Cancel nor back writes any of these keys, not even the sound box that was
		// cleared.
		assertFalse(prefs().contains("inc") || prefs().contains("gui") || prefs().contains("sound"));
	}

	@Test
	public void emptyIncrementKeepsStoredOne() throws Exception {
		prefs().edit().putInt("inc", 3).commit();
		Activity settings = openSettings(Start.launch());
		((EditText) settings.findViewById(R.id.etInc)).setText("");
		settings.findViewById(R.id.btSave).performClick();
		assertEquals(3, prefs().getInt("inc", 0));
	}
}
