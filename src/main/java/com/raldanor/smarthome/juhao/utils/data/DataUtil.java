/*
 * Emptiness test that also accepts null.
 */
package com.raldanor.smarthome.juhao.utils.data;

import java.util.Collection;

public final class DataUtil {

    private DataUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }
}
