/*
 * Room converters storing a Uri as its text and an int[] as comma-separated numbers, null mapping
 * to null both ways.
 */
package com.e.d2d.data;

import android.net.Uri;

import androidx.room.TypeConverter;

/**
 * Column forms of Data's fields: a Uri as its text, an int[] as comma-separated numbers; null
 * stays null both ways.
 */
public class Converters {

    @TypeConverter
    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    @TypeConverter
    public static Uri formUriString(String value) {
        return value == null ? null : Uri.parse(value);
    }

    @TypeConverter
    public static String intsToString(int[] values) {
        if (values == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Commas go only between numbers, so {3, 7} becomes "3,7" and an empty array becomes
            // "".
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    @TypeConverter
    public static int[] fromIntString(String value) {
        if (value == null) return null;
        // Without this check, split would give one empty part and parseInt would throw
        // NumberFormatException.
        if (value.isEmpty()) return new int[0];
        String[] parts = value.split(",");
        int[] values = new int[parts.length];
        // A part that is not a number throws NumberFormatException.
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }
}
