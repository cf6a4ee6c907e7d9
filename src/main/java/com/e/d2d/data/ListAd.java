/*
 * Parses a JSON list of promoted apps into ListAd entries, dropping apps that are already
 * installed. Entries are ordered by weight, highest first, with ties in random order. A weight
 * stored in the listAdWeight preferences overrides the JSON weight, and setWeightLowest writes
 * such an override. Each entry gets a file path for its image under the app's ad directory.
 */
package com.e.d2d.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.e.d2d.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAd implements Comparable<ListAd> {

    /**
     * Seeded once with the clock and shared by every parse.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public String pkg;
    public String img;
    public String filepath;
    public int weight;

    public static List<ListAd> fromJsonArray(Context context, String json) {
        try {
            List<ListAd> result = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            SharedPreferences sp = context.getSharedPreferences("listAdWeight", Context.MODE_PRIVATE);
            File dir = getDir(context);
            for (int i = 0; i < array.length(); i++) {
                ListAd listAd = new ListAd();
                JSONObject object = array.getJSONObject(i);
                listAd.pkg = object.getString("pkg");
                if (AppUtils.isPackageInstalled(context, listAd.pkg)) continue;
                listAd.img = object.optString("img");
                // The file name is the hashCode of the image string, so equal image strings map to
                // the same file.
                listAd.filepath = new File(dir, "" + listAd.img.hashCode()).getAbsolutePath();
                if (sp.contains(listAd.pkg)) {
                    listAd.weight = sp.getInt(listAd.pkg, 1);
                } else {
                    // getInt throws if weight is missing. The catch below then drops every entry
                    // parsed so far and returns an empty list.
                    listAd.weight = object.getInt("weight");
                }
                result.add(listAd);
            }

            // Shuffling before the stable sort keeps entries of equal weight in random order. For
            // example, weights 5, 1, 5 come out as the two 5s in either order, then 1.
            Collections.shuffle(result, random);
            Collections.sort(result);

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    @NonNull
    private static File getDir(Context context) {
        if (!context.getFilesDir().exists()) {
            context.getFilesDir().mkdir();
        }
        File dir = new File(context.getFilesDir(), "ad");
        if (!dir.exists()) dir.mkdir();
        return dir;
    }

    public static void setWeightLowest(Context context, String pkg) {
        SharedPreferences sp = context.getSharedPreferences("listAdWeight", Context.MODE_PRIVATE);
        // Stores 1 as an override that later parses use instead of the JSON weight.
        sp.edit().putInt(pkg, 1).apply();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListAd listAd = (ListAd) o;

        return pkg.equals(listAd.pkg);
    }

    @Override
    public int hashCode() {
        return pkg.hashCode();
    }

    @Override
    public int compareTo(ListAd o) {
        // The arguments are reversed so that sorting puts higher weights first.
        return Integer.compare(o.weight, this.weight);
    }
}
