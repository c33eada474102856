package com.raldanor.smarthome.utils;

import com.raldanor.smarthome.manager.MQTTManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A persistent string cache, one file a key under the app's files dir. get() is the app's cache,
 * getInternal() the SDK's own (user name, session, temp session, client id). Both need
 * MQTTManager to hold its Context (RaldanorMQTT.init).
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("utf-8");
    private final File mDir;

    private ACache(String name) {
        mDir = new File(MQTTManager.getInstance().getContext().getFilesDir(), name);
        mDir.mkdirs();
    }

    public static ACache get() {
        return new ACache("ACache");
    }

    public static ACache getInternal() {
        return new ACache("ACache_internal");
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored text, or null if the key is absent or unreadable
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < bytes.length) {
                int read = in.read(bytes, n, bytes.length - n);
                if (read < 0) break;
                n += read;
            }
            return new String(bytes, 0, n, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
