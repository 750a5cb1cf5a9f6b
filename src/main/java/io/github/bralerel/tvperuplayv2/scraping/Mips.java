package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;

/**
 * Finds the stream in the page, else in the page's first iframe, fetched with the page as referer.
 */
public class Mips extends Scraper {

    public Mips(Activity activity, String url){
        super(activity, url);
    }

    public interface MipsCallback extends Found {
    }

    public void getStream(final MipsCallback callback){
        get(url, "", new Page() {
            @Override
            public void onPage(String page) {
                String stream = stream(page);
                if(stream != null) callback.onSuccess(stream);
                else findStream(iframe(page, url), url, callback);
            }
        });
    }
}
