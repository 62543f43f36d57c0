package com.quamedex.api.basic.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Extension method to start a view activity for the receiver URI.
 */
fun Uri.startActivity(context: Context, bundle: Bundle? = null) {
    // ACTION_VIEW lets the system pick the activity that handles this URI's scheme.
    val intent = Intent(Intent.ACTION_VIEW, this).addInternalReferrer()
    return intent.startActivity(context, bundle = bundle)
}

fun Uri.toDecodedString(): String{
    val encode = this.toString()
    // Uri.decode replaces %XX escapes with their characters, so "a%20b" becomes "a b".
    val decode = Uri.decode(encode)
    return decode
}
