/*
 * One shared formatter; XXX prints the offset with a colon, or Z at zero offset, and the English
 * locale keeps digits ASCII.
 */
package app.service;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date format of the usage report's Date tag (PespUploader): local time with the zone offset,
 * e.g. "2024-01-02T03:04:05+09:00".
 */
public final class DateFormats {
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);

    private DateFormats() {
    }
}
