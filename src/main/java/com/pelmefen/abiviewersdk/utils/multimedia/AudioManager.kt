/*
 * Records microphone audio to a timestamped temp file in a cache directory and plays files back,
 * reporting progress to one listener. A single runnable on the main looper reposts itself every
 * 500 ms while a player or recorder exists. Playing and recording are judged only by whether
 * mPlayer or mRecorder is non-null, so the stop methods release each one and null it. Each new
 * recording replaces and deletes the previous temp file. release() deletes the temp file and frees
 * both the player and the recorder.
 */
package com.pelmefen.abiviewersdk.utils.multimedia

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.util.Calendar
import timber.log.Timber

class AudioManager(context: Context) {

    companion object {
        /**
         * Milliseconds between progress callbacks.
         */
        protected const val TIME_RUNNABLE_INTERVAL = 500
        /**
         * Sentinel meaning no recording length limit.
         */
        protected const val MAX_DURATION_DEFAULT = -1

        fun getTempFilename(type: MultimediaType): String {
            return getTempFilename() + type.extension
        }

        private fun getTempFilename(): String {
            val c = Calendar.getInstance()

            // Calendar.MONTH is zero-based, hence the +1. Every field is zero-padded, so the names
            // sort by time. Two calls within the same second give the same name.
            return String.format("%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
        }
    }

    protected var mPlayer: MediaPlayer? = null
    protected var mRecorder: MediaRecorder? = null
    protected var mCacheDir: File? = null
    protected var mRecTempFile: File? = null

    protected var mHandler: Handler
    protected lateinit var mTimeRunnable: Runnable
    protected var mRecorderStartTime = 0L

    protected var mListener: OnAudioManagerEventListener? = null

    init {
        setDefaultCacheDir(context)
        mHandler = Handler(Looper.getMainLooper())
        mTimeRunnable = Runnable {
            when {
                isPlaying() -> {
                    // Falls back to 0 for both values if the player has gone.
                    mListener?.onPlayerTime(mPlayer?.currentPosition?.toLong() ?: 0L, mPlayer?.duration?.toLong() ?: 0L)
                }

                isRecording() -> {
                    mListener?.onRecorderTime(System.currentTimeMillis() - mRecorderStartTime)
                }

                else -> {
                    // Returning without reposting ends the loop. The next call to startPlaying or
                    // startRecording posts it again.
                    return@Runnable
                }
            }

            mHandler.postDelayed(mTimeRunnable, TIME_RUNNABLE_INTERVAL.toLong())
        }
    }

    protected fun setDefaultCacheDir(context: Context) {
        // Prefers the external cache, which is null when unavailable, and otherwise uses internal
        // storage.
        mCacheDir = context.externalCacheDir ?: context.cacheDir
    }

    fun setCacheDir(cacheDir: File?) {
        // A null directory is ignored and the previous one stays.
        cacheDir ?: return

        mCacheDir = cacheDir
    }

    fun startPlayingRecordedData() {
        startPlaying(mRecTempFile)
    }

    fun startPlaying(file: File?) {
        // A null or missing file is ignored and any current playback continues.
        file ?: return

        if (!file.exists()) {
            return
        }

        // Frees the previous player before a new one replaces it.
        stopPlaying()
        mPlayer = MediaPlayer().apply {
            setOnCompletionListener {
                mListener?.onPlayerCompletion()
            }
            try {
                setDataSource(file.absolutePath)
                prepare()
                start()
                // Progress reporting starts only after playback has started.
                mHandler.post(mTimeRunnable)
            } catch (e: IOException) {
                Timber.e("prepare() failed")
            }
        }
    }

    fun stopPlaying() {
        mPlayer ?: return

        mPlayer?.release()
        mPlayer = null
    }

    @JvmOverloads
    fun startRecording(maxDurationMillis: Int = MAX_DURATION_DEFAULT) {
        // Stopping first keeps at most one recorder. generateTempFile deletes the previous
        // recording.
        stopRecording()
        generateTempFile()
        mRecorder = MediaRecorder()
        mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mRecorder?.setAudioEncodingBitRate(16)
        mRecorder?.setOutputFile(mRecTempFile?.absolutePath)

        // The info listener is set only when a limit is given. On reaching the limit it only
        // notifies the listener.
        if (maxDurationMillis != MAX_DURATION_DEFAULT) {
            mRecorder?.setMaxDuration(maxDurationMillis)
            mRecorder?.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    mListener?.onRecorderCompletion()
                }
            }
        }

        try {
            mRecorder?.prepare()
            mRecorder?.start()
            // The runnable subtracts this start time to report elapsed milliseconds.
            mRecorderStartTime = System.currentTimeMillis()
            mHandler.post(mTimeRunnable)
        } catch (e: IOException) {
            Timber.e("prepare() failed")
            // After a failed prepare the recorder is freed, so isRecording() returns false.
            mRecorder?.release()
            mRecorder = null
        }
    }

    fun stopRecording() {
        mRecorder ?: return

        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid data was captured. The
            // recorder is still released below.
            mRecorder?.stop()
        } catch (e: RuntimeException) {
            Timber.e("stop() failed")
        }
        mRecorder?.release()
        mRecorder = null
    }

    fun isPlaying(): Boolean {
        return mPlayer != null
    }

    fun isRecording(): Boolean {
        return mRecorder != null
    }

    fun hasRecordedData(): Boolean {
        // True only means a temp path is set, not that the file holds audio.
        return mRecTempFile != null
    }

    protected fun generateTempFile() {
        destroyTempFile()

        // With no cache directory there is no temp file, so the recorder is given a null output
        // path.
        mCacheDir ?: return

        mRecTempFile = File(mCacheDir, getTempFilename(MultimediaType.MP4))
    }

    protected fun destroyTempFile() {
        if (mRecTempFile?.exists() == true) {
            mRecTempFile?.delete()
        }

        mRecTempFile = null
    }

    fun saveRecordedData(outFile: File?): Boolean {
        // Both an existing recording and a target file are required.
        if (mRecTempFile?.exists() != true || outFile == null) {
            return false
        }

        val parent = outFile.parentFile ?: return false
        // Creates missing parent directories. If that fails, the method returns false.
        val exists = parent.exists() || parent.mkdirs()
        if (exists) {
            // renameTo moves the file rather than copying it, and it returns false if the move
            // fails.
            return mRecTempFile!!.renameTo(outFile)
        }

        return false
    }

    fun release() {
        destroyTempFile()
        stopPlaying()
        stopRecording()
    }

    fun getRecordedDataDuration(): Int {
        return getDuration(mRecTempFile)
    }

    fun getDuration(file: File?): Int {
        file ?: return 0

        var duration = 0

        // Uses a separate player that is released afterwards, leaving mPlayer untouched.
        // Returns 0 when prepare fails.
        val player = MediaPlayer().apply {
            try {
                setDataSource(file.absolutePath)
                prepare()

                duration = this.duration
            } catch (e: IOException) {
                Timber.e("prepare() failed")
            }
        }

        player.release()

        return duration
    }

    fun setOnAudioManagerEventListener(listener: OnAudioManagerEventListener?) {
        mListener = listener
    }

    /**
     * The time callbacks run on the main looper through mHandler.
     */
    interface OnAudioManagerEventListener {
        fun onPlayerCompletion()
        fun onRecorderCompletion()
        fun onPlayerTime(currentMillis: Long, totalMillis: Long)
        fun onRecorderTime(millis: Long)
    }
}
