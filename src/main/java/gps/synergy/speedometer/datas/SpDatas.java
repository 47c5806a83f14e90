/*
 * Wraps one private SharedPreferences file for typed reads and writes, choosing the editor or
 * getter method from the runtime type of the value or default. Writes go through a nested helper
 * that uses apply when the Editor has it and commit otherwise.
 */
package gps.synergy.speedometer.datas;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class SpDatas {
    /**
     * Every key handled by this class lives in this one preferences file.
     */
    private static final String FILE_NAME = "SpDatas_data";

    // 存储基本数据及 JSON
    public static void save(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored through toString and can only be read back as a String;
            // value must not be null here, or toString throws.
            editor.putString(key, value.toString()); // 自定义对象转 String
        }

        SharedPreferencesCompat.apply(editor); // 兼容低版本的异步提交
    }

    // 获取存储的值
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's runtime type selects the getter; a default of any other type, or null,
        // returns null without reading. Reading a key with a getter for a different stored type
        // throws ClassCastException.
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * 兼容低版本的 SharedPreferences 提交
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
                return null;
            }
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply queues the disk write and returns; if the method was not found or invoke
                // throws, commit writes synchronously instead.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception ignored) {
            }
            editor.commit(); // 兼容方案
        }
    }
}
