/*
 * Shows one video in an ExoPlayer inside this fragment. After the view is created it asks the
 * activity-scoped view model to load the video, and the URI observer builds a fresh player for
 * each URI delivered. The nullable player field is the shared state: it is paused in onPause,
 * released in onStop (API above M) and in onDestroy, and rebuilt in onStart from the last
 * delivered URI.
 */
package com.pelmefen.abiviewersdk.reader.extra

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.databinding.AbiFragmentExtraVideoBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ExtraPlayerViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExtraVideoFragment : BaseFragment<AbiFragmentExtraVideoBinding>() {

    private val viewModel: ExtraPlayerViewModel by activityViewModels()

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.hide()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AbiFragmentExtraVideoBinding {
        // attachToRoot is ignored and false is always passed, so the fragment manager attaches the
        // returned root itself.
        return AbiFragmentExtraVideoBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is shared with the activity; its result comes back through
        // videoUriLiveData rather than a return value.
        viewModel.getVideoData(requireContext())
    }

    override fun setupObservers() {
        viewModel.videoUriLiveData.observe(viewLifecycleOwner) {
            setupExoplayer(it)
        }
    }

    /**
     * With a null URI a player is still built and shown, but no source is set or prepared, so
     * nothing plays.
     */
    private fun setupExoplayer(videoUri: Uri?) {

        val bandwidthMeter = DefaultBandwidthMeter.Builder(requireContext()).build()

        val loadControl = DefaultLoadControl()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(requireContext(), videoTrackSelectionFactory)
        // The previous instance is released first, so a second delivered URI replaces the player
        // instead of leaving the old one running.
        releasePlayer()
        player = ExoPlayer.Builder(requireContext())
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .build()

        binding.simpleExoplayerviewVideo.player = player

        // The bandwidth meter also listens to the transfers of the data source
        val dataSourceFactory = DefaultDataSourceFactory(
            requireActivity(),
            Util.getUserAgent(requireActivity(), "extraplayer.video"),
            bandwidthMeter
        )

        // A progressive source reads the URI as a single media file rather than an adaptive
        // stream.
        val videoSource: MediaSource? = videoUri?.let {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(it))
        }

        player?.setPlayWhenReady(true)
        if (videoSource != null) {
            player?.setMediaSource(videoSource)
            player?.prepare()
        }
        player?.setPlayWhenReady(true)
    }

    override fun onStart() {
        super.onStart()
        // The player released in onStop is built again from the URI already delivered.
        if (player == null) viewModel.videoUriLiveData.value?.let { setupExoplayer(it) }
    }

    override fun onPause() {
        super.onPause()
        // Playback halts but the player and its position are kept; only onStop or onDestroy
        // release it.
        player?.setPlayWhenReady(false)
    }

    override fun onStop() {
        super.onStop()
        // On API M and below the player survives onStop and is only freed in onDestroy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Setting the field to null prevents a second release and lets onStart see that the player
     * must be rebuilt.
     */
    private fun releasePlayer() {
        if (player != null) {
            player?.release()
            player = null
        }
    }

}
