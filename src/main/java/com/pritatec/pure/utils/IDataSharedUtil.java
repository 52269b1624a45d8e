/*
 * Wraps one private SharedPreferences file, "idata", for strings and for Serializable objects.
 * saveObject Java-serializes an object, Base64-encodes the bytes and stores the text through
 * putString; readObject reverses those steps on the same key. Each write commits synchronously, so
 * a value can be read back as soon as the call returns.
 */
package com.pritatec.pure.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's stored values, in one SharedPreferences file. Objects are kept Java-serialized as
 * Base64 text.
 */
public class IDataSharedUtil {
    private static final String NAME = "idata";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" when the key is unset. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes before returning, which lets tests read a value straight after a put;
        // its boolean result is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    /** null when the key is unset. */
    public static Object readObject(Context context, String key) {
        // A null default tells an unset key apart from a stored value, which the empty-string
        // default of getString cannot do.
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffer into bytes, so toByteArray below sees the
            // whole serialized object.
            out.close();
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            // A non-serializable object ends here: nothing is stored and the key keeps its old
            // value.
            e.printStackTrace();
        }
    }
}
