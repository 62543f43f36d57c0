/*
 * Plain Activity subclass with no added behavior, used as a base.
 */
package com.quamedex.bases.ad;

import android.app.Activity;

public class BaseActivity extends Activity {
}
