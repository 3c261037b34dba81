/*
 * Plural categories that getQuantityString matches against a count to choose a string resource.
 */
package com.pelmefen.abiviewersdk.utils.string

enum class Plurals {
    ZERO, ONE, TWO, FEW, MANY, OTHER
}
