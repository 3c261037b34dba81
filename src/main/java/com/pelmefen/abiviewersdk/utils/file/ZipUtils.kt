/*
 * Packs files into a zip, unpacks zip archives into a directory, decompresses single gzip files,
 * and detects gzip data by its two-byte magic. zip is the only instance method. The rest live in
 * the companion and share only BUFFER_SIZE and the requireInsideDir path check, which unzipFile
 * runs on every entry before writing. Most IOExceptions are printed and turned into a false or
 * silent return rather than rethrown, so callers learn of failure only through the Boolean
 * results.
 */
package com.pelmefen.abiviewersdk.utils.file

import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.zip.GZIPInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class ZipUtils {
    fun zip(files: Array<String>, zipFile: String?) {
        try {
            val dest = BufferedOutputStream(FileOutputStream(zipFile))
            val out = ZipOutputStream(dest)
            val data = ByteArray(BUFFER_SIZE)
            for (i in files.indices) {
                val fi = FileInputStream(files[i])
                val origin = BufferedInputStream(fi, BUFFER_SIZE)
                // The entry name is the text after the last "/". For example, "/a/b/c.txt" becomes
                // "c.txt", and a path with no "/" gives lastIndexOf -1, so the whole string is
                // used.
                val entry = ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1))
                out.putNextEntry(entry)
                var count: Int
                while (origin.read(data, 0, BUFFER_SIZE)
                        .also { count = it } != -1
                ) {
                    out.write(data, 0, count)
                }
                origin.close()
            }
            // Closing the ZipOutputStream writes the central directory and also closes the wrapped
            // file stream.
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val BUFFER_SIZE = 8192

        /**
         * Canonical paths resolve ".." and symlinks first. With base /data/out, an entry resolving
         * to /data/out/x passes, while /data/outside/x fails because the prefix ends with the
         * separator.
         */
        @Throws(IOException::class)
        private fun requireInsideDir(baseDir: File, file: File) {
            val base = baseDir.canonicalPath
            val path = file.canonicalPath
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            if (path != base && !path.startsWith(prefix)) {
                throw IOException("Entry is outside of the target dir: $file")
            }
        }

        fun unzipFile(zip: File?, destinationDir: File, forceIfAlreadyExists: Boolean): Boolean {
            Timber.d("unzipFile: %s -> in directory: %s | forceIfAlreadyExists: %B",
                zip, destinationDir, forceIfAlreadyExists)
            // An existing destinationDir counts as already unzipped even if it is empty or partly
            // filled. Only forceIfAlreadyExists makes the archive be read again.
            if (!forceIfAlreadyExists && destinationDir.exists()) {
                Timber.d("File " + destinationDir.absolutePath + " already exists")
                return true
            }
            // Once every entry has been extracted, a failure while closing still counts as success
            var unzipped = false
            try {
                FileInputStream(zip).use { fis ->
                    ZipInputStream(fis).use { zis ->
                        var ze: ZipEntry? = zis.nextEntry
                        while (ze != null) {
                            // Entry names are resolved against destinationDir and checked before
                            // anything is written, so a name such as "../x" raises IOException and
                            // stops extraction at that entry.
                            val newFile = File(destinationDir, ze.name)
                            requireInsideDir(destinationDir, newFile)
                            if (!ze.isDirectory) {
                                newFile.parentFile?.let {
                                    if (!it.exists()) newFile.parentFile?.mkdirs()
                                }
                                val fos = FileOutputStream(newFile)
                                val bos = BufferedOutputStream(fos, BUFFER_SIZE)
                                val data = ByteArray(BUFFER_SIZE)
                                var len: Int
                                // zis.read returns -1 at the end of the current entry, not at the
                                // end of the archive, so each loop copies one file.
                                while (zis.read(data, 0, BUFFER_SIZE).also { len = it } != -1) {
                                    bos.write(data, 0, len)
                                }
                                bos.flush()
                                bos.close()
                            } else {
                                // mkdirs returns false when the directory already exists, for
                                // example when an earlier file entry already created it as a
                                // parent. That case is only logged.
                                if (!newFile.mkdirs()) {
                                    Timber.v("Fail directory creation: " + newFile + " already exists!")
                                }
                            }
                            // closeEntry skips any unread data so that nextEntry starts at the
                            // following header.
                            zis.closeEntry()
                            ze = zis.nextEntry
                        }
                        Timber.d("Unzip complete!")
                        unzipped = true
                    }
                }
                return true
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            return unzipped
        }

        fun decompressGZIP(gZipFile: File?, destFile: File?): Boolean {
            try {
                val fis = FileInputStream(gZipFile)
                val fos = FileOutputStream(destFile)
                // The GZIPInputStream constructor reads the gzip header at once, so a file that is
                // not gzip fails with a ZipException, an IOException, and the function returns
                // false.
                val gis = GZIPInputStream(fis, BUFFER_SIZE)
                val data = ByteArray(BUFFER_SIZE)
                var length: Int
                while (gis.read(data).also { length = it } != -1) {
                    fos.write(data, 0, length)
                }
                gis.close()
                fis.close()
                fos.close()
                return true
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            return false
        }

        /**
         * Determines if an InputStream constitutes a GZipped file.
         *
         * @param input
         * InputStream
         * @return true if the input stream is a gzipped file; false otherwise
         */
        fun isGZipped(input: InputStream): Boolean {
// We need to be able to 'peek' at the top two bytes to determine if the content is GZipped
            var newInput: InputStream = input
            // mark and reset need support from the stream, so streams without it are wrapped in a
            // BufferedInputStream that provides them. The mark limit of 2 covers the two bytes
            // peeked.
            if (!newInput.markSupported()) {
                newInput = BufferedInputStream(newInput)
            }
            newInput.mark(2)
            var magic = 0
            try {
                // The first byte goes in the low bits and the second in the high bits. Bytes 0x1f,
                // 0x8b give 0x8b1f, which is GZIPInputStream.GZIP_MAGIC. At end of stream, read
                // returns -1, which masks to 0xffff and never matches.
                magic = newInput.read() and 0xff or (newInput.read() shl 8 and 0xff00)
                newInput.reset()
            } catch (e: IOException) {
                e.printStackTrace(System.err)
                return false
            }
            return magic == GZIPInputStream.GZIP_MAGIC
        }

        /**
         * Checks if a file is a .gz file.
         *
         * @param f File
         * @return true if the file is a gzipped file; false otherwise
         */
        fun isGZipped(f: File?): Boolean {
            var magic = 0
            try {
                val raf = RandomAccessFile(f, "r")
                // Uses the same little-endian combination as the stream version. If opening or
                // reading fails, magic stays 0 and the result is false.
                magic = raf.read() and 0xff or (raf.read() shl 8 and 0xff00)
                raf.close()
            } catch (t: Throwable) {
                t.printStackTrace(System.err)
            }
            return magic == GZIPInputStream.GZIP_MAGIC
        }
    }
}
