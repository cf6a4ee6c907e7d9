/*
 * Keeps the topic list as JSON in a .topic file under the app's files directory. Per-topic
 * download flags go in a SharedPreferences file of the same name. save overwrites the whole file,
 * and load and find read it back from disk on every call, so there is no in-memory copy to keep in
 * step. Failures are printed and never thrown.
 */
package com.e.d2d.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class TopicManager {

    private File file;
    private Gson gson;
    private SharedPreferences sharedPreferences;

    public TopicManager(Context context) {
        gson = new Gson();
        file = new File(context.getFilesDir(), ".topic");
        sharedPreferences = context.getSharedPreferences(".topic", Context.MODE_PRIVATE);
    }

    public OnlineData.Topic find(String name) {
        // Reads the file again for each lookup and returns the first topic whose name matches, or
        // null.
        List<OnlineData.Topic> topics = load();
        for (OnlineData.Topic topic : topics) {
            if (topic.name.equals(name)) {
                return topic;
            }
        }
        return null;
    }

    public boolean isTopicBannerDownloaded(String topic) {
        // Banner flags share the preferences file with topic flags and are told apart by the
        // -banner suffix on the key.
        return sharedPreferences.getBoolean(topic + "-banner", false);
    }

    public boolean isTopicDownloaded(String topic) {
        return sharedPreferences.getBoolean(topic, false);
    }

    public List<OnlineData.Topic> load() {
        if (file.exists()) {
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
                List<OnlineData.Topic> list = gson.fromJson(fileReader, new TypeToken<List<OnlineData.Topic>>() {
                }.getType());
                // Gson returns null for an empty file, so that case becomes an empty list.
                if (list == null) {
                    return Collections.emptyList();
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return Collections.emptyList();
            } finally {
                IOUtils.closeQuietly(fileReader);
            }
        } else {
            return Collections.emptyList();
        }
    }

    public void save(List<OnlineData.Topic> onlines) {
        String json = gson.toJson(onlines);
        FileWriter fileWriter = null;
        try {
            // FileWriter truncates the file, so each save replaces the whole stored list.
            fileWriter = new FileWriter(file);
            fileWriter.write(json);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileWriter);
        }
    }

    public void setTopicBannerDownloaded(String topic, boolean downloaded) {
        sharedPreferences.edit().putBoolean(topic + "-banner", downloaded).apply();
    }

    public void setTopicDownloaded(String topic, boolean downloaded) {
        sharedPreferences.edit().putBoolean(topic, downloaded).apply();
    }
}
