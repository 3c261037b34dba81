/*
 * Plays one audio extra in a fragment with an ExoPlayer and a standalone control bar. In
 * onViewCreated the fragment asks the activity-scoped ExtraPlayerViewModel for the audio, and the
 * view model publishes a Uri through audioUriLiveData. Each emitted Uri runs setupExoplayer, which
 * swaps the layout placeholder for the controller, discards any earlier player and builds a new
 * one bound to the controller. onPause pauses playback, onStop or onDestroy releases the player,
 * and onStart rebuilds it from the last Uri held by the LiveData.
 */
package com.pelmefen.abiviewersdk.reader.extra

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.databinding.AbiFragmentExtraAudioBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ExtraPlayerViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExtraAudioFragment : BaseFragment<AbiFragmentExtraAudioBinding>() {
    private var player: ExoPlayer? = null
    private val viewModel: ExtraPlayerViewModel by activityViewModels()
    /**
     * Built in onViewCreated, but only put into the layout by the first setupExoplayer call.
     */
    private var controller: PlayerControlView? = null

    companion object {
        fun newInstance(): ExtraAudioFragment {
            return ExtraAudioFragment()
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AbiFragmentExtraAudioBinding {
        return AbiFragmentExtraAudioBinding.inflate(inflater, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = PlayerControlView(requireActivity())
        viewModel.getAudioData(requireContext())
    }

    override fun setupObservers() {
        viewModel.audioUriLiveData.observe(viewLifecycleOwner) { url: Uri? ->
            setupExoplayer(
                url
            )
        }
    }

    @SuppressLint("WrongConstant")
    private fun setupExoplayer(audioUrl: Uri?) {
        // Puts the controller at the placeholder's child index with the same layout params. On a
        // later call the placeholder has already been removed, so its parent is null, index stays
        // null and the controller is not added a second time.
        controller?.layoutParams = binding.exoControllerPlaceholder.layoutParams
        val parent = binding.exoControllerPlaceholder.parent as? ViewGroup
        var index: Int? = null
        parent?.apply {
            index = this.indexOfChild(binding.exoControllerPlaceholder)
        }
        parent?.removeView(binding.exoControllerPlaceholder)
        index?.let { parent?.addView(controller, it) }

        // The data bandwidth
        val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(requireContext()).build()
        // The LoadControl that decide when buffering more data, and start & stop playback
        val loadControl: LoadControl = DefaultLoadControl()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        val trackSelector: TrackSelector =
            DefaultTrackSelector(requireContext(), videoTrackSelectionFactory)
        // Frees the player built for an earlier Uri before a new one replaces it.
        releasePlayer()
        player = ExoPlayer.Builder(requireContext())
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .build()
        // Producing DataSource instance through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
            requireActivity(),
            Util.getUserAgent(requireActivity(), "extraplayer.audio"), bandwidthMeter
        )
        // A null Uri gives no source. The player is still built and attached to the controller,
        // but nothing is set or prepared.
        val audioSource: MediaSource?
        // Generate a MediaSource instance from uri.
        audioSource = audioUrl?.let { url ->
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url))
        }
        // Set before prepare so playback starts by itself once enough data is buffered.
        player?.playWhenReady = true
        audioSource?.let {
            player?.setMediaSource(it)
            player?.prepare()
        }
        // A non-positive timeout keeps the control bar visible instead of hiding it after a delay.
        controller?.setShowTimeoutMs(-1)
        controller?.show()
        controller?.player = player
    }

    override fun onStart() {
        super.onStart()
        // The player released in onStop is built again from the URI already delivered.
        if (player == null) viewModel.audioUriLiveData.value?.let { setupExoplayer(it) }
    }

    override fun onPause() {
        super.onPause()
        // Only pauses playback. The player and its position are kept until onStop or onDestroy.
        player?.playWhenReady = false
    }

    override fun onStop() {
        super.onStop()
        // Above API 23 the player is released on stop. On older versions it stays alive until
        // onDestroy, so onStart finds player non-null and does not rebuild it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    private fun releasePlayer() {
        player?.apply {
            release()
        }
        // Clearing the reference is what lets onStart see that a rebuild is needed.
        player = null
    }
}
