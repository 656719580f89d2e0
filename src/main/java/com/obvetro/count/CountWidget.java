/*
 * Drives the home-screen widget as a broadcast receiver over the same "count" preference that the
 * Count screen uses. onUpdate draws the stored count on each widget instance. It wires the plus
 * and minus buttons to broadcasts back to this class and the widget body to opening Count.
 * onReceive handles those broadcasts by changing the stored count by "inc" and optionally playing
 * a sound, then redraws every instance. The fields are reloaded at the start of each call and
 * carry no state between broadcasts.
 */
package com.obvetro.count;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

public class CountWidget extends AppWidgetProvider {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int count;
	/**
	 * These action strings are how onReceive tells the two button taps apart.
	 */
	static final String ACTION_ADD = "Add";
	static final String ACTION_SUB = "Subtract";
	// Each tap makes its own player, which frees itself once its sound has played.
	static final MediaPlayer.OnCompletionListener RELEASE = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
		// Every instance gets the same views, since all of them show the one stored count.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			count = prefs.getInt("count", 0);
			int awID = appWidgetIds[i];
			RemoteViews v = new RemoteViews(context.getPackageName(),
					R.layout.widget);
			v.setTextViewText(R.id.tvWidget, String.valueOf(count));
			// Add button
			Intent intent = new Intent(context, CountWidget.class);
			intent.setAction(ACTION_ADD);
			// Both button intents use request code 0, but their different actions keep them
			// separate PendingIntents, so neither replaces the other.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, 0);
			v.setOnClickPendingIntent(R.id.btWidgetAdd, pendingIntent);
			// Subtract button
			Intent intent2 = new Intent(context, CountWidget.class);
			intent2.setAction(ACTION_SUB);
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context,
					0, intent2, 0);
			v.setOnClickPendingIntent(R.id.btWidgetSub, pendingIntent2);
			// Widget onClick intent
			Intent launchAppIntent = new Intent(context, Count.class);
			PendingIntent pendingWidgetIntent = PendingIntent.getActivity(
					context, 0, launchAppIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			v.setOnClickPendingIntent(R.id.ivClick, pendingWidgetIntent);
			// The count written back is the value just read, so this commit leaves it unchanged.
			editor.putInt("count", count);
			editor.commit();
			appWidgetManager.updateAppWidget(awID, v);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
			// For example, with a count of 5 and a step of 2, a plus tap stores 7 and a minus tap
			// stores 3; no lower bound applies here.
			if (intent.getAction().equals(ACTION_ADD)) {
				count = prefs.getInt("count", 0) + prefs.getInt("inc", 1);
				editor.putInt("count", count);
				editor.commit();
				if (prefs.getBoolean("sound", true) == true) {
					MediaPlayer addSound = MediaPlayer.create(context, R.raw.plus);
					if (addSound.isPlaying())
						addSound.pause();
					addSound.setOnCompletionListener(RELEASE);
					addSound.start();
				}
			} else if (intent.getAction().equals(ACTION_SUB)) {
				count = prefs.getInt("count", 0) - prefs.getInt("inc", 1);
				editor.putInt("count", count);
				editor.commit();
				if (prefs.getBoolean("sound", true) == true) {
					MediaPlayer subSound = MediaPlayer
							.create(context, R.raw.minus);
					if (subSound.isPlaying())
						subSound.pause();
					subSound.setOnCompletionListener(RELEASE);
					subSound.start();
				}
			}
			// Every instance is redrawn after any broadcast, including ones that are neither add
			// nor subtract; super.onReceive then also dispatches the standard widget broadcasts.
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisAppWidget = new ComponentName(
					context.getPackageName(), CountWidget.class.getName());
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(thisAppWidget);
			onUpdate(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
			// Any exception in the handling is logged and swallowed, and super.onReceive still
			// runs afterwards.
			Log.e("Error", String.valueOf(e));
		}
		super.onReceive(context, intent);
	}
}
