package com.raldanor.smarthome.utils.log;

import com.elvishew.xlog.formatter.border.BorderFormatter;

/**
 * The border formatter of the SDK's log: the non-empty segments (thread, stack trace, message)
 * one under another, between two rules.
 */
public class MBorderFormatter implements BorderFormatter {
    private static final String RULE = "────────────────────────────────────────";

    @Override
    public String format(String[] segments) {
        StringBuilder sb = new StringBuilder(RULE);
        for (String segment : segments) {
            if (segment != null && segment.length() > 0) {
                sb.append('\n').append(segment);
            }
        }
        return sb.append('\n').append(RULE).toString();
    }
}
