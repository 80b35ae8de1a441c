package com.vp.clock.digital.speaking;

/**
 * Preference key names and the in-memory values tied to them. The fields are static and non-final,
 * so every caller in the process shares and can change them.
 */
public class PrefKeys {
	public static String powerKey = "power";
	public static String beepEnabledKey = "checkboxEnableBeep";
	public static String previousVolumeKey = "VolLevelPrevious";
	public static String appVolumeKey = "VolLevelApp";
	public static String speakingEnabledKey = "checkboxEnableSpeaking";
	public static String profileEnabledKey = "checkboxEnableProfile";
	public static String testEnableKey = "testEnable";
	/**
	 * The key text is what gets looked up, so editing it stops any earlier saved value from being
	 * found.
	 */
	public static String timeFormatKey = "timeFormate12OR24";
	public static String colorOptionKey = "colorOption";
	public static String secondsKey = "seconds";
  public static String speakingOnTheWayKey = "isSpeakingOnTheWay";
	public static  boolean powerOn = false;
	public static  boolean beepEnabled = true;
	public static  boolean speakingEnabled = true;
	public static  boolean profileEnabled = true;
	public static  boolean testEnabled = false;
	public static  int previousVolume = 0;
	public static  int appVolume = 0;
	public static  int timeFormat = 1;
	public static  boolean showSeconds = true;
}
