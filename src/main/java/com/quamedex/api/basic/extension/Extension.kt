/*
 * Always throws; the Nothing type lets it fill a getter body.
 */
package com.quamedex.api.basic.extension

@Throws(IllegalAccessException::class)
fun noGetter(): Nothing =
    throw IllegalAccessException("Property does not have a getter")
