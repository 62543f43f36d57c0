/*
 * Holds optional guide text plus a list of adverts, each with name, image, cost and price strings.
 */
package cn.mellator.integral.model

data class AdsMaterial(
        val guide: String?,
        val robOilAdvList: List<RobOilAdv>
) {
        data class RobOilAdv(
                val cost: String,
                val costIntegral: String,
                val image: String,
                val name: String,
                val originalPrice: String
        )
}
