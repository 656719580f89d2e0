/*
 * Lets the user edit the counter's options, kept in the default SharedPreferences: increment step,
 * screen, sound, vibrate, left-hand and theme. onCreate opens the preferences and one editor
 * shared by the whole activity, then initUI copies the stored values into the widgets. Save writes
 * the widgets back through that editor and commits them. Cancel, Save and Back each start the
 * Count activity and finish this one.
 */
package com.obvetro.count;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

public class Settings extends Activity implements View.OnClickListener {

	Button btSave, btCancel;
	RadioGroup rgTheme;
	EditText etInc;
	CheckBox cbScreen, cbSound, cbVibrate, cbHand;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = prefs.edit();

        // Keeps the soft keyboard closed when the screen opens, even though etInc can take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    		
		initUI();
		

	}

	private void initUI() {
		btSave    = (Button)findViewById(R.id.btSave);
		btCancel  = (Button)findViewById(R.id.btCancel);
		btSave.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		rgTheme   = (RadioGroup)findViewById(R.id.rgThemes);
		etInc     = (EditText)findViewById(R.id.etInc);
		// Shows 1 when no "inc" has been saved yet.
		etInc.setText(String.valueOf(prefs.getInt("inc", 1)));
		cbScreen  = (CheckBox)findViewById(R.id.cbScreen);
		cbSound   = (CheckBox)findViewById(R.id.cbSound);
		cbVibrate = (CheckBox)findViewById(R.id.cbVibrate);
		cbHand    = (CheckBox)findViewById(R.id.cbHand);
		cbScreen.setChecked(prefs.getBoolean("screen", false));
		cbSound.setChecked(prefs.getBoolean("sound", true));
		cbVibrate.setChecked(prefs.getBoolean("vibrate", true));
		cbHand.setChecked(prefs.getBoolean("leftHand", false));
		// Stored values 0, 1 and 2 select rb1, rb2 and rb3; any other value leaves the radio group
		// unchanged.
		int theme = prefs.getInt("gui", 0);
		switch (theme) {
		case 0:
			rgTheme.check(R.id.rb1);
			break;

		case 1:
			rgTheme.check(R.id.rb2);
			break;

		case 2:
			rgTheme.check(R.id.rb3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCancel:
			Intent intent = new Intent(Settings.this, Count.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btSave:
			editor.putBoolean("screen", cbScreen.isChecked());
			editor.putBoolean("sound", cbSound.isChecked());
			editor.putBoolean("vibrate", cbVibrate.isChecked());
			editor.putBoolean("leftHand", cbHand.isChecked());
			try {
				// A signed entry such as "-2" parses and is stored as it is.
				editor.putInt("inc", Integer.parseInt(etInc.getText().toString()));
			} catch (NumberFormatException e) {
				// empty or invalid input keeps the stored increment
			}
			// If no button is checked, the id is -1, so the default branch leaves "gui" unchanged.
			int checkedButton = rgTheme.getCheckedRadioButtonId();
			switch (checkedButton) {
			case R.id.rb1:
				editor.putInt("gui", 0);
				break;

			case R.id.rb2:
				editor.putInt("gui", 1);
				break;

			case R.id.rb3:
				editor.putInt("gui", 2);
				break;

			default:
				break;
			}
			// commit writes synchronously, so the new values are stored before Count is started.
			editor.commit();
			intent = new Intent(Settings.this, Count.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back skips the commit, so edits that were not saved are dropped.
		Intent intent = new Intent(Settings.this, Count.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
	
}
