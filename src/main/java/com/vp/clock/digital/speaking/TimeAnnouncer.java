/*
 * Takes one snapshot of the current local date and time and turns each calendar field into a
 * numbered value paired with display text. The constructor reads every field from a single
 * Calendar instance, so all fields describe the same instant. It picks month and weekday names by
 * language code and applies letter case by format code. The private setters store each field,
 * zero-pad clock parts and log them. The getters and toString then expose the finished text.
 */
package com.vp.clock.digital.speaking;

import java.util.Calendar;

public class TimeAnnouncer {
  /**
   * Pairs a raw Calendar number with its display text. The text field is not final, and the
   * setters below rewrite it after storing the object.
   */
  class TimeField{
    int value;
    String text;
    public TimeField(int value, String text) {
      this.value = value;
      this.text = text;
    }

    // type 0 capitalizes the first letter, 1 upper-cases, 2 lower-cases; any other type leaves text unset
    public TimeField(int value, String text, int type){
      this.value = value;
      if(text!=null && !text.equals("")){
        switch(type){
        case 0:
          text = text.substring(0, 1).toUpperCase()+text.substring(1,text.length());
          this.text = text;
          break;
        case 1:
          text = text.toUpperCase();
          this.text = text;
          break;
        case 2:
          text = text.toLowerCase();
          this.text = text;
          break;
        }

      }
    }
    @Override
    public String toString() {
      return value+" : "+text;
    }
  }

  private TimeField month;
  private TimeField dayOfMonth;
  private TimeField dayOfWeek;
  private TimeField year;
  private TimeField hourOfDay;
  private TimeField hour;
  private TimeField minute;
  private TimeField second;
  private TimeField ampm;
  /**
   * Log tag for every setter's debug line.
   */
  private String tag = TimeAnnouncer.class.getSimpleName();

  public TimeAnnouncer(int language, int format) {
    Calendar calender = Calendar.getInstance();

    // Year and day of month keep plain digits with no padding or case change, so day 3 shows as
    // "3".
    this.setYear(new TimeField(calender.get(Calendar.YEAR),String.valueOf(calender.get(Calendar.YEAR))));
    // Calendar.MONTH is zero-based, which matches the 0 to 11 cases in monthName. A format other
    // than 0, 1 or 2 leaves this text null.
    this.setMonth(new TimeField(calender.get(Calendar.MONTH), monthName(language, calender.get(Calendar.MONTH)), format));
    this.setDayOfMonth(new TimeField(calender.get(Calendar.DAY_OF_MONTH), String.valueOf(calender.get(Calendar.DAY_OF_MONTH))));
    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching dayName's cases.
    this.setDayOfWeek(new TimeField(calender.get(Calendar.DAY_OF_WEEK), dayName(language, calender.get(Calendar.DAY_OF_WEEK)), format));

    this.setHourOfDay(new TimeField(calender.get(Calendar.HOUR_OF_DAY), String.valueOf(calender.get(Calendar.HOUR_OF_DAY))));
    this.setHour(new TimeField(calender.get(Calendar.HOUR), String.valueOf(calender.get(Calendar.HOUR))));
    this.setMinute(new TimeField(calender.get(Calendar.MINUTE), String.valueOf(calender.get(Calendar.MINUTE))));
    this.setSecond(new TimeField(calender.get(Calendar.SECOND), String.valueOf(calender.get(Calendar.SECOND))));
    // AM/PM text is only ever upper- or lower-cased. Formats 1 and 2 pass through unchanged, and
    // every other format, including 0, falls back to 1, giving "AM" or "PM".
    if(format==1 || format==2){
    this.setAmpm(new TimeField(calender.get(Calendar.AM_PM), amPmName(calender.get(Calendar.AM_PM)), format));
    } else
      this.setAmpm(new TimeField(calender.get(Calendar.AM_PM), amPmName(calender.get(Calendar.AM_PM)), 1));
  }

  /**
   * Calendar.AM_PM gives 0 for AM and 1 for PM. Any other number yields an empty string.
   */
  private String amPmName(int ampm) {
    String amPmName = "";
    switch(ampm){
    case 0:
      amPmName = "am";
      break;
    case 1:
      amPmName = "pm";
      break;
    }
    return amPmName;
  }

  private void setAmpm(TimeField ampm) {
    this.ampm = ampm;
    DebugLog.logError(tag ,"setAmpm: "+ampm.value +" "+ampm.text);
  }

  private void setDayOfMonth(TimeField dayOfMonth) {
    this.dayOfMonth = dayOfMonth;
    DebugLog.logError(tag, "setDayOfMonth: "+dayOfMonth.value +" "+dayOfMonth.text);
  }

  private void setDayOfWeek(TimeField dayOfWeek) {
    this.dayOfWeek = dayOfWeek;
    DebugLog.logError(tag, "setDayOfWeek: "+dayOfWeek.value +" "+dayOfWeek.text);
  }

  private void setMonth(TimeField month) {
    this.month = month;
    DebugLog.logError(tag, "setMonth: "+month.value +" "+month.text);
  }

