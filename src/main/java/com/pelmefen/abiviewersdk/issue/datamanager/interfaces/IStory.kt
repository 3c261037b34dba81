/*
 * Describes a story in an issue and its pages; heading is its only writable property.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

interface IStory {
    val id: String?
    val issueId: String?
    var heading: String?
    val subheading: String?
    val byLine: String?
    val pageList: List<IPage>?
    val position: Int
}
