/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it back, so every object it reaches must be serializable. Null input
 * gives null, and so does any failure in either step, after its stack trace is printed. The result
 * is cast unchecked to the caller's type, so a wrong target type fails with ClassCastException
 * where the result is used.
 */
package com.raldanor.smarthome.juhao.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 通过序列化实现深拷贝
 */
public final class CloneUtils {
    public static <T> T deepClone(Serializable object){
        return object == null ? null : (T)bytes2Object(serializable2Bytes(object));
    }

    private static byte[] serializable2Bytes(Serializable object) {
        if(object == null){
            return null;
        }
        ObjectOutputStream oos = null;
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally even when writing failed; errors while closing are
            // only printed.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    private static Object bytes2Object(byte[] bytes) {
        if(bytes == null){
            return null;
        }
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input stream is likewise closed in finally, and a failed read has already
            // returned null above.
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
