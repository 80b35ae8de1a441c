/*
 * Builds and drives the settings screen of the speaking clock, keeping every control in step with
 * the app's default SharedPreferences. onCreateView binds the views, registers a receiver for time
 * ticks and app update actions, and calls refreshUi. refreshUi also runs on resume, on each
 * received broadcast and after a format or color change. It reads stored values into the controls,
 * reattaches listeners that write changes back with commit, updates the preview time and date, and
 * ends by broadcasting a widget update. The receiver registered in onCreateView is removed again
 * in onDestroyView.
 */
package com.vp.clock.digital.speaking;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.vp.clock.digital.speaking.paid.R;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

    private static String logTag = "Settings";
    /**
     * Shared by all instances and filled once by the static block at the end; onCreateView
     * registers timeReceiver with it, so every listed action reruns refreshUi.
     */
    private static final IntentFilter updateFilter = new IntentFilter();

    /**
     * One flag per hour of the day, index 0 to 23, mirroring the keys clockList0 to clockList23;
     * it is refilled from preferences each time the hours dialog opens and handed to it as the
     * checked state.
     */
    private boolean[] clockList = new boolean[24];
    private CheckBox checkboxEnableBeep;
    private CheckBox checkboxEnableProfile;
    private CheckBox checkboxEnableSpeaking;

    private CheckBox testEnable;
    private RadioGroup colorOption;
    private CardView adsCardView;

    private TextView date;
    private TextView version;
    private CardView rateUsCardView;
    private TextView email;
    private TextView emailMessage;

    private LinearLayout debugConsole;
    /**
     * Package name, empty until showVersion succeeds; the rate-us handler passes it on, and
     * onCreateView calls showVersion before that card can be tapped.
     */
    private String APP_PNAME = "";

    private Button enableSpeakingHours;
    private EditText evSeconds;
    private RadioGroup timeFormate;
    private TextView time;
    private TextView ampm;
    private ToggleButton powerToggleBtn;
    /**
     * Default shared preferences of the activity; the listeners that call PreferenceManager
     * directly write to this same store.
     */
    private SharedPreferences sharedPreferences;

    private Singleton singleton;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    // Refreshes the screen on clock ticks and setting changes
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUi();
        }
    };

    /**
     * Shows the installed version name and records the package name. If the lookup throws,
     * APP_PNAME is left unchanged and the error is logged even while debug output is off.
     */
    private void showVersion(TextView versionView) {
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            APP_PNAME = getActivity().getApplicationContext().getPackageName();
            String versionName = pInfo.versionName;
            versionView.setText("Version : " + versionName);
            DebugLog.logError(logTag, "Version : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DebugLog.logErrorUnconditional(logTag, "error(checkAppVersion):" + e.toString());
        }
    }

    /**
     * Shows the stored power flag, default on, in green when on and red when off. When on, the
     * value is written back so the key exists in storage even if it was only defaulted. The
     * listener then commits every change synchronously, so later reads see it at once.
     */
    private void setupPowerToggle() {
        boolean powerEnabled = this.sharedPreferences.getBoolean(PrefKeys.powerKey, true);
        powerToggleBtn.setChecked(powerEnabled);

        if (powerEnabled) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PrefKeys.powerKey, powerEnabled);
            editor.commit();
            powerToggleBtn.setTextColor(Color.GREEN);
        }else{
            powerToggleBtn.setTextColor(Color.RED);
        }

        powerToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerToggleBtn.setTextColor(isChecked ? Color.GREEN : Color.RED);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(PrefKeys.powerKey, isChecked);
                editor.commit();
            }
        });
    }



    /**
     * Tries the store app's own URI scheme first; if starting that activity throws, for example
     * because no installed app handles the scheme, the same listing opens as a web page.
     */
    private void openStoreListing() {
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.vp.clock.digital.speaking.paid"));
            startActivity(storeIntent);
        } catch (Exception e) {
            Intent storeIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vp.clock.digital.speaking.paid"));
            startActivity(storeIntent2);
        }
    }


    /**
     * Opens a multi-choice list of the 24 hours. selectedClockList collects the hours that are
     * checked; OK writes exactly those to preferences, and Cancel changes nothing.
     */
    private void showSpeakingHoursDialog() {
        final ArrayList<Integer> selectedClockList = new ArrayList<>();
        int i = 0;
        CharSequence[] clockNames12 = {"12 o'clock AM", " 1 o'clock AM", " 2 o'clock AM", " 3 o'clock AM", " 4 o'clock AM", " 5 o'clock AM", " 6 o'clock AM", " 7 o'clock AM", " 8 o'clock AM", " 9 o'clock AM", "10 o'clock AM", "11 o'clock AM", "12 o'clock PM", " 1 o'clock PM", " 2 o'clock PM", " 3 o'clock PM", " 4 o'clock PM", " 5 o'clock PM", " 6 o'clock PM", " 7 o'clock PM", " 8 o'clock PM", " 9 o'clock PM", "10 o'clock PM", "11 o'clock PM"};
        CharSequence[] clockNames24 = {" 0 o'clock AM", " 1 o'clock AM", " 2 o'clock AM", " 3 o'clock AM", " 4 o'clock AM", " 5 o'clock AM", " 6 o'clock AM", " 7 o'clock AM", " 8 o'clock AM", " 9 o'clock AM", "10 o'clock AM", "11 o'clock AM", "12 o'clock PM", "13 o'clock PM", "14 o'clock PM", "15 o'clock PM", "16 o'clock PM", "17 o'clock PM", "18 o'clock PM", "19 o'clock PM", "20 o'clock PM", "21 o'clock PM", "22 o'clock PM", "23 o'clock PM"};

        while (i < this.clockList.length) {
            // Reading with a default of true and writing the value back creates any missing key,
            // so hours never stored start out selected and storage matches what the dialog shows.
            boolean value = this.sharedPreferences.getBoolean("clockList" + i, true);
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putBoolean("clockList" + i, value);
            editor.commit();
            this.clockList[i] = value;
            // Example: if only the keys for hours 3 and 4 are stored false, the list starts with
            // every index from 0 to 23 except 3 and 4.
            if (value) {
                selectedClockList.add(Integer.valueOf(i));
            }
            i++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select hours of the day to speak & beep");
        int timeFormat = this.sharedPreferences.getInt(PrefKeys.timeFormatKey, PrefKeys.defaultTimeFormat);
        // Any stored format other than the default swaps in the 0 to 23 labels. The indices stay
        // the same, so index 13 is labelled 1 PM in one list and 13 in the other.
        if (timeFormat != PrefKeys.defaultTimeFormat) {
            clockNames12 = clockNames24;
        }
        builder.setMultiChoiceItems(clockNames12, this.clockList, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Integer.valueOf makes remove take the object overload; passing a plain int would
                // remove by list position instead. contains guards against removing an hour that
                // was never added.
                if (isChecked) {
                    selectedClockList.add(Integer.valueOf(which));
                } else if (selectedClockList.contains(Integer.valueOf(which))) {
                    selectedClockList.remove(Integer.valueOf(which));
                }
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clear every hour, then store only the selected ones
                for (int i = 0; i < clockList.length; i++) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("clockList" + i, false);
                    editor.commit();
                }
                // Example: with hours 8 and 20 selected, all 24 keys are first set false, then
                // clockList8 and clockList20 are set true.
                for (int j = 0; j < selectedClockList.size(); j++) {
                    int hour = selectedClockList.get(j);
                    SharedPreferences.Editor editor2 = sharedPreferences.edit();
                    editor2.putBoolean("clockList" + hour, true);
                    editor2.commit();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Writes to the same default preferences as the sharedPreferences field; the toast appears
     * only while debug output is on.
     */
    private void saveSeconds(int seconds) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putInt(PrefKeys.secondsKey, seconds);
        editor.commit();
        DebugLog.showToast(getActivity(), "Saving time : " + seconds);
    }

    /**
     * Value for the seconds field, or the PrefKeys default when none is stored.
     */
    private int loadSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(PrefKeys.secondsKey, PrefKeys.defaultSeconds);
    }


    /**
     * Reloads every control from preferences. It runs from onCreateView, onResume, timeReceiver
     * and both radio listeners, so it must stay repeatable: each call replaces the click and
     * change listeners rather than adding to them.
     */
    private void refreshUi() {
        if(DebugLog.debugEnabled){
            debugConsole.setVisibility(View.VISIBLE);
        }else{
            debugConsole.setVisibility(View.GONE);
        }
        showVersion(this.version);
        boolean beepEnable = this.sharedPreferences.getBoolean(PrefKeys.beepEnabledKey, PrefKeys.defaultBeepEnabled);
        boolean speakingEnable = this.sharedPreferences.getBoolean(PrefKeys.speakingEnabledKey, PrefKeys.defaultSpeakingEnabled);
        boolean profileEnable = this.sharedPreferences.getBoolean(PrefKeys.profileEnabledKey, PrefKeys.defaultProfileEnabled);
        boolean testEnabled = this.sharedPreferences.getBoolean(PrefKeys.testEnableKey, PrefKeys.defaultTestEnabled);
        DebugLog.logErrorDefault("::::timeFormate12OR24::: " + this.sharedPreferences.getInt(PrefKeys.timeFormatKey, PrefKeys.defaultTimeFormat));
        int timeFormatOption = this.sharedPreferences.getInt(PrefKeys.timeFormatKey, PrefKeys.defaultTimeFormat);
        int colorOptionIndex = this.sharedPreferences.getInt(PrefKeys.colorOptionKey, PrefKeys.defaultColorOption);
        // The stored ints are used as child positions in the radio groups, so the first child must
        // be the 0 option and the second the 1 option, matching what the listeners below write.
        RadioButton radioButton = (RadioButton) this.timeFormate.getChildAt(timeFormatOption);
        RadioButton radioButton2 = (RadioButton) this.colorOption.getChildAt(colorOptionIndex);
        this.timeFormate.check(radioButton.getId());
        this.colorOption.check(radioButton2.getId());
        // The four checkboxes share one pattern: show the stored flag, then on each click commit
        // the box's new state under its own key.
        this.checkboxEnableBeep.setChecked(beepEnable);
        this.checkboxEnableBeep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                editor.putBoolean(PrefKeys.beepEnabledKey, ((CheckBox) v).isChecked());
                editor.commit();
            }
        });


        this.checkboxEnableSpeaking.setChecked(speakingEnable);
        this.checkboxEnableSpeaking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                editor.putBoolean(PrefKeys.speakingEnabledKey, ((CheckBox) v).isChecked());

                editor.commit();
            }
        });

        this.checkboxEnableProfile.setChecked(profileEnable);
        this.checkboxEnableProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                editor.putBoolean(PrefKeys.profileEnabledKey, ((CheckBox) v).isChecked());

                editor.commit();
            }
        });

        this.testEnable.setChecked(testEnabled);
        this.testEnable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                editor.putBoolean(PrefKeys.testEnableKey, ((CheckBox) v).isChecked());

                editor.commit();
            }
        });

        // Maps the 12-hour button to 0 and any other button to 1, then reruns refreshUi so the
        // preview switches format at once.
        this.timeFormate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group,int which) {
                int timeFormat;

                if (group.getCheckedRadioButtonId() == R.id.timeFormate12H) {
                    timeFormat = 0;
                } else {
                    timeFormat = 1;
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PrefKeys.timeFormatKey, timeFormat);
                editor.commit();
                DebugLog.logErrorDefault("::::timeFormate12OR24::: " + prefs.getInt(PrefKeys.timeFormatKey, PrefKeys.defaultTimeFormat));
                refreshUi();
            }
        });

        // Same pattern as the time format: the white button stores 0 and any other button stores
        // 1.
        this.colorOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group,int which) {
                int colorOption;

                if (group.getCheckedRadioButtonId() == R.id.colorOptionWhite) {
                    colorOption = 0;
                } else {
                    colorOption = 1;
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PrefKeys.colorOptionKey, colorOption);
                editor.commit();
                DebugLog.logErrorDefault("::::colorOtion::: " + prefs.getInt(PrefKeys.colorOptionKey, PrefKeys.defaultColorOption));
                refreshUi();
            }
        });

        // Preview clock: the default format shows the AM/PM label and uses getHour, while any
        // other format hides the label and uses getHourOfDay.
        TimeAnnouncer timeAnnouncer = new TimeAnnouncer(1, 1);
        if (this.sharedPreferences.getInt(PrefKeys.timeFormatKey, PrefKeys.defaultTimeFormat) == PrefKeys.defaultTimeFormat) {
            this.ampm.setVisibility(View.VISIBLE);
            this.time.setText(timeAnnouncer.getHour().text + ":" + timeAnnouncer.getMinute().text);
        } else {
            this.ampm.setVisibility(View.GONE);
            this.time.setText(timeAnnouncer.getHourOfDay().text + ":" + timeAnnouncer.getMinute().text);
        }
        this.date.setText(timeAnnouncer.getDayOfWeek().text + ", " + timeAnnouncer.getDayOfMonth().text + " " + timeAnnouncer.getMonth().text + " " + timeAnnouncer.getYear().text);
        this.ampm.setText(timeAnnouncer.getAmpm().text);

        // Because refreshUi runs on every minute tick, these steps, including the widget
        // broadcast, repeat each minute while the receiver is registered.
        setupVolumeSeekBar();
        setupPowerToggle();
        forceWidgetUpdate();
    }

    /**
     * -1 means no app volume has been stored yet. In that case the current music volume is
     * used as the starting value and saved.
     */
    private void setupVolumeSeekBar() {
        // Any exception in this block is printed and otherwise ignored, so a failure here does not
        // stop the rest of refreshUi.
        try {
            if (this.sharedPreferences.getInt(PrefKeys.appVolumeKey, -1) == -1) {
                int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                this.volumeSeekbar.setProgress(volume);
                SharedPreferences.Editor editor = SettingsFragment.this.sharedPreferences.edit();
                editor.putInt(PrefKeys.appVolumeKey, volume);
                editor.commit();
            } else {
                this.volumeSeekbar.setProgress(this.sharedPreferences.getInt(PrefKeys.appVolumeKey, -1));
            }
            this.volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Saves only when the user releases the thumb, so dragging does not write to
                // preferences at every step; onProgressChanged only logs.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    DebugLog.logError(SettingsFragment.logTag, "onStopTrackingTouch: progress : " + seekBar.getProgress());
                    SharedPreferences.Editor editor = SettingsFragment.this.sharedPreferences.edit();
                    editor.putInt(PrefKeys.appVolumeKey, seekBar.getProgress());
                    editor.commit();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    DebugLog.logError(SettingsFragment.logTag, "onProgressChanged: progress " + progress);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends APPWIDGET_UPDATE directly to ClockWidgetProvider with the ids of all its placed
     * widgets, so they redraw with the new settings; an empty id array is still sent.
     */
    private void forceWidgetUpdate() {
        Intent updateIntent = new Intent(getActivity(), ClockWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getActivity().getApplication()).getAppWidgetIds(new ComponentName(getActivity().getApplication(), ClockWidgetProvider.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        getActivity().sendBroadcast(updateIntent);
        DebugLog.logInfo(logTag, "::::>Force to update appwidget");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registerReceiver in onCreateView. Unregistering a receiver that is not registered
        // throws, so the two calls must stay paired.
        getActivity().unregisterReceiver(timeReceiver);
    }

    /**
     * Reloads the controls when the screen returns, picking up any changes stored while it was
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    /**
     * Order matters here: sharedPreferences is set before anything reads it, and every view field
     * is bound before the final refreshUi, which dereferences them all.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.logInfo(logTag, "onCreateView");
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Paired with unregisterReceiver in onDestroyView; the receiver reruns refreshUi for every
        // action in updateFilter.
        getActivity().registerReceiver(this.timeReceiver, updateFilter);
        // The cast requires the app's Application object to be a Singleton; it supplies the email
        // and rating helpers used below.
        this.singleton = (Singleton) getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.settings, container, false);
        this.debugConsole = view.findViewById(R.id.dbgConsole);

        this.powerToggleBtn = view.findViewById(R.id.powerToggleBtn);


        this.enableSpeakingHours = view.findViewById(R.id.changeSpeakingHours);

        this.enableSpeakingHours.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSpeakingHoursDialog();
            }
        });
        this.time = view.findViewById(R.id.time);
        this.ampm = view.findViewById(R.id.ampm);
        this.date = view.findViewById(R.id.date);
        this.version = view.findViewById(R.id.version);
        // Run here as well as in refreshUi so APP_PNAME is already set before the rate-us card can
        // be tapped.
        showVersion(this.version);
        this.email = view.findViewById(R.id.email);
        this.email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap builds a new dialog, and emailMessage is rebound to its field, so the
                // OK handler reads the text typed into this dialog.
                final Dialog dialog = new Dialog(SettingsFragment.this.getActivity());
                dialog.setContentView(R.layout.sendmail);
                dialog.setTitle("");
                emailMessage = dialog.findViewById(R.id.emailMessage);
                emailMessage.setText("");
                dialog.findViewById(R.id.dialogButtonOK).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The typed message is trimmed before sending, and it is passed on even
                        // when empty.
                        singleton.sendEmail(SettingsFragment.this.getActivity(), "developer@mail.example", "Speaking clock", "" + SettingsFragment.this.emailMessage.getText().toString().trim());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        this.rateUsCardView = view.findViewById(R.id.card_view_rateus);
        this.adsCardView = view.findViewById(R.id.card_view_adsFree);
        this.adsCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingsFragment.this.openStoreListing();
            }
        });

        // The ads-free card's visibility is decided once, when the view is built, from the
        // Singleton flag.
        if(Singleton.showAdsFreeCard){
          this.adsCardView.setVisibility(View.VISIBLE);
        }else{
          this.adsCardView.setVisibility(View.GONE);
        }

        this.rateUsCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                singleton.rateApp(SettingsFragment.this.getActivity(), SettingsFragment.this.APP_PNAME);
            }
        });
        this.timeFormate = view.findViewById(R.id.timeFormate);
        this.colorOption = view.findViewById(R.id.colorOption);
        this.checkboxEnableBeep = view.findViewById(R.id.checkboxEnableBeep);
        this.checkboxEnableSpeaking = view.findViewById(R.id.checkboxEnableSpeaking);
        this.checkboxEnableProfile = view.findViewById(R.id.checkboxEnableProfile);
        this.testEnable = view.findViewById(R.id.testEnable);


        evSeconds = view.findViewById(R.id.sec);
        evSeconds.setText("" + loadSeconds());
        evSeconds.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                // Blank text is skipped, so clearing the field keeps the last saved value; every
                // other edit that parses is saved at once, so typing 30 saves 3 and then 30.
                if (!editable.toString().trim().equalsIgnoreCase("")) {
                    try {
                        saveSeconds(Integer.parseInt(editable.toString().trim()));
                    } catch (NumberFormatException e) {
                        // A number too large for an int is ignored like empty text.
                    }
                }
            }
        });
        volumeSeekbar = view.findViewById(R.id.volumeSeekbar);
        this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // setupVolumeSeekBar reads the same music stream. This keeps the seek bar range matching
        // the stored volume scale.
        this.volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // First fill of all controls; it must follow every findViewById above because refreshUi
        // uses those fields.
        refreshUi();

        return view;
    }

    static {
        // Minute ticks and changes to the system clock or time zone refresh the preview; the three
        // app-defined actions also trigger a refresh whenever they are broadcast.
        updateFilter.addAction(Intent.ACTION_TIME_TICK);
        updateFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        updateFilter.addAction(Intent.ACTION_TIME_CHANGED);
        updateFilter.addAction("com.clock.digital.clock.action.UPDATE");
        updateFilter.addAction("com.clock.digital.clock.action.UPDATE_SETTING");
        updateFilter.addAction("com.clock.digital.clock.action.CHANGE_SETTING");
    }
}
