package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;
import android.content.Intent;

import io.github.bralerel.tvperuplayv2.PlayerActivity;

/**
 * Finds the stream in the page's first iframe, fetched with the page as referer, then itself opens
 * PlayerActivity with it and the channel's name and closes the given screen.
 */
public class StreamEmbed extends Scraper {

    public StreamEmbed(Activity activity, String url){
        super(activity, url);
    }

    public void getStream(){
        get(url, "", new Page() {
            @Override
            public void onPage(String page) {
                findStream(iframe(page, url), url, new Found() {
                    @Override
                    public void onSuccess(String urlStream) {
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("getUrl", urlStream);
                        intent.putExtra("getName", activity.getIntent().getStringExtra("canalName"));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }
        });
    }
}
