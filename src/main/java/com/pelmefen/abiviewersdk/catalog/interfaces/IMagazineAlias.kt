/*
 * Links a magazine id to an alias string within a context.
 */
package com.pelmefen.abiviewersdk.catalog.interfaces

interface IMagazineAlias {

    val context: String

    val magazineId: String

    val alias: String

}
