/*
 * Loads an image from a URL into the given ImageView.
 */
package com.quamedex.bases.upgrade;

import android.widget.ImageView;

public interface MImageLoader {

    void load(ImageView target, String url);

}
