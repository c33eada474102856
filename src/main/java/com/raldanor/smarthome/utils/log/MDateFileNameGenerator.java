/*
 * Names log files by the date of each entry's timestamp.
 */
package com.raldanor.smarthome.utils.log;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log file namer: one file a day, "yyyy-MM-dd.log".
 */
public class MDateFileNameGenerator implements FileNameGenerator {
    @Override
    public boolean isFileNameChangeable() {
        // Asking for a name per entry moves logs after midnight into the next day's file.
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp)) + ".log";
    }
}
