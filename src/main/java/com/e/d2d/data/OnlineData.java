/*
 * Plain models that Gson fills from the online config. A Config holds topics and extra pictures,
 * and each Topic lists its pictures as Extra entries.
 */
package com.e.d2d.data;

import android.net.Uri;

import java.util.List;

public class OnlineData {
    public static class Extra {
        public boolean video;
        public boolean free;
        public String name;
        public long createdAt;
        public long updatedAt;
        /**
         * Marked transient, so Gson neither reads nor writes it.
         */
        public transient Uri uri;
    }

    public static class Topic {
        public String bgColor;
        public String textColor;
        public String buttonColor;
        public String img;
        public List<Extra> pics;
        public List<String> title;
        public String name;
    }

    public static class Config {
        public List<Topic> topics;
        public List<Extra> extras;
    }
}
