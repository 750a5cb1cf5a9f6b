package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;

import io.github.bralerel.tvperuplayv2.PrevActivity;

/**
 * Tells how a page is played: ("m3u8", stream) when it holds a stream, else ("mips", src) or
 * ("streamembed", src) by the first iframe whose src names that host.
 */
public class Streaming extends Scraper {

    public Streaming(Activity activity, String url){
        super(activity, url);
    }

    public interface StreamingCallback {
        void onSuccess(String type, String url);
    }

    public void getStream(final StreamingCallback callback){
        get(url, "", new Page() {
            @Override
            public void onPage(String page) {
                String stream = stream(page);
                if(stream != null){
                    callback.onSuccess("m3u8", stream);
                    return;
                }
                for (String src : iframes(page, url)) {
                    for (String type : new String[]{"mips", "streamembed"}) {
                        if(src.contains(type)){
                            callback.onSuccess(type, src);
                            return;
                        }
                    }
                }
                PrevActivity.notStream(activity);
            }
        });
    }
}
