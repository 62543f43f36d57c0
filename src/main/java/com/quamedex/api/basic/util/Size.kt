/*
 * Width and height pair with value equality and text form like 1920x1080.
 */
package com.quamedex.api.basic.util

class Size(val width:Int,val height:Int) {

    /**
     * 普通格式
     */
    private fun normalFormat():String{
        return "$width" +"x"+"$height"
    }

    override fun equals(other: Any?): Boolean {
        if(this===other)return true
        // Requires the exact Size class, so a subclass instance never equals a Size.
        if(Size::class.java != other?.javaClass) return false
        other as Size
        if(width!=other.width) return false
        if(height!=other.height) return false
        return true
    }

    override fun hashCode(): Int {
        // For example, 2x3 hashes to 2*31+3 = 65.
        return width*31+height
    }

    override fun toString(): String {
        return normalFormat()
    }
}
