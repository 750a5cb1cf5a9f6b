package io.github.bralerel.tvperuplayv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.google.firebase.auth.*;
import com.sun.net.httpserver.*;

import io.github.bralerel.tvperuplayv2.util.*;

import java.net.*;
import java.util.*;
import java.util.function.*;

import org.robolectric.*;

/** Shared by the tests and Start: pages served on this machine, a signed-in user, the looper. */
public class Helper {

    // Serves each path's text on this machine; returns the base URL.
    public static String serve(Map<String, String> pages) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "" : page).getBytes("UTF-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // Starts the backend stand-in at port (0: any) and signs in a user.
    public static void signIn(int port) throws Exception {
        Constant.UrlApi = "http://127.0.0.1:" + backend.BackendServer.start(port).getAddress().getPort();
        FirebaseAuth.getInstance().signIn(new FirebaseUser("Ana Quispe", "ana@correo.pe", null));
        prefs().edit().putString("CodUser", "U" + System.nanoTime()).commit();
    }

    public static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return SharedPrefs.preferencias = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Runs the main looper until done holds, or for at most ms milliseconds.
    public static void settle(long ms, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + ms; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    // The texts shown under view: labels, list rows, snackbars.
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    // Whether the activity comes to show a text holding part, within 5 s.
    public static boolean shows(Activity activity, String part) {
        settle(5000, () -> texts(activity.getWindow().getDecorView()).toString().contains(part));
        return texts(activity.getWindow().getDecorView()).toString().contains(part);
    }

    // The next activity that the given one started, within 5 s.
    public static Intent next(Activity activity) {
        settle(5000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
