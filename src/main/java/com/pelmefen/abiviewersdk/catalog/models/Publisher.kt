/*
 * Mutable IPublisher holding an id and a name.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IPublisher

class Publisher(
    override var id: String,
    override var name: String
) : IPublisher
