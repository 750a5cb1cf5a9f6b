/*
 * Offers the monthly Google Play subscription on a screen that is one status TextView. onCreate
 * builds a BillingClient, connects, queries Constant.SkuSuscripcion as a subscription and launches
 * the purchase flow for the first result, showing each step's outcome in the text. When a purchase
 * update comes back OK, Utils.verifySuscriptionGoogle checks and saves the subscription. onDestroy
 * ends the billing connection.
 */
package io.github.bralerel.tvperuplayv2;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.github.bralerel.tvperuplayv2.util.Constant;
import io.github.bralerel.tvperuplayv2.util.SharedPrefs;
import io.github.bralerel.tvperuplayv2.util.Utils;

import java.util.Collections;
import java.util.List;

/**
 * The subscription offer, bought through Google Play billing; Utils.verifySuscriptionGoogle grants it.
 */
public class BuyActivity extends AppCompatActivity {
    BillingClient billingClient;
    TextView txtEstado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before any SharedPrefs call, since the purchase path ends in
        // Utils.verifySuscriptionGoogle, which writes through it.
        SharedPrefs.preferencias = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        txtEstado = new TextView(this);
        txtEstado.setPadding(48, 48, 48, 48);
        txtEstado.setText("Conectando con Google Play…");
        setContentView(txtEstado);

        // Any OK update counts as a purchase here and list is not read. The saved flag comes only
        // from the later query in verifySuscriptionGoogle, which counts PURCHASED subscriptions.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    txtEstado.setText("Gracias por su compra");
                    Utils.verifySuscriptionGoogle(BuyActivity.this);
                }
            }
        }).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are queried only once setup is OK. Otherwise the screen shows the code,
                // for example "(código 3)", and stops there.
                if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                    txtEstado.setText("Las compras de Google Play no están disponibles (código " + billingResult.getResponseCode() + ")");
                    return;
                }
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                        .setSkusList(Collections.singletonList(Constant.SkuSuscripcion)).build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // A null or empty list means the SKU is not offered. The billingResult
                        // code is not checked on this path.
                        if(list == null || list.isEmpty()){
                            txtEstado.setText("La suscripción no está disponible");
                            return;
                        }
                        txtEstado.setText(list.get(0).getTitle() + " " + list.get(0).getPrice());
                        // Only one SKU was requested, so the first entry is both the one shown and
                        // the one bought.
                        billingClient.launchBillingFlow(BuyActivity.this, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
                    }
                });
            }

            // A dropped connection is not retried, and the screen keeps its last text.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the connection opened in onCreate so the client is not held after the screen
        // closes.
        billingClient.endConnection();
        super.onDestroy();
    }
}
