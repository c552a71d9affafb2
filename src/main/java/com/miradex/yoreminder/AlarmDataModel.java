/*
 * Holds one reminder stage as a plain bean: its type key, its delay, its language and its message
 * text. AlarmReceiver reads instances back from the database and passes the delay to
 * AlarmManagement, which adds it to the current time in milliseconds.
 */
package com.miradex.yoreminder;

public class AlarmDataModel {

    private String remainerType;
    /**
     * Exposed as the interval through getInterval and setInterval, and treated as milliseconds
     * when an alarm is scheduled.
     */
    private long days;
    private String language;
    private String message;

    public AlarmDataModel() {
    }

    /**
     * The boxed Long is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public AlarmDataModel(String remainerType, Long d,
                          String language,
                          String message) {
        this.remainerType = remainerType;
        this.days = d;
        this.language = language;
        this.message = message;
    }


    public String getRemainerType() {
        return remainerType;
    }

    public void setRemainerType(String remainerType) {
        this.remainerType = remainerType;
    }


    public long getInterval() {
        return days;
    }

    public void setInterval(Long d) {
        this.days = d;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
