package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;

/**
 * Finds the stream in the page, as LatinoWeb does with no referer.
 */
public class LatinaScrap extends LatinoWeb {

    public LatinaScrap(Activity activity, String url){
        super(activity, url, "");
    }

    public interface LatinaScrapCall extends LatinoWebCallback {
    }
}
