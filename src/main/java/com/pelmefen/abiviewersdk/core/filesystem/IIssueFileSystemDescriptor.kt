/*
 * Describes how one issue's files are reached on disk: a base folder, folders for each kind of
 * content, and files or folders per page, story or extra. Most methods take a flag that asks for
 * missing folders to be created.
 */
package com.pelmefen.abiviewersdk.core.filesystem

import java.io.File

interface IIssueFileSystemDescriptor {
    fun getBaseDir(): File
    fun getVppDir(createIfNotExists: Boolean): File
    fun getPdfDir(createIfNotExists: Boolean): File
    fun getDirPages(createIfNotExists: Boolean): File
    fun getDirStories(createIfNotExists: Boolean): File
    fun getDirExtras(createIfNotExists: Boolean): File
    fun getJpgDir(resolution: String, createIfNotExists: Boolean): File

    fun getVPPPageFile(pageId: String, createDirsIfNotExists: Boolean): File
    fun getFileIssueSQLite(): File
    fun getFileSearchIndexSQLite(): File
    fun getPDFPageFile(pageId: String, createDirsIfNotExists: Boolean): File
    /**
     * maxSideSize is part of the thumbnail path, so each size has its own file.
     */
    fun getThumbFile(pageId: String, maxSideSize: Int, createDirsIfNotExits: Boolean): File
    fun getStoryDir(storyId: String, createIfNotExists: Boolean): File
    fun getExtraDir(extraId: String, createIfNotExists: Boolean): File
}
