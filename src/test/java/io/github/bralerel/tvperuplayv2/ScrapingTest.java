/*
 * Checks that PrevActivity, opened with a channel built by channel from a resolver name and a page
 * URL, reads the stream out of the fetched page, starts PlayerActivity with it and finishes. It
 * also checks that a page without a stream, or a fetch with nothing served, ends in a "Señal no
 * disponible" toast and no next activity. Every page is served from PAGES under the base that
 * serve returns.
 */
package io.github.bralerel.tvperuplayv2;

import static io.github.bralerel.tvperuplayv2.Helper.*;
import static io.github.bralerel.tvperuplayv2.PrevActivityTest.channel;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScrapingTest {
    /**
     * Page bodies by path. Some streams sit one hop away: /mips and /scrap hold only an iframe
     * whose src leads to an embed page. The dailymotion stream exists only at
     * /player/metadata/video/x8k, while its case opens /video/x8k.
     */
    static final Map<String, String> PAGES = Map.of(
            "/latino", "<video src='http://cdn.pe/latino.m3u8'></video>",
            "/mips", "<iframe width=\"1\" src=\"/mips/embed\"></iframe>",
            "/mips/embed", "{\"file\":\"http:\\/\\/cdn.pe\\/mips.m3u8\"}",
            "/limpi", "<IFRAME src='/limpi/embed'></IFRAME>",
            "/limpi/embed", "source: 'http://cdn.pe/limpi.m3u8?tk=1'",
            "/player/metadata/video/x8k", "{\"qualities\":{\"auto\":[{\"url\":\"http://cdn.pe/dm.m3u8\"}]}}",
            "/scrap", "<iframe src=\"/streamembed/1\"></iframe>",
            "/streamembed/1", "file: \"http://cdn.pe/embed.m3u8\"",
            "/vacio", "<p>Sin transmisión</p>");

    @Test
    public void eachResolverPlaysTheStreamThatThePageHolds() throws Exception {
        String base = serve(PAGES);
        // Each row is resolver name, page path and expected stream URL. The limpi row must stay
        // last, because the check after the loop reads its intent.
        String[][] cases = {
                {"latinoWeb", "/latino", "http://cdn.pe/latino.m3u8"},
                {"latina", "/latino", "http://cdn.pe/latino.m3u8"},
                {"tvplayerlatino", "/latino", "http://cdn.pe/latino.m3u8"},
                {"scrap", "/latino", "http://cdn.pe/latino.m3u8"},
                {"mips", "/mips", "http://cdn.pe/mips.m3u8"},
                {"scrap", "/mips", "http://cdn.pe/mips.m3u8"},
                {"scrap", "/scrap", "http://cdn.pe/embed.m3u8"},
                {"dailymotion", "/video/x8k", "http://cdn.pe/dm.m3u8"},
                {"limpi", "/limpi", "http://cdn.pe/limpi.m3u8?tk=1"}};
        Intent player = null;
        for (String[] c : cases) {
            PrevActivity prev = start(PrevActivity.class, channel(c[0], base + c[1]));
            player = next(prev);
            assertEquals(c[0] + " " + c[1], c[2], player.getStringExtra("getUrl"));
            // The name is the same for every case, so it does not come from the pages.
            assertEquals("América TV", player.getStringExtra("getName"));
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            assertTrue(prev.isFinishing());
        }
        assertEquals(base + "/limpi/embed", player.getStringExtra("refererDefault"));
    }

    @Test
    public void aPageWithoutStreamOrAFailedFetchShowsSignalNotAvailable() throws Exception {
        String base = serve(PAGES);
        // Each pair fails in its own way: limpi on /latino finds a page with no source line, and
        // dailymotion on /video/nada has no metadata page served.
        for (String[] c : new String[][]{{"latina", "/vacio"}, {"limpi", "/latino"}, {"dailymotion", "/video/nada"}, {"scrap", "/vacio"}}) {
            // Cleared for each case, so the wait and the assertion see only this case's toast.
            ShadowToast.reset();
            PrevActivity prev = start(PrevActivity.class, channel(c[0], base + c[1]));
            settle(5000, () -> ShadowToast.getLatestToast() != null);
            assertEquals(c[0], "Señal no disponible", ShadowToast.getTextOfLatestToast());
            assertTrue(prev.isFinishing());
            assertNull(shadowOf(prev).getNextStartedActivity());
        }
    }
}
