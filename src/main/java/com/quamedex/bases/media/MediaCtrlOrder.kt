/*
 * Closed set of media control commands: each subtype fixes the label that toString wraps, and only
 * Launch and Special carry a payload, an optional Runnable or a SpecialOrder.
 */
package com.quamedex.bases.media

sealed class MediaCtrlOrder(val order: String) {

    override fun toString(): String = "[media ctrl order:$order]"

    class Launch(val launcher: Runnable? = null) : MediaCtrlOrder("launch")

    object Play : MediaCtrlOrder("play")

    object Pause : MediaCtrlOrder("pause")

    object Next : MediaCtrlOrder("next")

    object Previous : MediaCtrlOrder("previous")

    object PlayOrPause : MediaCtrlOrder("play/pause")

    class Special(val specialOrder: SpecialOrder) : MediaCtrlOrder("special")

}
