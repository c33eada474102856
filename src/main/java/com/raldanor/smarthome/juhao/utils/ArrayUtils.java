/*
 * Reverses Object and byte arrays in place, either the whole array or a half-open index range.
 * Also joins byte arrays and copies them while tolerating null. A null array is ignored or passed
 * through rather than throwing.
 */
package com.raldanor.smarthome.juhao.utils;

public class ArrayUtils {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static void reverse(Object list[]) {
        if (list == null)
            return;
        reverse(list, 0, list.length);
    }

    public static void reverse(Object list[], int fromIndex, int toIndex) {
        if (list == null)
            return;
        if (fromIndex < 0)
            fromIndex = 0;
        // Swaps from both ends inward. The upper end is capped at the array length, and a negative
        // fromIndex is raised to 0. Example: for a,b,c,d,e with range 1 to 4, indices 3 and 1 are
        // swapped, then the loop stops because 2 is not greater than 2, giving a,d,c,b,e.
        for (int i = Math.min(list.length, toIndex) - 1; i > fromIndex; i--) {
            Object objTmp = list[i];
            list[i] = list[fromIndex];
            list[fromIndex] = objTmp;
            fromIndex++;
        }

    }

    public static void reverse(byte list[]) {
        if (list == null) {
            return;
        } else {
            reverse(list, 0, list.length);
            return;
        }
    }

    public static void reverse(byte list[], int fromIndex, int toIndex) {
        if (list == null) {
            return;
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        // Same inward swapping as the Object version, applied to bytes.
        for (int i = Math.min(list.length, toIndex) - 1; i > fromIndex; i--) {
            byte objTmp = list[i];
            list[i] = list[fromIndex];
            list[fromIndex] = objTmp;
            fromIndex++;
        }

    }

    /**
     * If either side is null, returns a copy of the other side, or null when both are null.
     * Otherwise the result holds array1's bytes followed by array2's.
     */
    public static byte[] addAll(byte array1[], byte... array2) {
        if (array1 == null)
            return clone(array2);
        if (array2 == null) {
            return clone(array1);
        } else {
            byte joinedArray[] = new byte[array1.length + array2.length];
            System.arraycopy(array1, 0, joinedArray, 0, array1.length);
            System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
            return joinedArray;
        }
    }

    public static byte[] clone(byte array[]) {
        if (array == null) {
            return null;
        } else {
            return array.clone();
        }
    }
}
