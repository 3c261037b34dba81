/*
 * Groups stateless file helpers for an Android app: copying assets and files, moving, deleting,
 * sizing, listing and counting directory trees, and converting between streams, byte arrays,
 * strings and files. The stream helpers share one pattern: they read into a buffer of
 * DEFAULT_BUFFER_SIZE bytes until read returns -1 and write each chunk, so copies work in bounded
 * memory. Most methods catch IOException, log it through Timber or print the stack trace, and
 * report failure as false, null or a partial result instead of throwing. copyFile and write
 * instead declare IOException and let it reach the caller. Directory walks recurse through
 * listFiles and treat a null listing as empty.
 */
package com.pelmefen.abiviewersdk.utils.file

import android.content.Context
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.channels.FileChannel

import timber.log.Timber

object FileUtils {
    /**
     * Each buffered loop reads at most this many bytes per call. For example, a 20000-byte stream
     * takes at least three reads, of up to 8192, 8192 and 3616 bytes.
     */
    private const val DEFAULT_BUFFER_SIZE = 8192

    /**
     * Reads the whole stream into memory and closes it on success. It returns null if any read or
     * write throws IOException, so callers must check for null rather than catch an exception.
     */
    fun convertInputStreamToByteArray(inputStream: InputStream): ByteArray? {
        var byteArray: ByteArray? = null
        try {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var n: Int
            // also assigns the count to n before the comparison, so the loop stops at the -1
            // end-of-stream marker and writes only the n bytes actually filled, not the stale tail
            // of the buffer.
            while (inputStream.read(buffer).also { n = it } != -1) {
                baos.write(buffer, 0, n)
            }
            baos.flush()
            baos.close()
            inputStream.close()
            byteArray = baos.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return byteArray
    }

    /**
     * Copies until end of stream without flushing or closing either stream. The caller owns both
     * streams, and any IOException propagates to it.
     */
    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: OutputStream) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var read: Int = 0
        while (`in`.read(buffer).also { read = it } != -1) {
            out.write(buffer, 0, read)
        }
    }

    /**
     * Returns true both after a successful copy and when the destination already exists with
     * overriding off, so true does not mean bytes were written. False means the asset could not be
     * opened or the copy threw.
     */
    fun copyFileFromAssetsToPath(
            context: Context,
            assetFilePath: String,
            destinationFile: File,
            overrideDestinationFile: Boolean
    ): Boolean {
        if (!overrideDestinationFile && destinationFile.exists()) {
            Timber.d("File %s already exists", destinationFile)
            return true
        }
        Timber.d("File FROM assets: $assetFilePath TO $destinationFile")
        val assetManager = context.assets
        var `in`: InputStream? = null
        try {
            `in` = assetManager.open(assetFilePath)
        } catch (e: IOException) {
            Timber.d("Failed to get asset file list.")
        }
        // A null stream here means assetManager.open threw, so there is nothing to copy or close.
        return if (`in` == null) {
            false
        } else {
            var out: OutputStream? = null
            try {
                // Opening a FileOutputStream truncates an existing destination, which is how
                // overrideDestinationFile replaces the old content.
                out = FileOutputStream(destinationFile)
                copyFile(`in`, out)
                `in`.close()
                out.flush()
                out.close()
                true
            } catch (e: IOException) {
                Timber.d("Failed to copy asset file: %s", destinationFile)
                false
            }
        }
    }

    // Recursive function to traverse sub dirs and count all directory contents
    fun countDirectoryFiles(
            sourceDir: File?,
            includeDirectoryInCount: Boolean,
            recursive: Boolean
    ): Int {
        // A null dir counts as 0. Any non-directory path, including one that does not exist,
        // counts as 1 through the else branch.
        if (sourceDir == null) return 0
        var result = 0
        if (sourceDir.isDirectory()) {
            val fileAr: Array<File>? = sourceDir.listFiles()
            // listFiles returns null on an I/O error or when access is denied, and that case is
            // counted like an empty directory.
            if (fileAr != null) {
                for (file in fileAr) {
                    // A subdirectory adds its own contents and then, through the increment below,
                    // one for itself when includeDirectoryInCount is set. For example, with that
                    // flag set, a file plus a subdir holding 2 files gives 4 when recursive and 2
                    // when not.
                    if (recursive && file.isDirectory()) {
                        result += countDirectoryFiles(file, includeDirectoryInCount, recursive)
                    }
                    // Without recursion but with the flag set, each subdirectory counts as 1
                    // regardless of its contents. With the flag clear, directories are never
                    // counted themselves.
                    if (includeDirectoryInCount || !file.isDirectory()) result++
                }
            }
        } else  // not a dir, just a file
            result = 1
        return result
    }

    /**
     * Removes dir and everything under it. A path that is missing or not a directory is left
     * untouched, so this does not delete a plain file.
     */
    fun deleteDir(dir: File) {
        Timber.d("deleteDir: %s", dir)
        deleteDir(dir, true)
    }

    /**
     * Removes everything inside dir but keeps dir itself.
     */
    fun emptyDir(dir: File) {
        Timber.d("emptyDir: %s", dir)
        deleteDir(dir, false)
    }

    /**
     * Children are deleted depth-first, so each subdirectory is already empty when its own delete
     * runs. deleteRoot only governs the top level, since nested calls always pass true. Results of
     * delete are ignored, so failures pass silently.
     */
    private fun deleteDir(dir: File, deleteRoot: Boolean) {
        if (dir.exists() && dir.isDirectory) {
            val fileAr = dir.listFiles()
            if (fileAr != null) {
                for (file in fileAr) {
                    if (file.isDirectory) {
                        deleteDir(file, true)
                    } else {
                        file.delete()
                    }
                }
            }
            if (deleteRoot) {
                dir.delete()
            }
        }
    }


    /*
      Get directory size
     */
    fun dirSize(dir: File?): Long {
        // Sums file lengths recursively and returns 0 for a null, non-directory or missing path. A
        // directory entry adds only the lengths of its contents, not a size of its own.
        var bytes = 0L
        if (dir == null) return bytes
        if (!dir.isDirectory) return bytes
        if (!dir.exists()) return bytes

        val fileAr = dir.listFiles()
        if (fileAr != null) {
            for (subFile in fileAr) {
                bytes += if (subFile.isDirectory) {
                    dirSize(subFile)
                } else {
                    subFile.length()
                }
            }
        }
        return bytes
    }

    fun getFileList(
            dir: File,
            fileExt: String?,
            recursive: Boolean,
            mode: FileListMode
    ): List<File> {

        if (mode < FileListMode.FILES_ONLY || mode > FileListMode.FILES_AND_DIRS) {
            throw IllegalArgumentException("invalid mode param")
        }

        val result: MutableList<File> = ArrayList()
        val listFiles = dir.listFiles()
        if (listFiles != null) {
            for (file in listFiles) {
                // With recursive set, a directory contributes only what the nested call returns
                // and is never added itself. Directory entries are added only in non-recursive
                // listings, for DIRS_ONLY and FILES_AND_DIRS.
                if (file.isDirectory) {
                    if (recursive) {
                        result.addAll(getFileList(file, fileExt, recursive, mode))
                    } else {
                        if (mode == FileListMode.FILES_ONLY) {
                            continue
                        }
                        result.add(file)
                    }
                } else {
                    if (mode == FileListMode.DIRS_ONLY) {
                        continue
                    }
                    // fileExt applies only to files and is matched as a plain, case-sensitive name
                    // suffix. For example, "txt" matches both a.txt and atxt.
                    if (fileExt == null) {
                        result.add(file)
                    } else {
                        val fileName = file.name
                        if (fileName.endsWith(fileExt)) {
                            result.add(file)
                        }
                    }
                }
            }
        }
        return result
    }

    fun move(inputFile: File, outputDir: File): Boolean {
        // outputDir is the directory the file goes into, not the target file name; both paths are
        // passed on as absolute paths.
        return move(inputFile.absolutePath, outputDir.absolutePath)
    }

    /**
     * Copies the file into outputPath under its own name, then deletes the source. For example,
     * "/a/b.txt" moved to "/out" becomes "/out/b.txt". The return value is the delete result, so
     * if the copy succeeds but the delete fails, both files exist and false is returned. Any
     * exception also yields false.
     */
    fun move(inputFile: String, outputPath: String): Boolean {
        Timber.d("move file from %s to %s", inputFile, outputPath)
        try {

            //create output directory if it doesn't exist
            val dir = File(outputPath)
            if (!dir.exists()) {
                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // surfaces only when opening the output stream throws.
                dir.mkdirs()
            }
            val `in`: InputStream = FileInputStream(inputFile)
            val out: OutputStream = FileOutputStream(outputPath + File.separator + File(inputFile).name)
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var read: Int = 0
            while (`in`.read(buffer).also { read = it } != -1) {
                out.write(buffer, 0, read)
            }
            `in`.close()

            // write the output file
            out.flush()
            out.close()

            // delete the original file
            return File(inputFile).delete()
        } catch (fnfe1: FileNotFoundException) {
            Timber.e("FileNotFoundException")
            fnfe1.printStackTrace()
        } catch (e: Exception) {
            Timber.e("Exception")
            e.printStackTrace()
        }
        return false
    }

    /**
     * Copies through FileChannel.transferTo from position 0 for the source's size, with no buffer
     * loop in this code. It logs and returns false on any exception, including a missing source or
     * a null argument.
     */
    fun copy(source: File?, dest: File?): Boolean {
        Timber.d("copy file from %s to %s", source, dest)

        var done = false
        try {
            val inputStream = FileInputStream(source)
            val outputStream = FileOutputStream(dest)
            val iChannel: FileChannel = inputStream.channel
            val oChannel: FileChannel = outputStream.channel
            iChannel.transferTo(0, iChannel.size(), oChannel)
            inputStream.close()
            outputStream.close()
            done = true
        } catch (ex: Exception) {
            Timber.e("copy file from %s to %s Exception", source, dest)
            ex.printStackTrace()
        }
        return done
    }

    /**
     * Overwrites outFile with bytes and lets IOException reach the caller, unlike
     * writeByteArrayToFile, which reports failure as false.
     */
    @Throws(IOException::class)
    fun write(bytes: ByteArray?, outFile: File?) {
        val fos = FileOutputStream(outFile)
        fos.write(bytes)
        fos.close()
    }

    /**
     * Decodes the stream as UTF-8 and rejoins lines with "\n" only between them, so line
     * terminators are normalized and a trailing newline is dropped. For example, "a\r\nb\n"
     * becomes "a\nb". An IOException mid-read returns the text read so far, and closing the reader
     * also closes the given stream.
     */
    fun inputStreamToString(inputStream: InputStream?): String {
        Timber.d("inputStreamToString")
        val stringBuilder = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(
                    InputStreamReader(
                            inputStream,
                            "utf-8"
                    )
            )
            var line: String?
            var first = true
            while (bufferedReader.readLine().also { line = it } != null) {
                // first suppresses the separator before the first line, so the result never starts
                // with a newline.
                if (first) first = false else stringBuilder.append("\n")
                stringBuilder.append(line)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Selects which entries getFileList returns; FILES_AND_DIRS keeps both kinds.
     */
    enum class FileListMode {
        FILES_ONLY,
        DIRS_ONLY,
        FILES_AND_DIRS
    }

    /**
     * Write a string to a filesystem file
     */
    @JvmOverloads
    fun writeStringToFile(stringData: String?, outputFile: File, forceOverwrite: Boolean = true) {
        // With forceOverwrite false, an existing file is left as it is. Otherwise FileWriter
        // truncates it and encodes with the platform default charset, unlike the Context overload.
        Timber.d("writeStringToFile: %s", outputFile)
        if (!forceOverwrite && outputFile.exists()) {
            Timber.d("...file %s already exists!", outputFile)
            return
        }
        val fw: FileWriter
        try {
            fw = FileWriter(outputFile)
            fw.write(stringData)
            fw.close()
            Timber.d("Wrote to file: $outputFile success!")
        } catch (e: IOException) {
            Timber.d("writeStringToFile IOException: %s", outputFile)
            e.printStackTrace()
        }
    }

    /**
     * Write a string to a system package internal(private) file
     */
    fun writeStringToFile(context: Context, stringToWrite: String, fileName: String): Boolean {
        Timber.d("writeStringToFile: %s", fileName)
        return try {
            // MODE_PRIVATE replaces any existing file of that name in the app's private files
            // directory. Kotlin's toByteArray encodes the string as UTF-8.
            val fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            fos.write(stringToWrite.toByteArray())
            fos.close()
            Timber.d("Wrote to file: $fileName success!")
            true
        } catch (e: FileNotFoundException) {
            Timber.d("writeStringToFile FileNotFoundException: %s", fileName)
            e.printStackTrace()
            false
        } catch (e: IOException) {
            Timber.d("writeStringToFile IOException: %s", fileName)
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns false instead of throwing when the file cannot be opened or written.
     * FileNotFoundException is caught before its parent IOException so each case is logged
     * separately.
     */
    fun writeByteArrayToFile(byteArrayToWrite: ByteArray?, outFile: File): Boolean {
        Timber.d("writeByteArrayToFile: %s", outFile)
        return try {
            val fos = FileOutputStream(outFile)
            fos.write(byteArrayToWrite)
            fos.close()
            true
        } catch (e: FileNotFoundException) {
            Timber.d("writeStringToFile FileNotFoundException: %s", outFile.absolutePath)
            e.printStackTrace()
            false
        } catch (e: IOException) {
            Timber.d("writeStringToFile IOException: %s", outFile.absolutePath)
            e.printStackTrace()
            false
        }
    }


    fun writeInputStreamToFile(
            inputStream: InputStream,
            file: File?
    ): Boolean {

        return try {
            val out: OutputStream = FileOutputStream(file)

            // use closes inputStream whether the loop finishes or throws. The output stream is
            // flushed and closed inside the same block once the loop ends, and any IOException
            // yields false.
            inputStream.use { input ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)

                var read: Int = 0
                while (input.read(buffer).also { read = it } != -1) {
                    out.write(buffer, 0, read)
                }

                out.flush()
                out.close()
            }
            true

        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads a file from the app's private files directory. It returns null when the file does not
     * exist, and otherwise the text as normalized by inputStreamToString.
     */
    fun readStringFromFile(context: Context, fileName: String?): String? {
        Timber.d("readStringFromFile: %s", fileName)
        var fis: FileInputStream? = null
        var stringFromFile: String? = null
        try {
            fis = context.openFileInput(fileName)
            stringFromFile = inputStreamToString(fis)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Timber.d("readStringFromFile FileNotFoundException: %s", fileName)
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                Timber.d("Error while closing stream : %s", fileName)
            }
        }
        return stringFromFile
    }

    fun readStringFromFile(file: File?): String? {
        Timber.d("readStringFromFile: %s", file)
        // A null file returns null before any stream is opened. A missing file also yields null,
        // through the FileNotFoundException branch.
        if (file == null) return null
        var fis: FileInputStream? = null
        var stringFromFile: String? = null
        try {
            fis = FileInputStream(file)
            stringFromFile = inputStreamToString(fis)
        } catch (e: FileNotFoundException) {
            Timber.d("readStringFromFile FileNotFoundException: %s", file.absolutePath)
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                Timber.d("Error while closing stream : %s", file.absolutePath)
                e.printStackTrace()
            }
        }
        return stringFromFile
    }

}
