package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;

/**
 * Finds the stream in the page's first iframe, fetched with the page as referer. The iframe's URL
 * is then the referer for playback.
 */
public class Limpi extends Scraper {

    public Limpi(Activity activity, String url){
        super(activity, url);
    }

    public interface LimpiCallback {
        void onSuccess(String urlStream, String referer);
    }

    public void requestEmbed(final LimpiCallback callback){
        get(url, "", new Page() {
            @Override
            public void onPage(String page) {
                final String embed = iframe(page, url);
                findStream(embed, url, new Found() {
                    @Override
                    public void onSuccess(String urlStream) {
                        callback.onSuccess(urlStream, embed);
                    }
                });
            }
        });
    }
}
