/*
 * Decides when to offer items from a JSON-configured list of URLs, keeping per-device state in the
 * .ewc_follow SharedPreferences file. parse reads the first-launch flag, offset, follow ratio and
 * URL items, applies stored weight overrides, drops items with negative weight and orders the rest
 * by descending weight. shouldShow makes the show decision, nextItem pops the highest-weight item,
 * disableItem stores weight -1 so later parses skip that item, and markLaunched records that the
 * first launch is over.
 */
package com.ixtafen.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FollowConfig {
    SharedPreferences prefs;
    boolean firstLaunch;
    double followRatio;
    List<Item> items = new ArrayList<>();
    /**
     * Number of tryShow successes, counted across launches, that must pass before the follow ratio
     * applies.
     */
    int offset;
    /**
     * Persisted count of tryShow successes, read from the showTime preference.
     */
    int showTime;
    /**
     * True while showTime is below offset.
     */
    boolean canShow = true;

    static class Item implements Comparable<Item> {
        String url;
        String type;
        int weight;

        static Random random = new Random();

        /**
         * Throws JSONException when url, type or weight is missing; parse catches it per item, so
         * one bad entry drops only that item.
         */
        static Item formJson(JSONObject json) throws JSONException {
            Item item = new Item();
            item.url = json.getString("url");
            item.type = json.getString("type");
            item.weight = json.getInt("weight");
            return item;
        }

        /**
         * Preference key for the item's stored weight override: the URL's hashCode as a string, so
         * two URLs with the same hash share one override.
         */
        String key() {
            return String.valueOf(url.hashCode());
        }

        @Override
        public int compareTo(@NonNull Item o) {
            // Sorts by descending weight. Equal weights keep their prior order, so tied items are
            // shuffled before each sort.
            return Integer.compare(o.weight, weight);
        }
    }

    static FollowConfig parse(Context context, String string) {
        FollowConfig config = new FollowConfig();
        config.prefs = context.getSharedPreferences(".ewc_follow", Context.MODE_PRIVATE);
        try {
            JSONObject object = new JSONObject(string);
            config.firstLaunch = object.getBoolean("first_launch");
            // optInt yields 0 when offset is absent, which makes canShow false from the start.
            config.offset = object.optInt("offset");
            config.showTime = config.prefs.getInt("showTime", 0);
            config.canShow = config.showTime < config.offset;

            // A stored firstLaunch of false overrides a true first_launch; a false first_launch
            // stays false whatever prefs hold.
            if (config.firstLaunch) {
                config.firstLaunch = context.getSharedPreferences(".ewc_follow", Context.MODE_PRIVATE)
                        .getBoolean("firstLaunch", true);
            }
            config.followRatio = object.getDouble("follow_ratio");
            JSONArray array = object.getJSONArray("urls");
            for (int i = 0; i < array.length(); i ++) {
                JSONObject itemJson = array.getJSONObject(i);
                try {
                    Item item = Item.formJson(itemJson);
                    // A stored value replaces the configured weight; disableItem stores -1, which
                    // the check below filters out.
                    if (config.prefs.contains(item.key())) {
                        item.weight = config.prefs.getInt(item.key(), item.weight);
                    }
                    if (item.weight >= 0) {
                        config.items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Collections.shuffle(config.items, Item.random);
            Collections.sort(config.items);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures outside a single item, such as a missing first_launch or follow_ratio, are
            // rethrown unchecked, so callers never get a partial config.
            throw new RuntimeException(e);
        }
    }

    boolean tryShow() {
        if (canShow) {
            // Pre-increments and persists the counter, then recomputes canShow; with offset 2 and
            // showTime 0 this returns true twice, leaving showTime 2 and canShow false.
            prefs.edit().putInt("showTime", ++showTime).apply();
            canShow = showTime < offset;
            return true;
        }
        return false;
    }

    void disableItem(Item item) {
        // Checks the in-memory weight, which parse has already replaced with any stored override,
        // so an item already read as disabled is not written again.
        if (item.weight >= 0) {
            prefs.edit().putInt(item.key(), -1).apply();
        }
    }

    void markLaunched() {
        if (firstLaunch) {
            firstLaunch = false;
            prefs.edit().putBoolean("firstLaunch", false).apply();
        }
    }

    Item nextItem() {
        // Items are sorted highest weight first, so this pops the current best item; returns null
        // once all have been taken.
        return items.isEmpty() ? null : items.remove(0);
    }

    boolean shouldShow() {
        if (items.isEmpty()) {
            return false;
        } else if (firstLaunch) {
            return true;
        } else {
            // While tryShow still succeeds this returns false, so the first offset calls outside
            // first launch never show; after that it shows with probability about followRatio,
            // e.g. 0.3 gives roughly 30 percent.
            return !tryShow() && Math.random() <= followRatio;
        }
    }
}
