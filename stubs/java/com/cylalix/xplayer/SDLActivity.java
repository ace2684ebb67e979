package com.cylalix.xplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Plain stand-in for the remote-desktop player (a native SDL renderer, not rebuilt): it shows the
 * PC's address and the picture, event and reserve ports it was given (extras remote1 to remote4);
 * nothing is played.
 */
public class SDLActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("远程桌面（此处无法播放）：" + getIntent().getStringExtra("remote1") + " "
                + getIntent().getIntExtra("remote2", 0) + "/" + getIntent().getIntExtra("remote3", 0)
                + "/" + getIntent().getIntExtra("remote4", 0));
        setContentView(text);
    }
}
