/*
 * Extracts tar archives into a directory, builds tar archives from a list of files, and recognizes
 * ustar archives by the magic in their header, all through companion functions that keep no state
 * between calls. unTarFile walks the entries one at a time with TarInputStream, checks every
 * target path with requireInsideDir before creating anything, and copies entry data in BUFFER_SIZE
 * chunks. tarFile writes each file as a top-level entry named after the file. isTarFile reads only
 * a few header bytes and never opens a tar stream.
 */
package com.pelmefen.abiviewersdk.utils.file

import com.pelmefen.abiviewersdk.utils.string.StringUtils
import org.kamranzafar.jtar.TarEntry
import org.kamranzafar.jtar.TarInputStream
import org.kamranzafar.jtar.TarOutputStream
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

class TarUtils {
    companion object {
        private const val BUFFER_SIZE = 8192
        private const val USTAR_MAGIC_OFFSET = 257

        /**
         * Compares canonical paths, so ".." segments and symlinks are resolved before the check.
         * With base /data/out the prefix is /data/out/, so /data/out/a passes while /data/evil and
         * /data/outside/x throw IOException. The separator in the prefix is what rejects sibling
         * names that share the base's text. The base directory itself is accepted.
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

        /**
         * Untar a file from [tarFile], into [destDir] directory.
         *
         * @param flattenHierarchy set to true if you want to flatten the tar content, i.e. remove the dir structure
         */
        @Throws(IOException::class)
        fun unTarFile(tarFile: File?, destDir: File, flattenHierarchy: Boolean): Boolean {
            Timber.d("unTarFile START: %s -> %s", tarFile, destDir)
            if (tarFile == null) {
                Timber.e("tarFile cannot be null!")
                throw IOException("tarFile cannot be null!")
            }
            val tarIn = TarInputStream(BufferedInputStream(FileInputStream(tarFile)))
            val data = ByteArray(BUFFER_SIZE)
            lateinit var entry: TarEntry
            try {
                // nextEntry is stored into entry as a side effect, and the loop ends when it
                // returns null after the last entry.
                while (tarIn.nextEntry?.also { entry = it } != null) {
                    if (entry.isDirectory) {
                        // In flatten mode directory entries are skipped entirely, because the
                        // files inside them arrive as separate entries and are placed directly in
                        // destDir.
                        if (!flattenHierarchy) {
                            val dir = File(destDir.absolutePath + File.separator + entry.name)
                            requireInsideDir(destDir, dir)
                            dir.mkdirs()
                        }
                        continue
                    }
                    val dest = if (!flattenHierarchy) {
                        File(destDir.absolutePath + File.separator + entry.name)
                    } else {
                        // Keeps only what getLastElementAfterSplitByChar returns for the name
                        // split on File.separator. If two entries give the same value, the later
                        // one truncates and overwrites the earlier file.
                        File(
                            destDir.absolutePath + File.separator + StringUtils.getLastElementAfterSplitByChar(
                                entry.name,
                                File.separator
                            )
                        )
                    }
                    // The check runs before the parent directories are created and before the file
                    // is opened, so a rejected entry leaves nothing on disk.
                    requireInsideDir(destDir, dest)
                    dest.parentFile?.let {
                        if (!it.exists())
                            it.mkdirs()
                    }
                    val fos = FileOutputStream(dest)
                    BufferedOutputStream(fos).run {
                        while (true) {
                            // read stops at the end of the current entry's data and returns -1
                            // there, so this loop copies exactly one entry.
                            val bufferSize = tarIn.read(data)
                            if (bufferSize == -1) break
                            write(data, 0, bufferSize)
                        }
                        flush()
                        close()
                    }
                }
                tarIn.close()
            } catch (e: Exception) {
                Timber.e(e, "...unTarFile COMPLETE: %s -> %s", tarFile, destDir)
                throw IOException("unTarFile Error!")
            }
            Timber.d("...unTarFile COMPLETE: %s -> %s", tarFile, destDir)
            return true
        }

        /**
         * Each file becomes a top-level entry named only by file.name, so directory structure is
         * not kept. IOExceptions are printed and swallowed, which gives the caller no sign that
         * the archive is incomplete.
         */
        fun tarFile(tarFile: File?, filesToTar: List<File>) {
            try {
                val out = TarOutputStream(BufferedOutputStream(FileOutputStream(tarFile)))
                val data = ByteArray(BUFFER_SIZE)
                for (file in filesToTar) {
                    val entry = TarEntry(file, file.name)
                    out.putNextEntry(entry)
                    val origin = BufferedInputStream(FileInputStream(file))

                    while (true) {
                        val bufferSize = origin.read(data)
                        if (bufferSize == -1) break
                        out.write(data, 0, bufferSize)
                    }
                    out.flush()
                    origin.close()
                }
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Checks if a file is a .tar file.
         *
         * @param f File
         * @return true if the file is a tar file; false otherwise
         */
        fun isTarFile(f: File?): Boolean {
            var magic: String? = null
            try {
                RandomAccessFile(f, "r").run {
                    val buf = ByteArray(5)
                    // ustar archives store the five bytes "ustar" at USTAR_MAGIC_OFFSET in the
                    // first header. If the file is shorter, the buffer stays partly zero-filled
                    // and cannot match.
                    skipBytes(USTAR_MAGIC_OFFSET)
                    read(buf)
                    magic = String(buf)
                    close()
                }
            } catch (t: Throwable) {
                t.printStackTrace(System.err)
                magic = null
            }
            return "ustar" == magic
        }
    }
}
