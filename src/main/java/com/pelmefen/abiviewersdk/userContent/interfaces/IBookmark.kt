/*
 * Read-only view of a bookmark: the ids it points at, their kind, its issue, position, text fields
 * and a timestamp.
 */
package com.pelmefen.abiviewersdk.userContent.interfaces

import com.pelmefen.abiviewersdk.userContent.enums.BookmarkType

interface IBookmark{
    val id: String
    val objectIdList: List<String>
    val objectListType: BookmarkType
    val issueId: String
    val position: Int
    val title: String
    val description: String
    val data: String
    val timestamp: Long
}
