/*
 * Persists a random UUID under "unique-uuid"; every value passes verification.
 */
package com.quamedex.bases.device.unique_id

import java.util.UUID

class UUIDGetter : ForeverData("unique-uuid") {

    override fun verifyData(data: String): Boolean {
        return true
    }

    override fun createData(): String = UUID.randomUUID().toString()
}
