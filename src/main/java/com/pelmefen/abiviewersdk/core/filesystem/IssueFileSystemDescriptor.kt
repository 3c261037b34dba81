/*
 * Works out where one issue's files live under a base directory: two SQLite files at its root,
 * plus pages, extras and stories subtrees. The pages subtree holds pdf and vpp folders and one
 * folder per resolution, laid out as pages/<resolution>/jpg. The root files and the three top
 * folders are built once and cached in nullable fields, while deeper folders are rebuilt on each
 * call. With the create flag set, each folder getter first asks its parent getter to make the
 * parent, then makes its own folder. Page-file getters only make folders and never create the file
 * itself.
 */
package com.pelmefen.abiviewersdk.core.filesystem

import java.io.File

class IssueFileSystemDescriptor(
        private val baseDir: File,
        createIfNotExists: Boolean
) : IIssueFileSystemDescriptor {

    /**
     * The base folder is made at construction only when asked, so a read-only lookup can point at
     * a folder that does not exist.
     */
    init {
        if (createIfNotExists) {
            getBaseDir().mkdirs()
        }
    }


    companion object {
        private const val FILENAME_ISSUE_SQLITE = "issue.sqlite"
        private const val FILENAME_SEARCH_INDEX_SQLITE = "searchIndex.sqlite"

        private const val DIRNAME_PAGES = "pages"
        private const val DIRNAME_EXTRAS = "extras"
        private const val DIRNAME_STORIES = "stories"
        private const val DIRNAME_JPG = "jpg"
        private const val DIRNAME_PDF = "pdf"
        private const val DIRNAME_VPP = "vpp"

        private const val EXTENSION_VPP = ".vpp"
        private const val EXTENSION_JPG = ".jpg"
        private const val EXTENSION_PDF = ".pdf"
    }

    override fun getBaseDir(): File {
        return baseDir
    }

    override fun getFileIssueSQLite(): File {
        // The path is built on the first call and then reused, which holds because baseDir never
        // changes after construction.
        if (fileIssueSQLite == null) {
            fileIssueSQLite = File(getBaseDir(),  FILENAME_ISSUE_SQLITE)
        }
        return fileIssueSQLite!!
    }

    override fun getFileSearchIndexSQLite(): File {
        if (fileSearchIndexSQLite == null) {
            fileSearchIndexSQLite = File(getBaseDir(),  FILENAME_SEARCH_INDEX_SQLITE)
        }
        return fileSearchIndexSQLite!!
    }

    override fun getDirPages(createIfNotExists: Boolean): File {
        if (dirPages == null) {
            dirPages = File(getBaseDir(), DIRNAME_PAGES)
        }
        // mkdirs runs on every call with the flag set, even when the path is cached, so a folder
        // deleted after the first lookup is made again.
        if (createIfNotExists) {
            dirPages?.mkdirs()
        }
        return dirPages!!
    }

    override fun getDirExtras(createIfNotExists: Boolean): File {
        if (dirExtras == null) {
            dirExtras = File(getBaseDir(), DIRNAME_EXTRAS)
        }
        if (createIfNotExists) {
            dirExtras?.mkdirs()
        }
        return dirExtras!!
    }

    override fun getDirStories(createIfNotExists: Boolean): File {
        if (dirStories == null) {
            dirStories = File(getBaseDir(), DIRNAME_STORIES)
        }
        if (createIfNotExists) {
            dirStories?.mkdirs()
        }
        return dirStories!!
    }

    override fun getPdfDir(createIfNotExists: Boolean): File {
        // Passing the flag down makes the pages folder first, then pdf inside it.
        val dir = File(getDirPages(createIfNotExists), DIRNAME_PDF)
        if (createIfNotExists) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getVppDir(createIfNotExists: Boolean): File {
        val dir = File(getDirPages(createIfNotExists), DIRNAME_VPP)
        if (createIfNotExists) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getJpgDir(resolution: String, createIfNotExists: Boolean): File {
        // The resolution becomes a folder level between pages and jpg, so "1024" gives
        // base/pages/1024/jpg.
        val dir = File(getDirPages(createIfNotExists), resolution + File.separator + DIRNAME_JPG)
        if (createIfNotExists) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getStoryDir(storyId: String, createIfNotExists: Boolean): File {
        val dir = File(getDirStories(createIfNotExists), storyId)
        if (createIfNotExists) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getExtraDir(extraId: String, createIfNotExists: Boolean): File {
        val dir = File(getDirExtras(createIfNotExists), extraId)
        if (createIfNotExists) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * The file name is pageId plus the extension, so "p1" gives base/pages/pdf/p1.pdf.
     */
    override fun getPDFPageFile(pageId: String, createDirsIfNotExists: Boolean): File {
        val dir = getPdfDir(createDirsIfNotExists)
        val file = File(dir, pageId + EXTENSION_PDF)
        return file
    }

    override fun getVPPPageFile(pageId: String, createDirsIfNotExists: Boolean): File {
        val dir = getVppDir((createDirsIfNotExists))
        val file = File(dir, pageId + EXTENSION_VPP)
        return file
    }

    override fun getThumbFile(pageId: String, maxSideSize: Int,
                               createDirsIfNotExits: Boolean): File {
        // The size becomes the resolution folder, so pageId "p1" with maxSideSize 1024 gives
        // base/pages/1024/jpg/p1.jpg.
        val dir = getJpgDir(maxSideSize.toString(), createDirsIfNotExits)
        val file = File(dir, pageId + EXTENSION_JPG)
        return file
    }

    // IMPL -----------------------------------------------------

    private var fileIssueSQLite: File? = null
    /**
     * These fields stay null until their getter first runs.
     */
    private var fileSearchIndexSQLite: File? = null

    private var dirPages: File? = null
    private var dirExtras: File? = null
    private var dirStories: File? = null

}
