/*
 * MagazineAlias links a magazine id to an alias string within a named context.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineAlias

class MagazineAlias(
    override var magazineId: String,
    override var alias: String,
    override var context: String
) : IMagazineAlias {
}
