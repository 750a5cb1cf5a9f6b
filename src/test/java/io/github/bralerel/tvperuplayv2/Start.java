/*
 * Starts one activity from system properties and prints what it ends up showing, for inspection
 * rather than assertion. The output covers the screen texts, open dialogs, the latest toast, the
 * next activity with its extras sorted by key, and any media handed to Cast.
 */
package io.github.bralerel.tvperuplayv2;

import static io.github.bralerel.tvperuplayv2.Helper.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.google.android.gms.cast.*;
import com.google.android.gms.cast.framework.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The start (see README): the host's part, for -Dactivity, -Dextras ("name=value;...") and -Drow. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        signIn(8787);
        Intent intent = new Intent();
        // Each piece splits at its first '=', so values may contain '='. Only getAndroid becomes a
        // boolean, true only for "true" in any case. Any other piece without '=', such as the
        // single empty piece an unset property gives, is dropped.
        for (String extra : System.getProperty("extras", "").split(";")) {
            String[] pair = extra.split("=", 2);
            if (pair[0].equals("getAndroid")) intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            else if (pair.length == 2) intent.putExtra(pair[0], pair[1]);
        }
        // The name is resolved in this test's package, and asSubclass throws if the class is not
        // an Activity.
        Activity activity = start(Class.forName(getClass().getPackage().getName() + "."
                + System.getProperty("activity", "SettingsActivity")).asSubclass(Activity.class), intent);
        if (System.getProperty("row") != null) {
            int row = Integer.parseInt(System.getProperty("row"));
            // This works only where the layout has lstConfiguracion.
            ListView list = activity.findViewById(R.id.lstConfiguracion);
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        settle(4000, () -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);

        System.out.println("== " + activity.getLocalClassName() + (activity.isFinishing() ? " (cerrada)" : ""));
        System.out.println("Pantalla: " + texts(activity.getWindow().getDecorView()));
        // The list also holds dialogs already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) System.out.println("Diálogo: " + texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // An implicit intent has no component, so its data URI is printed instead.
            System.out.println("Siguiente: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getData()));
            if (next.getExtras() != null) next.getExtras().keySet().stream().sorted().forEach(key -> System.out.println("  " + key + " = " + next.getExtras().get(key)));
        }
        // Here CastContext always has one session with one client, so the chain never yields null;
        // media stays null until something calls load.
        MediaInfo media = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        if (media != null) System.out.println("Cast: " + media.getContentId() + " " + media.getContentType() + " " + media.getMetadata().getString(MediaMetadata.KEY_TITLE));
    }
}
