/*
 * Shared helpers: one Volley queue, a package check, parsing of header JSON, the Google Play
 * subscription check and logout. The subscription check connects a fresh BillingClient, queries
 * subscription purchases, starts acknowledgement of any purchased but unacknowledged ones, and
 * saves whether at least one is purchased. Logout signs out of Firebase and clears every saved
 * preference.
 */
package io.github.bralerel.tvperuplayv2.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Utils {
    private static RequestQueue requestQueue;

    // One queue for the whole app, shared by ApiServer and the resolvers.
    public static RequestQueue getRequestQueue(Context context){
        // Created lazily on the first call. The application context is used so the queue does not
        // keep the first caller's activity alive.
        if(requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public static boolean isPackageInstalled(String packageName, Context context){
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is how false is reached.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    // A headers extra: a JSON object of header name to value.
    public static HashMap<String, String> jsonHeaders(String json){
        HashMap<String, String> headers = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                headers.put(key, object.getString(key));
            }
        } catch (Exception ex) {
            // None, or not a JSON object: no headers.
        }
        return headers;
    }

    /**
     * Asks Google Play for the user's subscriptions, acknowledges new ones and saves whether one is
     * bought. When billing is unavailable the saved flag stays as it is.
     */
    public static void verifySuscriptionGoogle(Activity activity){
        // A separate client on the application context, so the check can finish after the calling
        // screen closes. Its purchase listener ignores updates because only the query below
        // matters.
        final BillingClient billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    }
                }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Returns without writing, so an unavailable billing service keeps the previously
                // saved flag.
                if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Starts false, so having no purchases, or only pending ones, saves false.
                        boolean active = false;
                        for (Purchase purchase : purchases) {
                            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                            active = true;
                            // Google Play refunds purchases that stay unacknowledged, so
                            // acknowledgement is started for each such purchase; its result is
                            // ignored.
                            if(!purchase.isAcknowledged()) {
                                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    }
                                });
                            }
                        }
                        // Written once after the loop, without waiting for any acknowledgement
                        // answer.
                        SharedPrefs.setIsSuscriptionGoogle(active);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // Signs out, clears the saved account and leaves the app's screens.
    public static void logout(Activity activity){
        FirebaseAuth.getInstance().signOut();
        // clear removes every key, including coins, player choice, proxy and both subscription
        // flags.
        SharedPrefs.preferencias.edit().clear().apply();
        // Closes this activity and the ones below it in the same task.
        activity.finishAffinity();
    }
}
