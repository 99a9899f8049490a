// Part of the small replacement for Acp (not served): asks Android for the permissions.
package com.mylhyl.acp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks Android for the permissions it is given and hands the answer to Acp (part of the Acp
 * replacement).
 */
public class AcpActivity extends Activity {
    static final String PERMISSIONS = "permissions";
    private static final int REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(PERMISSIONS), REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Acp.getInstance(this).onResult(permissions, grantResults);
        finish();
    }
}
