package com.pelmefen.abiviewersdk.catalog.interfaces

/**
 * Publisher record; CatalogContext keeps these in publisherMap.
 */
interface IPublisher {

    fun getId(): String

    fun getName(): String

}
