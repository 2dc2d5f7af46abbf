/*
 * Short-lived activity that opens a chooser for the link taken from its intent, then waits.
 * Whatever the chosen app returns is passed back unchanged as this activity's own result, and the
 * activity finishes.
 */
package com.pelvobex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Hands the order's UPI link ("upiUrl") to a UPI app and closes when that app returns. */
public class PaymentActivity extends Activity {
    private static final int REQUEST_UPI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String upiUrl = getIntent().getStringExtra("upiUrl");
        try {
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl)), null), REQUEST_UPI);
        } catch (Exception e) {
            // If the chooser cannot start, the activity closes without calling setResult, so the
            // caller gets the default canceled result.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any returned code and its data are forwarded as they
        // are.
        setResult(resultCode, data);
        finish();
    }
}
