package io.github.bralerel.tvperuplayv2.util;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JSON POST calls to the app's backend at Constant.UrlApi. success is true only when the call
 * answered and its JSON says "success": true; result is that JSON, or null when the call failed.
 */
public class ApiServer {
    Activity activity;

    public interface ApiServerCallback {
        void onSuccess(Boolean success, JSONObject result);
    }

    public ApiServer(Activity activity){
        this.activity = activity;
    }

    public void post(String path, JSONObject data, final ApiServerCallback callback){
        Utils.getRequestQueue(activity).add(new JsonObjectRequest(Request.Method.POST, Constant.UrlApi + path, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response.optBoolean("success"), response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSuccess(false, null);
                    }
                }));
    }

    // Adds coins to the user's total on the server.
    public static void setApiCoin(Activity activity, int monedas, ApiServerCallback callback){
        HashMap<String, Object> data = new HashMap<>();
        data.put("CodUser", SharedPrefs.getUserCodigo());
        data.put("Monedas", monedas);
        new ApiServer(activity).post("/setApiCoin", new JSONObject(data), callback);
    }

    // Asks the server to confirm the user's licence; the paid flag follows its answer, if any.
    public static void sincronizarLicencia(Activity activity, final ApiServerCallback callback){
        HashMap<String, Object> data = new HashMap<>();
        data.put("CodUser", SharedPrefs.getUserCodigo());
        new ApiServer(activity).post("/sincronizarLicencia", new JSONObject(data), new ApiServerCallback() {
            @Override
            public void onSuccess(Boolean success, JSONObject result) {
                if(result != null) SharedPrefs.setIsSuscriptionPay(success);
                callback.onSuccess(success, result);
            }
        });
    }
}
