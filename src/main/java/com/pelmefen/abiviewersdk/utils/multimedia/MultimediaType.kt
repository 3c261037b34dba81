/*
 * File extensions, including the leading dot, that are appended to temp filenames.
 */
package com.pelmefen.abiviewersdk.utils.multimedia

enum class MultimediaType(var extension: String) {

    MP3(".mp3"),
    MP4(".mp4")
}
