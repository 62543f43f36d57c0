/*
 * Pop-up flag with optional text; @Keep stops code shrinking from removing or renaming it.
 */
package cn.mellator.integral.model

import androidx.annotation.Keep

@Keep
data class CruisePopUp(
     val popUpFlag: Boolean,
     val popUpText: String?
)
