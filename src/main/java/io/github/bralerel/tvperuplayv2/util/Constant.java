package io.github.bralerel.tvperuplayv2.util;

public class Constant {
    // External player ("Player Go"), opened by explicit component.
    public static final String PackagePlayer = "io.github.bralerel.playergo";
    public static final String PackagePlayerAct = "io.github.bralerel.playergo.PlayerActivity";

    // Google Play subscription bought in BuyActivity.
    public static final String SkuSuscripcion = "suscripcion_mensual";

    // Base URL of the app's backend; by default this machine, where its stand-in listens.
    public static String UrlApi = "http://127.0.0.1:8787";
}
