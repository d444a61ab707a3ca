/*
 * Shows the splash layout and, while the "yssm" flag in the "person" preferences is still false,
 * starts Yssm in front of it. Before starting Yssm it stores a callback in a static field of Yssm,
 * so Yssm can close this splash once consent is given. With consent already stored, onCreate
 * starts nothing and the splash stays open.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.carson_ho.webview_demo.Yssm;
import com.zds.fsl.nearme.gamecenter.R;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 未同意隐私声明时，先显示 Yssm
        if (!getSharedPreferences("person", MODE_PRIVATE).getBoolean("yssm", false)) {
            // The anonymous callback captures this Activity. A false status leaves this splash
            // open beneath Yssm.
            Yssm.authCallback = new Yssm.authCallback() {
                @Override
                public void callback(boolean status) {
                    if (status) {
                        finish();//Yssm 会打开新的 SplashActivity
                    }
                }
            };
            startActivity(new Intent(this, Yssm.class));
        }
    }

}
