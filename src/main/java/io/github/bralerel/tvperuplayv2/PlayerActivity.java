/*
 * Plays a stream in a VideoView with media controls, taking the URL, title and request headers
 * from intent extras. Referer and User-Agent go in first, then each entry of the getHeaders JSON.
 */
package io.github.bralerel.tvperuplayv2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.bralerel.tvperuplayv2.util.Utils;

import java.util.HashMap;

/**
 * Built-in player: plays "getUrl", titled "getName", sending the referer ("getReferer", else
 * "refererDefault"), the user agent ("getUseragent") and the "getHeaders" JSON with the request.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        setTitle(getIntent().getStringExtra("getName"));

        String referer = getIntent().getStringExtra("getReferer");
        // An empty extra counts as absent, the same as a missing one, so the default is used.
        if(TextUtils.isEmpty(referer)) referer = getIntent().getStringExtra("refererDefault");
        String userAgent = getIntent().getStringExtra("getUseragent");

        HashMap<String, String> headers = new HashMap<>();
        if(!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
        if(!TextUtils.isEmpty(userAgent)) headers.put("User-Agent", userAgent);
        // Added last, so a JSON entry named Referer or User-Agent replaces the value set above; a
        // missing or malformed JSON adds nothing.
        headers.putAll(Utils.jsonHeaders(getIntent().getStringExtra("getHeaders")));

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("getUrl")), headers);
        videoView.start();
    }
}
