// Stand-in for the Cast SDK's MediaMetadata: title, subtitle and images of what is cast.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    private final HashMap<String, String> values = new HashMap<>();
    private final List<WebImage> images = new ArrayList<>();

    /**
     * The media type is ignored in this stub, unlike the Cast SDK, whose getMediaType returns it.
     */
    public MediaMetadata(int mediaType) {}

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public List<WebImage> getImages() {
        return images;
    }
}
