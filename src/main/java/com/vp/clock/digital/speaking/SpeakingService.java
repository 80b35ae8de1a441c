/*
 * Announces the hour aloud when the service is started, then stops itself. onStartCommand loads
 * the preferences into a static field and, if power is enabled, announceHour checks the per-hour
 * selection, the minute, a once-per-hour flag and the ringer mode. When it proceeds, it takes a
 * wake lock, saves and sets the music volume, builds the phrase, optionally plays a beep, and
 * creates a TextToSpeech engine whose onInit speaks the phrase. The saved volume is restored when
 * speech ends, fails or times out after two minutes, and also when the service is started at
 * minute two.
 */
package com.vp.clock.digital.speaking;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.vp.clock.digital.speaking.paid.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * The class implements both the init and the utterance callbacks, so the engine created in
 * startSpeech reports back to this same instance.
 */
public class SpeakingService extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private PowerManager.WakeLock wakeLock;
	private String logTag = "SpeakingService";
	private TextToSpeech tts;
	/**
	 * Phrase set by buildSpeechText and read by onInit once the engine is ready.
	 */
	private String speechText;
	private String separator = " O CLOCK ";
	/**
	 * Static and assigned in onStartCommand; every method that reads it depends on that assignment
	 * having run first.
	 */
	private static SharedPreferences preferences;
	/**
	 * Music volume captured before the announcement changes it.
	 */
	private int previousVolume = 0;
	private Handler handler;
	/**
	 * Time snapshot taken on each announceHour call; buildSpeechText returns early while it is
	 * null.
	 */
	private TimeAnnouncer hourCalendar = null;

	private void announceHour(Context context) {

		hourCalendar = new TimeAnnouncer(0, 1);
		int hourIndex = hourCalendar.getHourOfDay().value;
		// Per-hour opt-out: a missing key counts as selected, so any hour never configured is
		// announced.
		boolean defaultSelection = preferences.getBoolean("clockList" + hourIndex, true);
		DebugLog.logError(logTag, "====> hourIndex : " + hourIndex);
		DebugLog.logError(logTag, "====> hourIndex defaultSelection : " + defaultSelection);
		if (defaultSelection == false) {
			DebugLog.logInfo(logTag, "<<<::::No need to Speak " + hourIndex + " Hour that is not selected by user::::>>>");
		} else {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			boolean isTestModeEnable = sharedPref.getBoolean(PrefKeys.testEnableKey, PrefKeys.defaultTestEnabled);
			DebugLog.logInfo(logTag, ":::::::::: Test Enable Value::::::::::" + isTestModeEnable);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Debug test mode clears the once-per-hour flag, so the check below always passes.
			if (isTestModeEnable && DebugLog.debugEnabled) {
				editor.putBoolean(PrefKeys.speakingOnTheWayKey, false);
				editor.commit();
			}
			// Normally the hour is spoken only at minute zero and only while the flag is unset.
			// The flag is set first, so a second start within the same minute stays silent.
			if ((isTestModeEnable && DebugLog.debugEnabled) || (hourCalendar.getMinute().value == 0 && !sharedPref.getBoolean(PrefKeys.speakingOnTheWayKey, false))) {

				editor.putBoolean(PrefKeys.speakingOnTheWayKey, true);
				editor.commit();

				// GET RINGER MODE//
				boolean isIgnoreProfile = sharedPref.getBoolean(PrefKeys.profileEnabledKey, PrefKeys.defaultProfileEnabled);
				// When the profile is not ignored, the ringer mode decides. Silent or vibrate
				// leaves this false and skips speaking, while normal mode lets the announcement go
				// ahead.
				if (isIgnoreProfile == false) {
					AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					switch (am.getRingerMode()) {
						case AudioManager.RINGER_MODE_SILENT:
						case AudioManager.RINGER_MODE_VIBRATE:
							DebugLog.logInfo(logTag, "Silent mode");
							DebugLog.logInfo(logTag, "Vibrate mode");
							isIgnoreProfile = false;
							break;
						case AudioManager.RINGER_MODE_NORMAL:
							DebugLog.logInfo(logTag, "Normal mode");
							isIgnoreProfile = true;
							break;
					}
				}
				DebugLog.logInfo(logTag, ":::::::::isIgnoreProfile:" + isIgnoreProfile);
				if (isIgnoreProfile) {
					try {
						PowerManager pm = (PowerManager) context
								.getSystemService(Context.POWER_SERVICE);
						wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
								"Music");
						// The two-minute timeout matches the fallback delay in onInit, so the lock
						// is released even if speech never completes.
						wakeLock.acquire(120000);
					} catch (Exception e) {
						e.printStackTrace();
					}

					AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					previousVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The volume is saved in preferences so that a later call or a later service
					// start can restore it, not only this instance.
					editor.putInt(PrefKeys.previousVolumeKey, previousVolume);
					editor.commit();

					// Set Volume
					int appVolume = sharedPref.getInt(PrefKeys.appVolumeKey, -1);
					// A value of -1 means no app volume was set, and the music volume is then left
					// as it is.
					if (appVolume != -1) {
						// The volume is not forced while headphones or a Bluetooth output are
						// connected.
						if (!isExternalAudioOutput()) {
							am.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPref.getInt(PrefKeys.appVolumeKey, -1), 0);
						}
						DebugLog.logError(logTag, "=== previousVolumeLevel " + previousVolume);
					}

					buildSpeechText(context);


				}
			} else if (hourCalendar.getMinute().value == 10) {
				// This branch is reached only when the minute-zero check fails. At minute ten the
				// flag is cleared, so the next hour's minute-zero start can speak again.
				editor.putBoolean(PrefKeys.speakingOnTheWayKey, false);
				editor.commit();
			} else if (hourCalendar.getMinute().value == 2) {
				// A start at minute two puts the saved volume back, using zero if none was saved.
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (!isExternalAudioOutput()) {
					am.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							sharedPref.getInt(PrefKeys.previousVolumeKey, 0), 0);
				}
			}

		}
	}

	/**
	 * Below API 23 this uses the legacy wired-headset and A2DP queries. From API 23 on, it scans
	 * the output devices and returns true at the first wired headphone, wired headset, A2DP or SCO
	 * device.
	 */
	private boolean isExternalAudioOutput() {
		AudioManager am;
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			result = am.isWiredHeadsetOn() || am.isBluetoothA2dpOn();
		} else {
			for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
				if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
						|| device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
						|| device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
						|| device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
					return true;
				}
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.logError(logTag, "==== SpeakingService : onCreate ======");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.logError(logTag, "==== SpeakingService : onStartCommand ======");
		// Must be set before announceHour runs, because announceHour reads this static field.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isPowerEnabled = preferences.getBoolean(PrefKeys.powerKey, true);
		DebugLog.logError(logTag, "==== SpeakingService : isPowerEnabled : " + isPowerEnabled);
		if (isPowerEnabled) {
			announceHour(this);
		}

		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.logError(logTag, "==== SpeakingService : onDestroy ======");
		finishService();
	}

	/**
	 * Restores the music volume, stops the engine and stops the service. It is reached from
	 * onDestroy, the utterance listener, the two-minute timeout and a failed engine init.
	 */
	private void finishService() {
		DebugLog.logError(logTag, "=======serviceFinished==========");
		try {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (!isExternalAudioOutput()) {
				// Falls back to the current volume when nothing was saved, which leaves the level
				// unchanged. FLAG_PLAY_SOUND plays the feedback tone.
				am.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						preferences
								.getInt(PrefKeys.previousVolumeKey,
										am.getStreamVolume(AudioManager.STREAM_MUSIC)),
						AudioManager.FLAG_PLAY_SOUND);
			}

			// tts stays null when speech was disabled or the speech step was never reached.
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			this.stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(logTag, "Exception : " + e.toString());
		}

	}

	/**
	 * Chooses the phrase by the saved time format. For example, in 24-hour mode at hour 18,
	 * speechText becomes "18 O CLOCK ". In 12-hour mode, hour of day 12 gives "12 O CLOCK "
	 * followed by the am/pm text. Hour zero, in either mode, speaks the day of month, month name
	 * and weekday instead and opens the flash screen.
	 */
	private void buildSpeechText(Context context) {

		DebugLog.logError(logTag, "==== SpeakingService : buildUpdate ======");
		if (hourCalendar == null) {
			return;
		}
		int timeFormatId = preferences.getInt(PrefKeys.timeFormatKey, PrefKeys.timeFormat12Hour);
		if (timeFormatId == PrefKeys.timeFormat12Hour) {
			// Hour of day zero takes the date branch below.
			if (hourCalendar.getHourOfDay().value != 0) {

				if (hourCalendar.getHourOfDay().value == 12) {
					speechText = "12" + separator
							+ hourCalendar.getAmpm().text;
				} else {
					speechText = hourCalendar.getHour().value
							+ separator
							+ hourCalendar.getAmpm().text;

				}
			} else {

				speechText = ", Mid Night, " + hourCalendar.getDayOfMonth().text + ", "
						+ hourCalendar.monthName(1, hourCalendar.getMonth().value) + ", "
						+ hourCalendar.dayName(1, hourCalendar.getDayOfWeek().value);

				// The flash screen is started before the beep or the speech begins.
				openFlashScreen(context);

			}
		} else {
			if (hourCalendar.getHourOfDay().value != 0) {
				speechText = hourCalendar.getHourOfDay().value
						+ separator;
			} else {

				speechText = ", Mid Night, " + hourCalendar.getDayOfMonth().text + ", "
						+ hourCalendar.monthName(1, hourCalendar.getMonth().value) + ", "
						+ hourCalendar.dayName(1, hourCalendar.getDayOfWeek().value);

				openFlashScreen(context);

			}
		}


		DebugLog.logInfo(logTag, "::::>Calendar Text : " + hourCalendar.toString());
		DebugLog.logInfo(logTag, "::::>Speaking Text : " + speechText);
		playBeepThenSpeak(context);

	}

	/**
	 * Speech starts only after the beep completes, so the two never overlap.
	 */
	private void playBeepThenSpeak(final Context context) {

		boolean isBeepEnable = preferences.getBoolean(
				PrefKeys.beepEnabledKey, PrefKeys.defaultBeepEnabled);
		DebugLog.logInfo(logTag, "<<<:::::isBeepEnable:" + isBeepEnable
				+ "::::>>>");
		if (isBeepEnable) {

			MediaPlayer mp = MediaPlayer.create(context, R.raw.two_beep);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					DebugLog.logInfo(logTag,
							"<<<:::::Playing Beep Sound: BEEP::::>>>");
					if (DebugLog.debugEnabled)
						Toast.makeText(context,
								"<<<:::::Playing Beep Sound: BEEP::::>>>",
								Toast.LENGTH_SHORT).show();
				}
			});

			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					DebugLog.logError(logTag, " Playing Beep Completion ");
					// The player is released before the hand-off, since this completion is its
					// only use.
					mp.release();
					startSpeech(context, previousVolume);
				}
			});

			// Keeps the CPU awake while the beep plays.
			mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			mp.start();

		} else {
			startSpeech(context, previousVolume);
		}
	}

	private void openFlashScreen(Context context) {
		if (PrefKeys.flashScreenEnabled) {
			Intent flashScreenIntent = new Intent(context, FlashFloatingScreen.class);
			// This flag is required when starting an activity from a service context, which has no
			// task of its own.
			flashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(flashScreenIntent);
		}
	}

	@SuppressLint("NewApi")
	public void startSpeech(final Context context, int previousVolumeLevel) {
		boolean isSpeakingEnable = preferences.getBoolean(
				PrefKeys.speakingEnabledKey, PrefKeys.defaultSpeakingEnabled);

		DebugLog.logInfo(logTag, "<<<::::isSpeakEnable:" + isSpeakingEnable + "::::>>>");

		// With speech off, the saved volume is put back at once and the service stops. Otherwise,
		// onInit continues once the engine is ready.
		if (!isSpeakingEnable) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (!isExternalAudioOutput()) {
				am.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						preferences.getInt(PrefKeys.previousVolumeKey, 0), 0);
			}
			SpeakingService.this.stopSelf();
		} else {
			// Engine start is asynchronous, and nothing is spoken until onInit runs.
			tts = new TextToSpeech(context, SpeakingService.this);

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setOnUtteranceCompletedListener(SpeakingService.this);
			// The utterance id set below is what makes these listeners receive callbacks.
			tts.setOnUtteranceProgressListener(progressListener);
			tts.setLanguage(Locale.ENGLISH);
			DebugLog.logError(logTag, "Lang : " + Arrays.toString(Locale.getAvailableLocales()));
			if (DebugLog.debugEnabled)
				Toast.makeText(SpeakingService.this, "<<<::::Speaking:" + speechText + "::::>>>", Toast.LENGTH_SHORT).show();
			DebugLog.logInfo(logTag, "<<<::::Speaking:" + speechText + "::::>>>" + "Build.VERSION.RELEASE : " + Build.VERSION.RELEASE);
			// API 21 added the Bundle-based speak; older versions pass the same stream and id in a
			// HashMap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Bundle bundle = new Bundle();

				bundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
				bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "FINISHED PLAYING");

				// QUEUE_FLUSH drops anything still queued on the engine before this phrase plays.
				tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, bundle, null);
			} else {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
				param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "FINISHED PLAYING");
				tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, param);
			}
			handler = new Handler();
			// Fallback that finishes the service after two minutes even if no completion callback
			// arrives.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					DebugLog.logError(logTag, "====> Handler Running..");
					finishService();
				}
			}, 120 * 1000);
		} else {
			// A failed engine init restores the volume and stops without speaking.
			finishService();
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		DebugLog.logError(logTag, "====onUtteranceCompleted==" + utteranceId);
		// This only stops the service; the volume restore then runs through onDestroy.
		SpeakingService.this.stopSelf();
	}

	@SuppressLint("NewApi")
	private UtteranceProgressListener progressListener = new UtteranceProgressListener() {
		@Override
		public void onDone(String utteranceId) {
			// Success and error both restore the volume and stop the service.
			finishService();
		}

		@Override
		public void onError(String utteranceId) {
			finishService();
		}

		@Override
		public void onStart(String utteranceId) {
		}
	};
}
