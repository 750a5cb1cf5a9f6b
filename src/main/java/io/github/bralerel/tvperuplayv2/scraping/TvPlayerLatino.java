package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;

/**
 * Finds the stream in the page, as LatinoWeb does with no referer.
 */
public class TvPlayerLatino extends LatinoWeb {

    public TvPlayerLatino(Activity activity, String url){
        super(activity, url, "");
    }

    public interface Callback extends LatinoWebCallback {
    }
}