  private void setYear(TimeField year) {
    this.year = year;
    DebugLog.logError(tag,  "setYear: "+year.value +" "+year.text);
  }

  /**
   * The field is stored before padding, but it is the same object, so the padded text is what
   * getHourOfDay later returns. For example, hour 7 becomes "07", while 14 stays "14".
   */
  private void setHourOfDay(TimeField hourOfDay) {
    this.hourOfDay = hourOfDay;
    if(hourOfDay.value<10)
      hourOfDay.text = "0"+hourOfDay.text;
    DebugLog.logError(tag,  "setHourOfDay: "+hourOfDay.value +" "+hourOfDay.text);
  }

  /**
   * Calendar.HOUR runs from 0 to 11. Padding runs first, then 0 is replaced outright, so 12:05 PM
   * gives value 0 and text "12" rather than "00". Hour 7 gives "07".
   */
  private void setHour(TimeField hour) {
    this.hour = hour;

    if(hour.value<10)
      hour.text = "0"+hour.text;
    if(hour.value==0)
      hour.text = "12";
    DebugLog.logError(tag,  "setHour: "+hour.value +" "+hour.text);
  }

  /**
   * Minute 5 becomes "05". The seconds setter below pads the same way, so 9 becomes "09".
   */
  private void setMinute(TimeField minute) {
    this.minute = minute;
    if(minute.value<10)
      minute.text = "0"+minute.text;
    DebugLog.logError(tag,  "setMinute: "+minute.value +" "+minute.text);
  }

  private void setSecond(TimeField second) {
    this.second = second;
    if(second.value<10)
      second.text = "0"+second.text;
    DebugLog.logError(tag,  "setSecond: "+second.value +" "+second.text);
  }

  public TimeField getAmpm() {
    return ampm;
  }

  /**
   * Language 0 gives three-letter names and language 1 gives full names, all in lower case. Any
   * other language code, or day 0, returns an empty string.
   */
  public String dayName(int language, int day){
    String dayName = "";
    switch(language){
    case 0:
      switch(day){
      case 0:
        break;
      case 1:
        dayName = "sun";
        break;
      case 2:
        dayName = "mon";
        break;
      case 3:
        dayName = "tue";
        break;
      case 4:
        dayName = "wed";
        break;
      case 5:
        dayName = "thu";
        break;
      case 6:
        dayName = "fri";
        break;
      case 7:
        dayName = "sat";
        break;
      }
      break;
    case 1:
      switch(day){
      case 0:
        break;
      case 1:
        dayName = "sunday";
        break;
      case 2:
        dayName = "monday";
        break;
      case 3:
        dayName = "tuesday";
        break;
      case 4:
        dayName = "wednesday";
        break;
      case 5:
        dayName = "thursday";
        break;
      case 6:
        dayName = "friday";
        break;
      case 7:
        dayName = "saturday";
        break;
      }
      break;
    }
    return dayName;
  }

  public TimeField getDayOfMonth() {
    return dayOfMonth;
  }

  /**
   * Uses the same language codes as dayName. An unknown language or a month outside 0 to 11
   * returns an empty string, which the TimeField constructor then leaves as null text.
   */
  public String monthName(int language, int month){
    String monthName = "";
    switch(language){
    case 0:
      switch(month){
      case 0:
        monthName = "jan";
        break;
      case 1:
        monthName = "feb";
        break;
      case 2:
        monthName = "mar";
        break;
      case 3:
        monthName = "apr";
        break;
      case 4:
        monthName = "may";
        break;
      case 5:
        monthName = "jun";
        break;
      case 6:
        monthName = "jul";
        break;
      case 7:
        monthName = "aug";
        break;
      case 8:
        monthName = "sep";
        break;
      case 9:
        monthName = "oct";
        break;
      case 10:
        monthName = "nov";
        break;
      case 11:
        monthName = "dec";
        break;
      }
      break;
    case 1:
      switch(month){
      case 0:
        monthName = "January";
        break;
      case 1:
        monthName = "february";
        break;
      case 2:
        monthName = "march";
        break;
      case 3:
        monthName = "april";
        break;
      case 4:
        monthName = "may";
        break;
      case 5:
        monthName = "june";
        break;
      case 6:
        monthName = "july";
        break;
      case 7:
        monthName = "august";
        break;
      case 8:
        monthName = "september";
        break;
      case 9:
        monthName = "october";
        break;
      case 10:
        monthName = "november";
        break;
      case 11:
        monthName = "december";
        break;
      }
      break;
    }
    return monthName;
  }

  public TimeField getDayOfWeek() {
    return dayOfWeek;
  }

  public TimeField getHour() {
    return hour;
  }

  public TimeField getHourOfDay() {
    return hourOfDay;
  }

  public TimeField getMinute() {
    return minute;
  }
  public TimeField getMonth() {
    return month;
  }

  public TimeField getSecond() {
    return second;
  }
  public TimeField getYear() {
    return year;
  }

  @Override
  public String toString() {
    return getDayOfWeek().text+", "+getDayOfMonth().text+" "+getMonth().text+" "+getYear().text+" / "+getHour().text+":"+getMinute().text+":"+getSecond().text+" "+getAmpm().text;
  }
}
