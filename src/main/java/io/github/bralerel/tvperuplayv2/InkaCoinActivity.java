/*
 * Shows the saved coin balance as a single line of text. It is read once, when the screen is
 * created, and is not refreshed while shown.
 */
package io.github.bralerel.tvperuplayv2;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.bralerel.tvperuplayv2.util.SharedPrefs;

/**
 * The user's coin balance; coins are earned from ads in PrevActivity.
 */
public class InkaCoinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getMonedas reads through this store, so it is assigned first; with no saved balance the
        // screen shows 0.
        SharedPrefs.preferencias = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        TextView txtMonedas = new TextView(this);
        txtMonedas.setPadding(48, 48, 48, 48);
        txtMonedas.setText("Tienes " + SharedPrefs.getMonedas() + " monedas");
        setContentView(txtMonedas);
    }
}
