package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;

/**
 * Finds the stream in the page, fetched with the given referer (empty for none).
 */
public class LatinoWeb extends Scraper {
    String referer;

    public LatinoWeb(Activity activity, String url, String referer){
        super(activity, url);
        this.referer = referer;
    }

    public interface LatinoWebCallback extends Found {
    }

    public void getStream(LatinoWebCallback callback){
        findStream(url, referer, callback);
    }
}
