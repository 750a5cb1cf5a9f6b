/*
 * Static accessors over one SharedPreferences store holding the subscription flags, coins, player
 * choice, proxy query and account fields. Every method goes through preferencias, so a screen must
 * assign it before calling any of them. Setters use apply, so writes are saved in the background.
 */
package io.github.bralerel.tvperuplayv2.util;

import android.content.SharedPreferences;

// The saved account and settings; each screen assigns preferencias first.
public class SharedPrefs {
    public static SharedPreferences preferencias;

    // Paid through the backend's licence, or through a Google Play subscription.
    public static boolean IsSuscriptionActive(){
        // Either flag alone makes this true; both default to false when unset.
        return preferencias.getBoolean("IsSuscriptionPay", false) || getIsSuscriptionGoogle();
    }

    public static void setIsSuscriptionPay(boolean value){
        preferencias.edit().putBoolean("IsSuscriptionPay", value).apply();
    }

    public static boolean getIsSuscriptionGoogle(){
        return preferencias.getBoolean("IsSuscriptionGoogle", false);
    }

    public static void setIsSuscriptionGoogle(boolean value){
        preferencias.edit().putBoolean("IsSuscriptionGoogle", value).apply();
    }

    public static int getMonedas(){
        // Defaults to 0 when no balance has been saved.
        return preferencias.getInt("Monedas", 0);
    }

    public static void setMonedas(int value){
        preferencias.edit().putInt("Monedas", value).apply();
    }

    // 0: built-in player, 1: "Player Go".
    public static int getPlayerConfig(){
        return preferencias.getInt("PlayerConfig", 0);
    }

    public static void setPlayerConfig(int value){
        preferencias.edit().putInt("PlayerConfig", value).apply();
    }

    // Query string that "newtvplayer" streams get after "?".
    public static String getProxy(){
        return preferencias.getString("Proxy", "");
    }

    public static String getUserCodigo(){
        // Empty when no user code is saved; ApiServer sends this value as CodUser.
        return preferencias.getString("CodUser", "");
    }

    public static void setCodTipoLicencia(int value){
        preferencias.edit().putInt("CodTipoLicencia", value).apply();
    }

    public static void setUserFHFin(String value){
        preferencias.edit().putString("FHFin", value).apply();
    }
}
