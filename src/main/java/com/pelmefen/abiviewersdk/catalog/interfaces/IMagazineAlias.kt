package com.pelmefen.abiviewersdk.catalog.interfaces

/**
 * Links an alias string to a magazine id within a context string.
 */
interface IMagazineAlias {

    fun getContext(): String

    fun getMagazineId(): String

    fun getAlias(): String

}
