/*
 * Converts a Serializable object to bytes with Java object serialization, and converts bytes back.
 * Both methods print the stack trace on failure and return null, so callers must check for null.
 */
package com.ralsarex.mobile72.sx.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class SerializableUtils {
    public static <T extends Serializable> byte[] toByteArray(T serializableObj) {
        byte[] array = null;
        ByteArrayOutputStream out= null;
        ObjectOutput output = null;
        try {
            out = new ByteArrayOutputStream();
            output = new ObjectOutputStream(out);
            output.writeObject(serializableObj);
            array = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();

        }finally {
            // Close errors are only printed. An array already copied out is still returned.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    @SuppressWarnings("unchecked")
	public static <T extends Serializable> T formBytes(byte[] bytes) {
        T t = null;
        try {
            // A null array makes the ByteArrayInputStream constructor throw NullPointerException,
            // which none of the catches here handles.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInput objectInput = new ObjectInputStream(byteArrayInputStream);
            // The cast is unchecked. A stored object of another type fails only later, with
            // ClassCastException where the caller uses it as T.
            t = (T) objectInput.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return t;
    }
}
