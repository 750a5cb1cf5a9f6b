/*
 * Robolectric tests of how PrevActivity plays a channel. Each test builds a channel intent, starts
 * PrevActivity, then inspects the next started activity, the views, saved preferences or the cast
 * session. setUp starts the backend, signs a user in and makes ads fail with no fill, so most
 * paths go straight on to playback. Reflection reads private fields such as interstitialAd, and
 * the VideoView's URI and headers, where no getter exists.
 */
package io.github.bralerel.tvperuplayv2;

import static io.github.bralerel.tvperuplayv2.Helper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.google.android.gms.ads.*;
import com.google.android.gms.cast.*;
import com.google.android.gms.cast.framework.*;

import io.github.bralerel.tvperuplayv2.util.*;

import java.io.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

@RunWith(RobolectricTestRunner.class)
public class PrevActivityTest {
    /**
     * Only passed along as a URL; no test fetches it.
     */
    static final String URL = "http://cdn.pe/live.m3u8";

    static Intent channel(String mime, String stream) {
        // getMime selects how the channel is handled, and getTypePlayer "mobile" keeps playback on
        // the device instead of casting.
        return new Intent(RuntimeEnvironment.getApplication(), PrevActivity.class).putExtra("canalName", "América TV")
                .putExtra("getCategoria", "Nacionales").putExtra("getMime", mime).putExtra("getStream", stream).putExtra("getTypePlayer", "mobile");
    }

    @Before
    public void setUp() throws Exception {
        // No-fill is the default, so tests that do not touch ads reach playback without an ad
        // being shown.
        InterstitialAd.loadError = AdRequest.ERROR_CODE_NO_FILL;
        // Port 0 takes any free port, and the nanoTime user code gives each test a fresh user on
        // the backend.
        signIn(0);
    }

