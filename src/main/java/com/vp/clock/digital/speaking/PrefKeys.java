/*
 * Holds the string keys for stored settings, together with a set of boolean and int values kept
 * beside them. Every field is public, static and not final. Any class can read them directly, and
 * any class can also reassign them at runtime, which changes the value for all later readers in
 * the process.
 */
package com.vp.clock.digital.speaking;

public class PrefKeys {
	/**
	 * Key names are compared as exact strings, so renaming a key's value makes previously stored
	 * settings unreadable under the new key.
	 */
	public static String powerKey = "power";
	public static String beepEnabledKey = "checkboxEnableBeep";
	public static String previousVolumeKey = "VolLevelPrevious";
	public static String appVolumeKey = "VolLevelApp";
	public static String speakingEnabledKey = "checkboxEnableSpeaking";
	public static String profileEnabledKey = "checkboxEnableProfile";
	public static String testEnableKey = "testEnable";
	public static String timeFormatKey = "timeFormate12OR24";
	public static String colorOptionKey = "colorOption";
	public static String secondsKey = "seconds";
  public static String speakingOnTheWayKey = "isSpeakingOnTheWay";
	/**
	 * Nothing in this class links these values to the keys above. Each one starts at the literal
	 * given here until some other code assigns it.
	 */
	public static  boolean powerOn = false;
	public static  boolean defaultBeepEnabled = true;
	public static  boolean defaultSpeakingEnabled = true;
	public static  boolean defaultProfileEnabled = true;
	public static  boolean defaultTestEnabled = false;
	public static  int previousVolume = 0;
	public static  int appVolume = 0;
	public static  int timeFormat = 1;
	public static  boolean showSeconds = true;
	public static  int timeFormat12Hour = 0;
	public static  int defaultTimeFormat = 0;
	public static  int defaultColorOption = 0;
	public static  int defaultSeconds = 0;
	public static  boolean useBroadcastAlarm = false;
	public static  boolean flashScreenEnabled = true;
}
