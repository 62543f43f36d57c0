/*
 * Activity extending BaseActivity whose onCreate only calls the superclass.
 */
package com.quamedex.bases.ad;

import android.os.Bundle;

public class Interactive extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
