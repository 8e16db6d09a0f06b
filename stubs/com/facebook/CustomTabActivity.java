// Stand-in for the Facebook SDK's CustomTabActivity: receives the sign-in redirect and closes (sign-in is not rebuilt).
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class CustomTabActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
