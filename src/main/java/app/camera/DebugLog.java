/*
 * Debug-log helpers that build a log file name stamped with the local time and a
 * "(File.java:line)" tag for a frame further up the calling thread's stack.
 */
package app.camera;

import app.scene.SceneUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DebugLog {

    public static final DebugLog INSTANCE;
    public String value = "";

    static {
        INSTANCE = new DebugLog();
        new ArrayList<>();
    }

    /**
     * Formats the current time in the default zone and locale, giving mix_android_ then
     * year-month-day_hour-minute-second then .txt, so names are unique only to the second.
     */
    public static String createLogFileName() {
        Date date = new Date();
        TimeZone timeZone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", locale);

        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(date.getTime());
        dateFormat.setTimeZone(calendar.getTimeZone());

        return SceneUtils.concatThree("mix_android_", dateFormat.format(calendar.getTime()), ".txt");
    }

    /**
     * Always reads index 4 of the current stack trace, so the frame reported depends on how deep
     * the call chain is when this is called.
     */
    public static String getCallerLocation() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        stackTrace[4].getMethodName();

        int lineNumber = stackTrace[4].getLineNumber();
        stackTrace[4].getClassName();

        return "(" + stackTrace[4].getFileName() + ":" + lineNumber + ")";
    }
}
