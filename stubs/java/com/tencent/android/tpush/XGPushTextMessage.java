/*
 * Reads the push broadcast's "title", "content" and "custom_content" String extras once when
 * built; each getter returns what was read, or null when that extra was absent.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK's pass-through message: read from the push broadcast's extras
 * (see {@link XGPushBaseReceiver}).
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Intent intent) {
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("custom_content");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
