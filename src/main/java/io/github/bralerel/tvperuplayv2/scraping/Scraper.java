package io.github.bralerel.tvperuplayv2.scraping;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.github.bralerel.tvperuplayv2.PrevActivity;
import io.github.bralerel.tvperuplayv2.util.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetch-and-find base of the resolvers. Pages go through the app's Volley queue, with the cookies
 * that PrevActivity keeps. Every failure closes the screen through PrevActivity.notStream.
 */
public class Scraper {
    Activity activity;
    String url;
    private static final Pattern M3U8 = Pattern.compile("https?://[^\"'\\s<>]*\\.m3u8[^\"'\\s<>]*");
    private static final Pattern IFRAME = Pattern.compile("<iframe[^>]*\\ssrc=[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);

    public interface Page {
        void onPage(String page);
    }

    public interface Found {
        void onSuccess(String urlStream);
    }

    Scraper(Activity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    // GETs url, sending referer when it is not empty, and hands on the text. No url is a failure.
    void get(String url, final String referer, final Page page){
        if(url == null){
            PrevActivity.notStream(activity);
            return;
        }
        Utils.getRequestQueue(activity).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                page.onPage(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PrevActivity.notStream(activity);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                if(!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
                return headers;
            }
        });
    }

    // The first absolute http(s) URL holding ".m3u8" in the text (JSON's "\/" read as "/"), or null.
    static String stream(String page){
        Matcher m = M3U8.matcher(page.replace("\\/", "/"));
        return m.find() ? m.group() : null;
    }

    // The src of each iframe in the page, made absolute against the page's URL.
    static List<String> iframes(String page, String url){
        List<String> list = new ArrayList<>();
        Matcher m = IFRAME.matcher(page);
        while (m.find()) {
            try {
                list.add(new URL(new URL(url), m.group(1)).toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    static String iframe(String page, String url){
        List<String> list = iframes(page, url);
        return list.isEmpty() ? null : list.get(0);
    }

    // Finds the stream in the page at url.
    void findStream(String url, String referer, final Found found){
        get(url, referer, new Page() {
            @Override
            public void onPage(String page) {
                String stream = stream(page);
                if(stream == null) PrevActivity.notStream(activity);
                else found.onSuccess(stream);
            }
        });
    }
}
