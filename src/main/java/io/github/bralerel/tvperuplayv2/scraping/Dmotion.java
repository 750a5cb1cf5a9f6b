package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;
import android.net.Uri;

import io.github.bralerel.tvperuplayv2.PrevActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video's id is the URL's last path segment; its stream is qualities.auto[0].url of
 * /player/metadata/video/ID on the URL's own host, fetched with the given referer.
 */
public class Dmotion extends Scraper {
    String referer;

    public Dmotion(Activity activity, String url, String referer){
        super(activity, url);
        this.referer = referer;
    }

    public interface DmotionCallback extends Found {
    }

    public void getStream(final DmotionCallback callback){
        Uri uri = Uri.parse(url);
        String metadata = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/player/metadata/video/" + uri.getLastPathSegment();
        get(metadata, referer, new Page() {
            @Override
            public void onPage(String page) {
                String stream;
                try {
                    // Any missing key, a non-object reply or an empty auto array throws
                    // JSONException, so every shape failure takes the same exit.
                    stream = new JSONObject(page).getJSONObject("qualities").getJSONArray("auto").getJSONObject(0).getString("url");
                } catch (JSONException ex) {
                    PrevActivity.notStream(activity);
                    return;
                }
                callback.onSuccess(stream);
            }
        });
    }
}
