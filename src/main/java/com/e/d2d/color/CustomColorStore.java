/*
 * Keeps nine custom color sets of nine colors each in the private custom_colors preferences and
 * caches them in memory. Each set is stored under "group" plus its index, as its colors' ints
 * joined by "@". Each color is a one-element array to fit the int[][][] shape used for color sets.
 */
package com.e.d2d.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomColorStore {

    private int[][][] colorSets;
    private SharedPreferences.Editor editor;

    public CustomColorStore(Context context) {
        SharedPreferences preference = context.getSharedPreferences("custom_colors",
                Context.MODE_PRIVATE);

        colorSets = new int[9][][];

        for (int i = 0; i < colorSets.length; ++i) {

            colorSets[i] = new int[9][];

            String g = preference.getString("group" + i, "");

            if (!TextUtils.isEmpty(g)) {
                String[] split = g.split("@");
                for (int j = 0; j < split.length; ++j) {
                    try {
                        colorSets[i][j] = new int[]{Integer.parseInt(split[j])};
                    } catch (Exception e) {
                        e.printStackTrace();

                        // An entry that is not an int becomes color 0 and the rest still load.
                        colorSets[i][j] = new int[1];
                    }
                }
            } else {
                // A group with no saved value gets nine entries of color 0.
                for (int j = 0; j < 9; ++j) {
                    colorSets[i][j] = new int[1];
                }
            }

        }

        editor = preference.edit();
    }

    public int[][][] getColorSets() {
        return colorSets;
    }

    public void setColorSet(int index, int[][] colorSet) {
        colorSets[index] = colorSet;

        List<Integer> colors = new ArrayList<>(colorSet.length);

        for (int[] color : colorSets[index]) {
            colors.add(color[0]);
        }

        // Only the first int of each color is saved, so colors 255 and -1 become "255@-1"; apply
        // writes in the background.
        editor.putString("group" + index, TextUtils.join("@", colors)).apply();
    }
}
