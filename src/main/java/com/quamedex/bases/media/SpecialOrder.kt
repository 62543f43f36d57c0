/*
 * Open hierarchy of special media commands, where SwitchBand groups the FM and AM band switches.
 */
package com.quamedex.bases.media

open class SpecialOrder {

    open class SwitchBand() : SpecialOrder()

    class SwitchFMBand() : SwitchBand()

    class SwitchAMBand() : SwitchBand()

    class SearchUp() : SpecialOrder()

    class SearchDown() : SpecialOrder()

}
