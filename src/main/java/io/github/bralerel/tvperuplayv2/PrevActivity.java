/*
 * Shows a blurred channel banner while it works out a playable stream URL, then hands off to a
 * player. onCreate copies the channel's Intent extras into fields. Without an active subscription
 * it first loads an interstitial ad, and closing the ad or failing to load it calls launchPlayer.
 * launchPlayer builds the player Intent from the stored player setting and passes it to
 * resolveStream, which branches on the mime extra. Some branches start a scraper or a hidden
 * WebView and finish later in a callback; others set the URL at once. Each successful path ends in
 * startPlayback, which closes this screen and either casts the URL or starts the player Intent.
 */
package io.github.bralerel.tvperuplayv2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import io.github.bralerel.tvperuplayv2.scraping.Dmotion;
import io.github.bralerel.tvperuplayv2.scraping.LatinaScrap;
import io.github.bralerel.tvperuplayv2.scraping.LatinoWeb;
import io.github.bralerel.tvperuplayv2.scraping.Limpi;
import io.github.bralerel.tvperuplayv2.scraping.Mips;
import io.github.bralerel.tvperuplayv2.scraping.StreamEmbed;
import io.github.bralerel.tvperuplayv2.scraping.Streaming;
import io.github.bralerel.tvperuplayv2.scraping.TvPlayerLatino;
import io.github.bralerel.tvperuplayv2.util.ApiServer;
import io.github.bralerel.tvperuplayv2.util.Constant;
import io.github.bralerel.tvperuplayv2.util.SharedPrefs;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PrevActivity extends AppCompatActivity {
    Activity activity;

    /**
     * Passed on to the player as "getAndroid"; false when the launching Intent lacks that extra.
     */
    Boolean androidMode;
    /**
     * All are copied from the launching Intent in onCreate. streamUrl is the page or stream
     * address given to the resolvers, regex holds "script>>pattern" for the web-regex modes, and a
     * playerType of "tv" selects casting.
     */
    String channelName, category, type, streamUrl, mimeType,playerType, signal, regex, headers;
    /**
     * One cookie store for the whole process, shared by every instance of this screen. It is
     * installed as the default CookieHandler so that java.net URL connections keep their cookies
     * between requests.
     */
    private static final CookieManager cookieManager = new CookieManager();

    /**
     * Guards the web-regex modes so that only the first matching resource starts playback. It is
     * reset to false before each hidden WebView is created.
     */
    Boolean streamResolved = false;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Set once the ad has been closed, so that a later onAdLoaded does not show it a second time.
     */
    private Boolean adClosed = false;

    static {
        // Under ACCEPT_ORIGINAL_SERVER, cookies are stored only when their domain matches the
        // server that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prev);
        activity = this;

        //Cargar Cookies
        if(CookieHandler.getDefault() != cookieManager) CookieHandler.setDefault(cookieManager);

        channelName = getIntent().getStringExtra("canalName");
        category    = getIntent().getStringExtra("getCategoria");
        type        = getIntent().getStringExtra("getType");
        streamUrl   = getIntent().getStringExtra("getStream");
        mimeType    = getIntent().getStringExtra("getMime");
        playerType  = getIntent().getStringExtra("getTypePlayer");
        signal      = getIntent().getStringExtra("getSenial");
        androidMode = getIntent().getBooleanExtra("getAndroid", false);

        regex       = getIntent().getStringExtra("getRegex");
        headers     = getIntent().getStringExtra("getHeaders");

        TextView txtNameCanal   = findViewById(R.id.txtNameCanal);
        txtNameCanal.setText(channelName);

        ImageView mBackground = findViewById(R.id.mBackground);
        // Cancels any earlier Glide request on this view before the new image loads.
        Glide.with(this).clear(mBackground);
        // The channel image is blurred with radius 25 and sampling 4, so it works as a backdrop
        // rather than a picture.
        Glide.with(this)
                .load(getIntent().getStringExtra("canalImage"))
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 4)))
                .into(mBackground);

        // SharedPrefs reads from this static field, so it must be set before IsSuscriptionActive
        // here and getPlayerConfig in launchPlayer.
        SharedPrefs.preferencias = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        if (SharedPrefs.IsSuscriptionActive()) {
            launchPlayer();
        } else {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.PrevChannel));
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app through the ad asks the server to credit one coin. The local
                    // coin count grows by one only when the reply has success set to true. An
                    // exception, such as a missing "success" key, is printed and the count stays
                    // unchanged.
                    ApiServer.setApiCoin(activity, 1, new ApiServer.ApiServerCallback() {
                        @Override
                        public void onSuccess(Boolean success, JSONObject result) {
                            try {
                                if (result.getBoolean("success")) {
                                    SharedPrefs.setMonedas(SharedPrefs.getMonedas() + 1);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad shows as soon as it loads, unless the user has already closed it.
                    if(!adClosed){
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    adClosed = true;
                    // Both closing the ad and failing to load it lead to launchPlayer, so a user
                    // without a subscription still reaches the stream.
                    launchPlayer();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    launchPlayer();
                }
            });

            loadAd();
        }
    }


    private void launchPlayer(){
        Intent intent = new Intent();

        // A setting of 0, or any value other than 1, uses the in-app PlayerActivity. A setting of
        // 1 targets an external app by the package and activity names in Constant.
        switch (SharedPrefs.getPlayerConfig()){
            case 0:
                intent = new Intent(activity, PlayerActivity.class);
                 break;
            case 1:
                intent.setComponent(new ComponentName(Constant.PackagePlayer, Constant.PackagePlayerAct));
                break;
            default:
                intent = new Intent(activity, PlayerActivity.class);
        }

        intent.putExtra("getCategoria", category);
        intent.putExtra("getType", type);
        intent.putExtra("getName", channelName);
        intent.putExtra("getMime", mimeType);
        intent.putExtra("getAndroid", androidMode);
        // The original stream URL also serves as the default referer. The limpi branch replaces it
        // with the referer its resolver returns.
        intent.putExtra("refererDefault", streamUrl);
        intent.putExtra("getReferer", getIntent().getStringExtra("getReferer"));
        intent.putExtra("getUseragent", getIntent().getStringExtra("getUseragent"));
        intent.putExtra("getHeaders", headers);

        // resolveStream adds "getUrl" and decides when, and whether, this Intent is launched.
        resolveStream(intent);

    }

    private void loadAd() {
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(activity.getString(R.string.testDevice)).build());
    }

    /**
     * Turns streamUrl into a playable URL by the "getMime" extra of the prepared Intent. Callback
     * branches leave at once and call startPlayback later from the resolver's onSuccess. "regex"
     * and "youtube" start nothing here. "web" opens WebActivity instead of a player. Any unlisted
     * type uses streamUrl itself as the playable URL.
     */
    private void resolveStream(Intent intent){
        String url = streamUrl;

        switch (intent.getStringExtra("getMime")){
            case "regex":
                break;
            case "youtube":
                break;
            case "web":
                // This screen finishes before WebActivity starts, so going back from the web page
                // skips it.
                finish();
                Intent intentWeb = new Intent(activity, WebActivity.class);
                intentWeb.putExtra("url", url);
                intentWeb.putExtra("headers", headers);
                intentWeb.putExtra("getNameCanal", channelName);
                startActivity(intentWeb);
                return;
            case "latinoWeb":
                // The resolver answers asynchronously, and the Intent gets its URL and is launched
                // only inside the callback.
                new LatinoWeb(activity, url, "").getStream(new LatinoWeb.LatinoWebCallback() {
                    @Override
                    public void onSuccess(String urlStream) {
                        intent.putExtra("getUrl", urlStream);
                        startPlayback(intent);
                    }
                });
                return;
            case "mips":
                new Mips(activity, url).getStream(new Mips.MipsCallback() {
                    @Override
                    public void onSuccess(String urlStream) {
                        intent.putExtra("getUrl", urlStream);
                        startPlayback(intent);
                    }
                });
                return;
            case "limpi":
                // This resolver returns both the stream URL and the referer to send with it, and
                // both replace the values set in launchPlayer.
                new Limpi(activity, url).requestEmbed(new Limpi.LimpiCallback() {
                    @Override
                    public void onSuccess(String urlSuccess, String referer) {
                        intent.putExtra("getUrl", urlSuccess);
                        intent.putExtra("refererDefault", referer);
                        startPlayback(intent);
                    }
                });
                return;
            case "dailymotion":
                new Dmotion(activity, url, "").getStream(new Dmotion.DmotionCallback() {
                    @Override
                    public void onSuccess(String urlStream) {
                        intent.putExtra("getUrl", urlStream);
                        startPlayback(intent);
                    }
                });
                break;
            case "scrap":
                // The scraper reports what kind of result it found. An "m3u8" result is played
                // directly. A "mips" result is resolved again through Mips from the original
                // streamUrl, not from the returned value. A "streamembed" result is passed to
                // StreamEmbed with no callback here. Any other type starts nothing.
                new Streaming(activity, url).getStream(new Streaming.StreamingCallback() {
                    @Override
                    public void onSuccess(String type, String m3u8) {
                        switch (type){
                            case "m3u8":
                                intent.putExtra("getUrl", m3u8);
                                startPlayback(intent);
                                break;
                            case "mips":
                                new Mips(activity, streamUrl).getStream(new Mips.MipsCallback() {
                                    @Override
                                    public void onSuccess(String urlStream) {
                                        intent.putExtra("getUrl", urlStream);
                                        startPlayback(intent);
                                    }
                                });
                                break;
                            case "streamembed" :
                                new StreamEmbed(activity, streamUrl).getStream();
                                break;
                        }

                    }
                });

                break;
            case "latina":
                new LatinaScrap(activity, url).getStream(new LatinaScrap.LatinaScrapCall() {
                    @Override
                    public void onSuccess(String urlStream) {
                        intent.putExtra("getUrl", urlStream);
                        startPlayback(intent);
                    }
                });
            break;

            case "tvplayerlatino":
                new TvPlayerLatino(activity, url).getStream(new TvPlayerLatino.Callback() {
                    @Override
                    public void onSuccess(String urlStream) {
                        intent.putExtra("getUrl", urlStream);
                        startPlayback(intent);
                    }
                });
                break;
            case "newtvplayer":
                // The stored proxy string is appended as the query string; for example, url "x"
                // with proxy "y" becomes "x?y".
                intent.putExtra("getUrl", url+"?"+ SharedPrefs.getProxy());
                startPlayback(intent);
            break;
            case "webregex":
                // Loads the page in an off-screen WebView with JavaScript on and a fixed desktop
                // browser user agent. It injects the script again and again until a loaded
                // resource URL matches the pattern.
                streamResolved = false;
                WebView webview = new WebView(activity);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36");
                webview.loadUrl(url);

                // regex has the form "script>>pattern", so "play()>>m3u8" gives script "play()"
                // and pattern "m3u8". Without ">>" the pattern is empty, and an empty pattern
                // matches any URL, so the first resource loaded wins. Any parts after the second
                // are ignored.
                String[] regexParts = regex.split(">>");

                String script = regexParts[0];
                String pattern = (regexParts.length>1)?regexParts[1]:"";

                webview.setWebViewClient(new WebViewClient(){

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        super.shouldOverrideUrlLoading(view, url);

                        return true;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        // Each resource request is tested against the pattern. The first match
                        // destroys the WebView and plays that resource URL. Each resource that
                        // does not match injects the script again, so the script can run many
                        // times on one page.
                        if(Pattern.compile(pattern).matcher(url).find() && !streamResolved){
                            streamResolved = true;

                            view.clearHistory();
                            view.clearCache(true);
                            view.destroy();

                            intent.putExtra("getUrl", url);
                            startPlayback(intent);
                        } else {
                            if(!streamResolved){
                                view.loadUrl("javascript:"+script);
                            }
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs the script again once the page has finished, in case no resource
                        // has matched yet.
                        super.onPageFinished(view, url);
                        if(!streamResolved){
                            view.loadUrl("javascript:"+script);
                        }
                    }
                });
                break;

            case "webregex2":
                // Same flow as webregex, except that the WebView keeps its default user agent.
                streamResolved = false;
                WebView webview2 = new WebView(activity);
                webview2.getSettings().setJavaScriptEnabled(true);
                webview2.loadUrl(url);

                String[] regexParts2 = regex.split(">>");

                String script2 = regexParts2[0];
                String pattern2 = (regexParts2.length>1)?regexParts2[1]:"";

                webview2.setWebViewClient(new WebViewClient(){

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        super.shouldOverrideUrlLoading(view, url);

                        return true;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        // A fresh Pattern is compiled for every resource, and the flag is checked
                        // so that later matches after the first are ignored.
                        if(Pattern.compile(pattern2).matcher(url).find() && !streamResolved){
                            streamResolved = true;

                            view.clearHistory();
                            view.clearCache(true);
                            view.destroy();

                            intent.putExtra("getUrl", url);
                            startPlayback(intent);
                        } else {
                            if(!streamResolved){
                                view.loadUrl("javascript:"+script2);
                            }
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if(!streamResolved){
                            view.loadUrl("javascript:"+script2);
                        }
                    }
                });

                break;

            default:
                // Unlisted mime types treat streamUrl as already playable.
                intent.putExtra("getUrl", url);
                startPlayback(intent);
        }
    }

    /**
     * Finishes this screen first. For playerType "tv", it loads the URL on the current Cast
     * session as a buffered HLS stream, with the channel name, category and poster image. With no
     * Cast session, nothing is played. Any other player type launches the prepared Intent.
     */
    private void startPlayback(Intent intent){
        finish();

        if(playerType.equals("tv")){
            CastContext castContext = CastContext.getSharedInstance(this);
            CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            // With no current session the client is null, which skips the cast block.
            RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();

            if(remoteMediaClient != null){

                Toast.makeText(activity, "Transmitiendo mediante ChromeCast....", Toast.LENGTH_LONG).show();

                //Crear Media
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, channelName);
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, category);
                mediaMetadata.addImage(new WebImage(Uri.parse(getString(R.string.movie_poster))));
                mediaMetadata.addImage(new WebImage(Uri.parse(getString(R.string.movie_poster))));

                // The content type is always HLS here, whatever the channel's mime type was.
                MediaInfo mediaInfo = new MediaInfo.Builder(intent.getStringExtra("getUrl"))
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("application/x-mpegURL")
                        .setMetadata(mediaMetadata).build();

                // Autoplay is true and playback starts at position 0.
                remoteMediaClient.load(mediaInfo, true, 0);
            }

        } else {
            startActivity(intent);
        }
    }

    /**
     * Finishes the given Activity and shows a short toast. This form uses a fixed Spanish message
     * saying the signal is unavailable; the overload below shows the caller's message.
     */
    public static void notStream(Activity activity){
        activity.finish();
        Toast.makeText(activity, "Señal no disponible", Toast.LENGTH_SHORT).show();
    }
    public static void notStream(Activity activity, String msg){
        activity.finish();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