    @Test
    public void showsTheChannelBlurredAndPlaysOnAnotherAdError() throws Exception {
        File image = File.createTempFile("canal", ".png");
        // A 16×16 PNG written to a temporary file serves as the channel image; the test then waits
        // for the blurred background to get a drawable.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        // A load error other than no-fill, used to show that playback still follows.
        InterstitialAd.loadError = 2;
        PrevActivity prev = start(PrevActivity.class, channel("m3u8", URL).putExtra("canalImage", image.getPath()));
        ImageView background = prev.findViewById(R.id.mBackground);
        settle(5000, () -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
        assertTrue(texts(prev.getWindow().getDecorView()).contains("América TV"));
        assertEquals(URL, next(prev).getStringExtra("getUrl"));
    }

    @Test
    public void noFillPlaysTheDirectUrlInTheBuiltInPlayerWithItsHeaders() {
        PrevActivity prev = start(PrevActivity.class, channel("m3u8", URL)
                .putExtra("getUseragent", "TVApp/2").putExtra("getHeaders", "{\"Origin\":\"http://cdn.pe\"}"));
        PlayerActivity player = start(PlayerActivity.class, next(prev));
        // Handing over to the player is expected to finish PrevActivity.
        assertTrue(prev.isFinishing());
        Object video = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("América TV", player.getTitle());
        // VideoView has no getter for its URI or headers, so its private fields are read.
        assertEquals(URL, ReflectionHelpers.getField(video, "mUri").toString());
        // The expected Referer is the stream URL itself, even though the intent has no getReferer
        // extra; the JSON adds Origin.
        assertEquals(Map.of("Referer", URL, "User-Agent", "TVApp/2", "Origin", "http://cdn.pe"), ReflectionHelpers.getField(video, "mHeaders"));
    }

    @Test
    public void closingTheAdContinuesAndLeavingTheAppEarnsACoin() {
        PrevActivity prev = start(PrevActivity.class, channel("m3u8", URL));
        next(prev);
        // The listener is taken from the private interstitialAd field, so the ad events can be
        // fired by hand.
        AdListener listener = ((InterstitialAd) ReflectionHelpers.getField(prev, "interstitialAd")).getAdListener();
        listener.onAdLeftApplication();
        // Waits up to 5 s because the coin arrives asynchronously; the count goes from 0 to 1.
        settle(5000, () -> SharedPrefs.getMonedas() == 1);
        assertEquals(1, SharedPrefs.getMonedas());
        listener.onAdClosed();
        assertEquals(URL, next(prev).getStringExtra("getUrl"));
    }

    @Test
    public void subscriberGoesStraightOnAndSettingOneOpensTheExternalPlayer() {
        // A Google Play subscriber with PlayerConfig 1, which selects the external player.
        prefs().edit().putBoolean("IsSuscriptionGoogle", true).putInt("PlayerConfig", 1).commit();
        PrevActivity prev = start(PrevActivity.class, channel("m3u8", URL));
        // A subscriber gets no interstitial ad at all.
        assertNull(ReflectionHelpers.getField(prev, "interstitialAd"));
        Intent intent = next(prev);
        assertEquals(Constant.PackagePlayer, intent.getComponent().getPackageName());
        assertEquals(Constant.PackagePlayerAct, intent.getComponent().getClassName());
    }

    @Test
    public void webOpensWebActivityWithTheHeaders() {
        WebActivity web = start(WebActivity.class, next(start(PrevActivity.class, channel("web", "http://tv.pe/vivo").putExtra("getHeaders", "{\"Cookie\":\"a=1\"}"))));
        ShadowWebView view = shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("América TV", web.getTitle());
        assertEquals("http://tv.pe/vivo", view.getLastLoadedUrl());
        assertEquals(Map.of("Cookie", "a=1"), view.getLastAdditionalHttpHeaders());
    }

    @Test
    public void newtvplayerAppendsTheProxy() {
        prefs().edit().putString("Proxy", "token=abc").commit();
        // With Proxy "token=abc", the stream becomes URL + "?token=abc".
        assertEquals(URL + "?token=abc", next(start(PrevActivity.class, channel("newtvplayer", URL))).getStringExtra("getUrl"));
    }

    /**
     * Remembers the last WebView that was given a client, so the test can reach the WebView that
     * PrevActivity creates for webregex.
     */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        static LastWebView last;
        @RealObject WebView real;

        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            last = this;
        }
    }

    @Test
    @Config(shadows = LastWebView.class)
    public void webregexTakesTheFirstResourceMatchingThePattern() {
        for (String mime : new String[]{"webregex", "webregex2"}) {
            // As the asserts below show, the part before ">>" runs as javascript:play() on the
            // first resource load, and the first resource matching the pattern after it is played.
            PrevActivity prev = start(PrevActivity.class, channel(mime, "http://tv.pe/canal").putExtra("getRegex", "play()>>\\.m3u8"));
            LastWebView web = LastWebView.last;
            assertEquals("http://tv.pe/canal", web.getLastLoadedUrl());
            web.getWebViewClient().onLoadResource(web.real, "http://tv.pe/app.js");
            assertEquals("javascript:play()", web.getLastLoadedUrl());
            web.getWebViewClient().onLoadResource(web.real, URL);
            assertEquals(URL, next(prev).getStringExtra("getUrl"));
        }
    }

    @Test
    public void tvCastsTheStreamWithTitleSubtitleAndPosterOrWithNoSessionJustCloses() {
        SessionManager manager = CastContext.getSharedInstance(null).getSessionManager();
        Intent tv = channel("m3u8", URL).putExtra("getTypePlayer", "tv");
        // With no cast session, the activity is expected to finish at once.
        ReflectionHelpers.setField(manager, "session", null);
        assertTrue(start(PrevActivity.class, tv).isFinishing());
        ReflectionHelpers.setField(manager, "session", new CastSession());
        PrevActivity prev = start(PrevActivity.class, tv);
        MediaInfo media = manager.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        MediaMetadata data = media.getMetadata();
        // All parts are joined into one string, so a single failure shows every field at once.
        assertEquals(URL + " application/x-mpegURL América TV Nacionales " + prev.getString(R.string.movie_poster), media.getContentId() + " "
                + media.getContentType() + " " + data.getString(MediaMetadata.KEY_TITLE) + " " + data.getString(MediaMetadata.KEY_SUBTITLE) + " " + data.getImages().get(0).getUrl());
        // Casting starts no local activity.
        assertNull(shadowOf(prev).getNextStartedActivity());
    }
}
