/*
 * Shows the signed-in user's photo, name, email and user code above a settings list built from two
 * parallel string arrays. A tapped row is handled by its position. Row 0 opens a player chooser
 * that saves the setting PrevActivity reads, rows 1 and 3 open other screens, row 2 re-syncs the
 * subscription with the server, and row 4 logs out. SharedPrefs.preferencias is set in onCreate
 * before any SharedPrefs read.
 */
package io.github.bralerel.tvperuplayv2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import io.github.bralerel.tvperuplayv2.util.ApiServer;
import io.github.bralerel.tvperuplayv2.util.Constant;
import io.github.bralerel.tvperuplayv2.util.SharedPrefs;
import io.github.bralerel.tvperuplayv2.util.Utils;
import io.github.bralerel.tvperuplayv2.util.mDialogs;
import io.github.bralerel.tvperuplayv2.util.mFirebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    Activity activity;

    ListView listView;
    /**
     * Kept in a field so that the button listeners, attached after show(), can dismiss this
     * dialog.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        activity = this;

        setupActionBar();

        mFirebase firebase = new mFirebase();
        // SharedPrefs reads from this static field, so it must be set before getUserCodigo below.
        SharedPrefs.preferencias = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        //Extraer Informacion de usuario
        ImageView mImgUserPhoto = findViewById(R.id.profile_image);

        Glide.with(this).clear(mImgUserPhoto);
        Glide.with(this)
                .load(firebase.getUsuarioPhotoLarge())
                .into(mImgUserPhoto);

        TextView txtNombre = findViewById(R.id.txtNombreUsuario);
        TextView txtEmail = findViewById(R.id.txtEmailUsuario);
        TextView txtCodUser = findViewById(R.id.txtCodigoUsuario);

        txtNombre.setText(firebase.getUsuarioNombre());
        txtEmail.setText("Correo: "+firebase.getUsuarioEmail());
        txtCodUser.setText("Código de usuario: "+ SharedPrefs.getUserCodigo());

        listView = findViewById(R.id.lstConfiguracion);

        List<HashMap<String, String>> aList = new ArrayList<>();

        // Titles and subtitles are paired by index from arrSettingsT and arrSettingsM. The loop
        // length comes from the titles array, so the subtitles array needs at least as many
        // entries.
        for (int i = 0; i < getResources().getStringArray(R.array.arrSettingsT).length; i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("text1", getResources().getStringArray(R.array.arrSettingsT)[i]);
            hm.put("text2", getResources().getStringArray(R.array.arrSettingsM)[i]);
            aList.add(hm);
        }

        // The "text1" and "text2" keys fill the two TextViews of the built-in two-line item
        // layout, in that order.
        SimpleAdapter adapter = new SimpleAdapter(this, aList, android.R.layout.simple_expandable_list_item_2,
                new String[] { "text1", "text2" }, new int[] { android.R.id.text1,
                android.R.id.text2 });

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions follow the order of arrSettingsT, so reordering that array changes
                // which action each row runs.
                if(i==0){
                    ArrayAdapter<String> list = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice);
                    list.add("Default");
                    list.add("Player Go");

                    final ListView listChoicePlayer = new ListView(activity);
                    listChoicePlayer.setAdapter(list);
                    listChoicePlayer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // The stored setting is used directly as the list index: 0 checks "Default"
                    // and 1 checks the second entry.
                    listChoicePlayer.setItemChecked(SharedPrefs.getPlayerConfig(), true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(listChoicePlayer);
                    builder.setTitle(R.string.titleDialogBuy);
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    // Both buttons start with null listeners and get their own listeners after
                    // show(), because getButton returns them only once the dialog is showing. A
                    // listener set this way does not close the dialog by itself, so the chooser
                    // stays open while the external player is missing.
                    builder.setPositiveButton(getString(R.string.aceptar), null);
                    dialog = builder.create();
                    dialog.show();

                    dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Position 1 is "Player Go", which needs the external player installed
                            if(listChoicePlayer.getCheckedItemPosition()==1){
                               // When the package is missing, the choice is not saved and the
                               // chooser stays open. The alert can open the store page for that
                               // package through a market URI.
                               if(!Utils.isPackageInstalled(Constant.PackagePlayer, activity)){
                                   new mDialogs(activity).mAlertDialog()
                                           .setMessage("Necesita tener instalado PLAYER GO")
                                           .setPositiveButton("DESCARGAR AHORA", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                   dialogInterface.dismiss();
                                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                                   intent.setData(Uri.parse("market://details?id=" + Constant.PackagePlayer));
                                                   startActivity(intent);
                                               }
                                           })
                                           .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                   dialogInterface.dismiss();
                                               }
                                           }).show();
                               } else  {
                                   // Saves 1, which launchPlayer in PrevActivity maps to the
                                   // external player's component.
                                   SharedPrefs.setPlayerConfig(listChoicePlayer.getCheckedItemPosition());
                                   dialog.dismiss();
                               }
                            } else {
                                // Any position other than 1 is saved as is; launchPlayer treats
                                // every value except 1 like 0.
                                SharedPrefs.setPlayerConfig(listChoicePlayer.getCheckedItemPosition());
                                dialog.dismiss();
                            }
                        }
                    });
                } else if(i==1){
                    startActivity(new Intent(activity, BuyActivity.class));
                }  else if(i==2){
                    // When the stored flag marks a Google subscription, only a notice is shown and
                    // no server request is made.
                    if(SharedPrefs.getIsSuscriptionGoogle()){
                        Snackbar.make(view, R.string.AccountGoogleLicence, BaseTransientBottomBar.LENGTH_LONG).show();

                    } else{

                        final ProgressDialog progresDialog = new ProgressDialog(activity);
                        progresDialog.setMessage(getString(R.string.syncAccount));
                        progresDialog.setIndeterminate(false);
                        progresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Touching outside does not close the spinner; the server callback
                        // dismisses it.
                        progresDialog.setCanceledOnTouchOutside(false);
                        progresDialog.show();

                        try {
                            //Realizar Solicitud
                            JSONObject data = new JSONObject();
                            // accumulate on a key not yet present stores the value just as put
                            // would.
                            data.accumulate("CodUser", SharedPrefs.getUserCodigo());

                            ApiServer api = new ApiServer(activity);
                            // On success, CodTipoLicencia is stored. For type 1 the FHFin value is
                            // also stored, then a licence sync runs and toasts its title and
                            // message. Any other type clears the paid flag and checks the Google
                            // subscription again. A failed request shows a manual-sync error, and
                            // a missing key in the reply is printed.
                            api.post("/getUserSuscription", data, new ApiServer.ApiServerCallback() {
                                @Override
                                public void onSuccess(Boolean success, JSONObject result) {
                                    // The spinner is dismissed before the result is checked, so it
                                    // closes on both success and failure.
                                    if(progresDialog.isShowing()) progresDialog.dismiss();

                                    if (success) {
                                         try {
                                             //Guardar Datos de cuenta
                                             SharedPrefs.setCodTipoLicencia(result.getInt("CodTipoLicencia"));
                                             if(result.getInt("CodTipoLicencia")==1) {
                                                 SharedPrefs.setUserFHFin(result.getString("FHFin"));

                                                 ApiServer.sincronizarLicencia(activity, new ApiServer.ApiServerCallback() {
                                                     @Override
                                                     public void onSuccess(Boolean success, JSONObject result) {
                                                         if(success){
                                                             try {
                                                                 Toast.makeText(activity, result.getString("title")+" "+result.getString("mensaje"), Toast.LENGTH_LONG).show();
                                                             }catch (Exception ex){
                                                                 ex.printStackTrace();
                                                             }
                                                         }
                                                     }
                                                 });

                                             } else {
                                                 SharedPrefs.setIsSuscriptionPay(false);
                                                 Utils.verifySuscriptionGoogle(activity);

                                                 Snackbar.make(view, "Sincronizado Correctamente", BaseTransientBottomBar.LENGTH_LONG).show();
                                             }

                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } else {
                                        Snackbar.make(view, R.string.syncAccountErrorManual, BaseTransientBottomBar.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if(i==3){
                    startActivity(new Intent(activity, InkaCoinActivity.class));
                }else if(i==4){
                    Utils.logout(activity);
                }
            }
        });

    }

    /**
     * Shows the up arrow in the action bar. onOptionsItemSelected handles a tap on it by finishing
     * this screen.
     */
    private void setupActionBar(){
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // The up arrow finishes this screen instead of opening a parent activity, so the user
        // returns to whichever screen opened it.
        if(id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
