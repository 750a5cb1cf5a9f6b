package io.github.bralerel.tvperuplayv2.util;

import android.app.Activity;
import android.app.AlertDialog;

import io.github.bralerel.tvperuplayv2.R;

public class mDialogs {
    Activity activity;

    public mDialogs(Activity activity){
        this.activity = activity;
    }

    // An alert titled with the app's name, for the caller to fill and show.
    public AlertDialog.Builder mAlertDialog(){
        return new AlertDialog.Builder(activity).setTitle(R.string.app_name);
    }
}
