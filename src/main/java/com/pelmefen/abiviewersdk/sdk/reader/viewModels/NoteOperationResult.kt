/*
 * Carries the kind of note operation, whether it succeeded and, on create, the resulting item.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter

internal class NoteOperationResult(val operationType: NoteActivityType, val result: Boolean, val note: NoteArchiveGridAdapter.IItem? = null) {

    enum class NoteActivityType {CREATE, UPDATE, DELETE}

}
