/*
 * Pairs a magazine id with the drawable resource of its logo.
 */
package com.pelmefen.abiviewersdk.sdk.magazineManager

import androidx.annotation.DrawableRes

class Magazine(
    val magazineId: String,
    @DrawableRes val logo: Int
)
