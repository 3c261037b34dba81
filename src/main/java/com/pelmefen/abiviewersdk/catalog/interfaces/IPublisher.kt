/*
 * Identifies a publisher by id and display name.
 */
package com.pelmefen.abiviewersdk.catalog.interfaces

interface IPublisher {

    val id: String

    val name: String

}
