/*
 * Drives SettingsActivity through its list rows and the Up button, checking saved preferences,
 * dialogs and the screens of the activities it starts. setUp signs a user in and starts a fresh
 * activity before every test, and click taps a row by position. The rows map to positions as 0
 * player, 1 buy, 2 sync, 3 coins and 4 logout. The sync tests point Constant.UrlApi at a server
 * from serve to choose the backend's answer.
 */
package io.github.bralerel.tvperuplayv2;

import static io.github.bralerel.tvperuplayv2.Helper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.widget.*;

import com.google.firebase.auth.*;

import io.github.bralerel.tvperuplayv2.util.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        // Sign-in must come before start, since the screen is expected to show that user's name
        // and e-mail.
        signIn(0);
        settings = start(SettingsActivity.class, new Intent());
    }

    void click(int position) {
        ListView list = settings.findViewById(R.id.lstConfiguracion);
        // The child at position is passed as the clicked view, and position doubles as the row id,
        // which matches only while every row is laid out from the top.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void showsTheSignedInUserAndTheFiveRows() {
        assertTrue(texts(settings.getWindow().getDecorView()).containsAll(List.of("Ana Quispe", "Correo: ana@correo.pe",
                "Código de usuario: " + SharedPrefs.getUserCodigo(), "Reproductor", "Comprar suscripción", "Sincronizar cuenta", "Monedas", "Cerrar sesión")));
        // The name, e-mail and code lines sit outside the list, so only the five rows are counted.
        assertEquals(5, ((ListView) settings.findViewById(R.id.lstConfiguracion)).getCount());
    }

    @Test
    public void playerGoIsSavedOnlyWhenItIsInstalled() {
        // Item 1 is confirmed while no package named Constant.PackagePlayer is installed, so an
        // alert asks for it and the saved choice stays 0.
        click(0);
        ((ListView) shadowOf(settings.dialog).getView()).setItemChecked(1, true);
        settings.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Necesita tener instalado PLAYER GO", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, SharedPrefs.getPlayerConfig());

        // Once that package is installed, confirming the same dialog, which is still open, saves 1
        // and closes it.
        PackageInfo player = new PackageInfo();
        player.packageName = Constant.PackagePlayer;
        shadowOf(settings.getPackageManager()).installPackage(player);
        settings.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, SharedPrefs.getPlayerConfig());
        assertFalse(settings.dialog.isShowing());
    }

    @Test
    public void buyOpensTheOfferAndUnavailableBillingGrantsNothing() {
        click(1);
        assertTrue(shows(start(BuyActivity.class, shadowOf(settings).getNextStartedActivity()), "no están disponibles"));
        assertFalse(SharedPrefs.IsSuscriptionActive());
    }

    @Test
    public void syncAgainstTheBackendClearsThePaidFlag() {
        // Forced to true first, so the later assertion shows that the sync cleared it.
        prefs().edit().putBoolean("IsSuscriptionPay", true).commit();
        click(2);
        assertTrue(shows(settings, "Sincronizado Correctamente"));
        assertFalse(SharedPrefs.IsSuscriptionActive());
    }

    @Test
    public void syncOfLicenceTypeOneSavesItsEnd() throws Exception {
        // This server answers only /getUserSuscription, with licence type 1 and an end date; both
        // are saved, but no success message is shown.
        Constant.UrlApi = serve(Map.of("/getUserSuscription", "{\"success\":true,\"CodTipoLicencia\":1,\"FHFin\":\"2027-01-31\"}"));
        click(2);
        settle(5000, () -> SharedPrefs.preferencias.contains("FHFin"));
        assertEquals("2027-01-31", SharedPrefs.preferencias.getString("FHFin", null));
        assertEquals(1, SharedPrefs.preferencias.getInt("CodTipoLicencia", 0));
        assertFalse(texts(settings.getWindow().getDecorView()).contains("Sincronizado Correctamente"));
        assertFalse(SharedPrefs.IsSuscriptionActive());
    }

    @Test
    public void syncFailureAndGoogleSubscriberShowTheirMessages() throws Exception {
        // An empty map serves no path, so the sync request fails and the manual-sync error is
        // shown.
        Constant.UrlApi = serve(Map.of());
        click(2);
        assertTrue(shows(settings, settings.getString(R.string.syncAccountErrorManual)));
        // With IsSuscriptionGoogle set, the same row shows the Google licence message instead.
        prefs().edit().putBoolean("IsSuscriptionGoogle", true).commit();
        click(2);
        assertTrue(shows(settings, settings.getString(R.string.AccountGoogleLicence)));
    }

    @Test
    public void coinsShowTheBalance() {
        prefs().edit().putInt("Monedas", 7).commit();
        click(3);
        assertTrue(shows(start(InkaCoinActivity.class, shadowOf(settings).getNextStartedActivity()), "Tienes 7 monedas"));
    }

    @Test
    public void logoutSignsOutAndClearsTheAccount() {
        click(4);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", SharedPrefs.getUserCodigo());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upClosesTheScreen() {
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
