/*
 * Runs a full-screen counter that keeps its value in default shared preferences under "count", so
 * the home-screen widget and this screen read and write the same number. Buttons and the volume
 * keys go through addNumber and subNumber. These change the count by the stored step, redraw it,
 * commit it at once and give sound and vibration as the settings allow. onCreate must build the
 * layout with getGUI before initGUI looks up the buttons in it. The "run" flag is set on create
 * and cleared by the back key, which lets onResume close a screen left that way, and onPause
 * redraws the widgets with the latest count.
 */
package com.obvetro.count;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.List;

public class Count extends Activity implements View.OnClickListener {
	/**
	 * Both point at the default preferences, which hold the count, its step and every display and
	 * feedback setting; the one editor is reused for each commit.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	Vibrator vibrator;
	Button btReset, btAdd, btSub;
	/**
	 * mCount is the count on screen; inc is the step each add or subtract applies, read once in
	 * onCreate, so a step changed elsewhere takes effect only on the next create.
	 */
	int mCount, inc;
	/**
	 * tv0 to tv4 are found only for style 2 and stay null in the other styles, where tvCount alone
	 * shows the number.
	 */
	TextView tvCount, tv0, tv1, tv2, tv3, tv4;
	/**
	 * One player per sound is made in onCreate, replayed on each press and released in onDestroy.
	 */
	MediaPlayer addSound, subSound;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = prefs.edit();
		mCount = prefs.getInt("count", 0);
		inc = prefs.getInt("inc", 1);
		// Marking the session as running keeps onResume from finishing the screen straight after
		// creation.
		editor.putBoolean("run", true);
		editor.commit();
		subSound = MediaPlayer.create(this, R.raw.minus);
		addSound = MediaPlayer.create(this, R.raw.plus);
		// getGUI must come first, because initGUI finds the buttons in the layout it sets and
		// setCount needs the views it binds.
		getGUI();
		initGUI();
		keepScreenOn();
		AppBrain.init(this);
	}

	@Override
	protected void onResume() {
		// A session ended through the back key is not resumed. The screen closes instead of
		// showing a stale count. Otherwise the count is read again, since the widget may have
		// changed it.
		if (prefs.getBoolean("run", false) == false) {
			finish();
		} else {
			retrieveNumber();
			setCount();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Before the screen is left, the widget instances are redrawn so they show the count this
		// screen last committed.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		ComponentName thisAppWidget = new ComponentName(getPackageName(),
				"CountWidget");
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		List<AppWidgetProviderInfo> awProviders = appWidgetManager
				.getInstalledProviders();
		// Each installed provider whose package name ends in "count" has its instances passed to a
		// fresh CountWidget, whose onUpdate reads the stored count itself; nothing here is sent by
		// broadcast.
		for (AppWidgetProviderInfo i : awProviders)
			if (i.provider.getPackageName().endsWith("count")) {
				int[] awIDs = appWidgetManager.getAppWidgetIds(i.provider);
				CountWidget widget = new CountWidget();
				widget.onUpdate(this, appWidgetManager, awIDs);
			}
		super.onPause();
	}

	public void getGUI() { // Retrieve and setup the GUI
		// "gui" picks one of three styles, 0 to 2, and "leftHand" picks between the r and l
		// layouts, which share view IDs; getGUI runs only from onCreate, so a changed style shows
		// only in a newly created activity.
		int guiId = prefs.getInt("gui", 0);
		boolean leftHand = prefs.getBoolean("leftHand", false);
		if (leftHand == false) {
			switch (guiId) {
			case 0:
				setContentView(R.layout.r1);
				tvCount = (TextView) findViewById(R.id.tvCount);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"fonts/roboto.ttf");
				tvCount.setTypeface(tf);
				tvCount.setText(String.valueOf(mCount));
				break;
			case 1:
				setContentView(R.layout.r2);
				tvCount = (TextView) findViewById(R.id.tvCount);
				Typeface tf2 = Typeface.createFromAsset(getAssets(),
						"fonts/roboto_thin.ttf");
				tvCount.setTypeface(tf2);
				tvCount.setText(String.valueOf(mCount));
				break;
			case 2:
				setContentView(R.layout.r3);
				tvCount = (TextView) findViewById(R.id.tvCount);
				Typeface tf3 = Typeface.createFromAsset(getAssets(),
						"fonts/digital.ttf");
				tv0 = (TextView) findViewById(R.id.tv0);
				tv1 = (TextView) findViewById(R.id.tv1);
				tv2 = (TextView) findViewById(R.id.tv2);
				tv3 = (TextView) findViewById(R.id.tv3);
				tv4 = (TextView) findViewById(R.id.tv4);
				tv0.setTypeface(tf3);
				tv1.setTypeface(tf3);
				tv2.setTypeface(tf3);
				tv3.setTypeface(tf3);
				tv4.setTypeface(tf3);
				// Style 2 has no single number view to fill, so setCount spreads the digits over
				// tv0 to tv4.
				setCount();
				break;
			}
		} 	 else {
			switch (guiId) {
			case 0:
				setContentView(R.layout.l1);
				tvCount = (TextView) findViewById(R.id.tvCount);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"fonts/roboto.ttf");
				tvCount.setTypeface(tf);
				tvCount.setText(String.valueOf(mCount));
				break;
			case 1:
				setContentView(R.layout.l2);
				tvCount = (TextView) findViewById(R.id.tvCount);
				Typeface tf2 = Typeface.createFromAsset(getAssets(),
						"fonts/roboto_thin.ttf");
				tvCount.setTypeface(tf2);
				tvCount.setText(String.valueOf(mCount));
				break;
			case 2:
				setContentView(R.layout.l3);
				tvCount = (TextView) findViewById(R.id.tvCount);
				Typeface tf3 = Typeface.createFromAsset(getAssets(),
						"fonts/digital.ttf");
				tv0 = (TextView) findViewById(R.id.tv0);
				tv1 = (TextView) findViewById(R.id.tv1);
				tv2 = (TextView) findViewById(R.id.tv2);
				tv3 = (TextView) findViewById(R.id.tv3);
				tv4 = (TextView) findViewById(R.id.tv4);
				tv0.setTypeface(tf3);
				tv1.setTypeface(tf3);
				tv2.setTypeface(tf3);
				tv3.setTypeface(tf3);
				tv4.setTypeface(tf3);
				setCount();
				break;
			}
		}
	}

	/**
	 * Style 2 puts the ones digit in tv0, the tens in tv1 and so on up to tv4. For example, 472
	 * gives tv0 "2", tv1 "7", tv2 "4", and "0" in tv3 and tv4. A count of 100000 or more shows its
	 * last five digits.
	 */
	private void setCount() {
		if (prefs.getInt("gui", 0) == 2) {
			String count = String.valueOf(mCount);
			// Style 2 cannot show a sign, so a zero or negative count shows as all zeros and
			// mCount itself is set to 0. For example, at 0 with a step of 1, subNumber makes -1,
			// this branch turns it back to 0, and 0 is what gets committed.
			if (mCount <= 0) {
				mCount = 0;
				tv0.setText("0");
				tv1.setText("0");
				tv2.setText("0");
				tv3.setText("0");
				tv4.setText("0");
			} else if (mCount < 10) {
				tv0.setText(count);
				tv1.setText("0");
				tv2.setText("0");
				tv3.setText("0");
				tv4.setText("0");
			} else if (mCount < 100) {
				// The substring indexes count from the end of the string, so tv0 always takes the
				// last character and tv1 the one before it.
				tv0.setText(count.substring(count.length() - 1, count.length()));
				tv1.setText(count.substring(count.length() - 2,
						count.length() - 1));
				tv2.setText("0");
				tv3.setText("0");
				tv4.setText("0");
			} else if (mCount < 1000) {
				tv0.setText(count.substring(count.length() - 1, count.length()));
				tv1.setText(count.substring(count.length() - 2,
						count.length() - 1));
				tv2.setText(count.substring(count.length() - 3,
						count.length() - 2));
				tv3.setText("0");
				tv4.setText("0");
			} else if (mCount < 10000) {
				tv0.setText(count.substring(count.length() - 1, count.length()));
				tv1.setText(count.substring(count.length() - 2,
						count.length() - 1));
				tv2.setText(count.substring(count.length() - 3,
						count.length() - 2));
				tv3.setText(count.substring(count.length() - 4,
						count.length() - 3));
				tv4.setText("0");
			} else {
				tv0.setText(count.substring(count.length() - 1, count.length()));
				tv1.setText(count.substring(count.length() - 2,
						count.length() - 1));
				tv2.setText(count.substring(count.length() - 3,
						count.length() - 2));
				tv3.setText(count.substring(count.length() - 4,
						count.length() - 3));
				tv4.setText(count.substring(count.length() - 5,
						count.length() - 4));
			}
		} else
			tvCount.setText(String.valueOf(mCount));
	}

	public void initGUI() {
		// The three buttons share this activity as their listener, and onClick tells them apart by
		// view ID.
		btReset = (Button) findViewById(R.id.btReset);
		btAdd = (Button) findViewById(R.id.btAdd);
		btSub = (Button) findViewById(R.id.btSub);
		btReset.setOnClickListener(this);
		btAdd.setOnClickListener(this);
		btSub.setOnClickListener(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Admob
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// The banner goes into the llAds container, which every layout that getGUI can set has to
		// provide.
		LinearLayout layout = (LinearLayout) findViewById(R.id.llAds);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	public void addNumber() {
		// The new value is committed at once rather than only in onPause, so the widget and
		// onResume read it right away.
		mCount += inc;
		setCount();
		editor.putInt("count", mCount);
		editor.commit();
		if (prefs.getBoolean("sound", true) == true) {
			// A press while the sound is still playing pauses the same player and starts it again
			// from the beginning, so no second player is created.
			if (addSound.isPlaying())
				addSound.pause();
			addSound.seekTo(0);
			addSound.start();
		}
		// The add and subtract vibration lasts 30 milliseconds, shorter than the 50 used when a
		// reset is asked for.
		if (prefs.getBoolean("vibrate", true) == true)
			vibrator.vibrate(30);
	}

	public void subNumber() {
		// Works like addNumber with the step taken away and the minus sound; outside style 2 the
		// count can go below zero.
		mCount -= inc;
		setCount();
		editor.putInt("count", mCount);
		editor.commit();
		if (prefs.getBoolean("sound", true) == true) {
			if (subSound.isPlaying())
				subSound.pause();
			subSound.seekTo(0);
			subSound.start();
		}
		if (prefs.getBoolean("vibrate", true) == true)
			vibrator.vibrate(30);
	}

	public void resetNumber() {
		// Vibrates for 50 milliseconds and asks before clearing; the button that clears the count
		// is the one set as negative.
		if (prefs.getBoolean("vibrate", true) == true)
			vibrator.vibrate(50);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.resettitle)
				.setMessage(R.string.resetmessage).setCancelable(false)
				.setNegativeButton(R.string.resetpos,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The old count is kept under "prev" for previousDialog and goes
								// out in the same commit as the new zero.
								editor.putInt("prev", mCount);
								mCount = 0;
								setCount();
								editor.putInt("count", mCount);
								editor.commit();
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.resetneg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void saveNumber() {
		editor.putInt("count", mCount);
		editor.commit();
	}

	/**
	 * Reloads mCount from storage, picking up any change the widget made while this screen was
	 * away.
	 */
	public void retrieveNumber() {
		mCount = prefs.getInt("count", 0);
	}

	private void keepScreenOn() {
		Window window = getWindow();
		// The keep-screen-on flag is only ever added, and only when the activity is created.
		boolean on = prefs.getBoolean("screen", false);
		if (on)
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("Event", event.toString());
		// Returning true for the volume keys consumes them, so they change the count instead of
		// the volume.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			subNumber();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			addNumber();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back may show an interstitial ad, then clears "run" so onResume finishes the screen
			// if it is resumed, and closes it.
			AppBrain.getAds().maybeShowInterstitial(this);
			editor.putBoolean("run", false);
			editor.commit();
			finish();
			return true;
		}
		// Other keys return false without calling the superclass handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the three counter buttons are handled; the reset button opens resetDialog rather
		// than the AlertDialog of resetNumber.
		switch (v.getId()) {
		case R.id.btAdd:
			addNumber();
			break;
		case R.id.btSub:
			subNumber();
			break;
		case R.id.btReset:
			resetDialog();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.settings:
			// The counter closes when settings open; since getGUI runs only in onCreate, new
			// display settings apply once this activity is created again.
			Intent iSettings = new Intent(this, Settings.class);
			startActivity(iSettings);
			finish();
			break;
		case R.id.previous:
			previousDialog();
			break;
		case R.id.moreapps:
			// The more-apps item always requests the AppBrain interstitial, while back only may
			// show one.
			AppBrain.getAds().showInterstitial(this);
			break;
		case R.id.about:
			Intent iAbout = new Intent(this, About.class);
			startActivity(iAbout);
			break;
		}
		return true;
	}

	public void resetDialog() {
		// Performs the same reset as resetNumber, but in the custom message layout with its own
		// title, cancel and OK views.
		final Dialog dialog = new Dialog(this, R.style.dialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message);
		TextView title = (TextView) dialog.findViewById(R.id.tvDTitle);
		TextView message = (TextView) dialog.findViewById(R.id.tvDMessage);
		Button btCancel = (Button) dialog.findViewById(R.id.btCancel);
		Button btSubmit = (Button) dialog.findViewById(R.id.btOK);
		title.setText(getResources().getText(R.string.resettitle));
		message.setText(getResources().getText(R.string.resetmessage));
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in resetNumber, "prev" keeps the old count and is saved in the same commit as
				// the zero.
				editor.putInt("prev", mCount);
				mCount = 0;
				setCount();
				editor.putInt("count", mCount);
				editor.commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void previousDialog() {
		// Shows the count saved under "prev" by the last reset, or 0 if none was made, with a
		// single close button.
		final Dialog dialog = new Dialog(this, R.style.dialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message2);
		TextView title = (TextView) dialog.findViewById(R.id.tvDTitle);
		TextView message = (TextView) dialog.findViewById(R.id.tvDMessage);
		Button btSubmit = (Button) dialog.findViewById(R.id.btOK);
		btSubmit.setText(getResources().getText(R.string.prevOK));
		title.setText(getResources().getText(R.string.prevcount));
		message.setText(String.valueOf(prefs.getInt("prev", 0)));
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void previousDialogOld() {
		// Shows the same "prev" value in a standard AlertDialog with fixed English text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Previous Count!")
				.setMessage(String.valueOf(prefs.getInt("prev", 0)))
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Frees the banner and both sounds before the activity goes away.
		adView.destroy();
		addSound.release();
		subSound.release();
		super.onDestroy();
	}
}
