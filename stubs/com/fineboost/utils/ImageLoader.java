// Stand-in for the maker's utilities (com.fineboost.utils), which are not served: loads an image URL
// into a view through Picasso.
package com.fineboost.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {}

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        Picasso.get().load(url).into(view);
    }
}
