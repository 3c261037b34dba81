/*
 * Sets up and loads Ad Manager banners in two variants, standard and pop-up, each with its own
 * group of resources. A request function empties the given container, adds the ad view with
 * RelativeLayout params, sets the ad size and unit id, and then calls loadAd. Width, height and
 * unit id each repeat the same test: when DeviceUtils.isTablet() is false, the smartphone
 * resources are used. When it is true, the tablet resources are used unless the screen width in dp
 * is below the tablet banner width, and then the smartphone resources are used. Nothing is cached,
 * so display metrics are read again on every call.
 */
package com.pelmefen.abiviewersdk.sdk.adv

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import timber.log.Timber

object AdvUtils {
	/**
	 * None of the request functions here check this flag, so callers must test it before
	 * requesting an ad.
	 */
	fun advEnabled(context: Context): Boolean {
		return context.resources.getBoolean(R.bool.adv_enabled)
	}

	private fun getScreenWidth(context: Context): Int {
		return context.resources.displayMetrics.widthPixels
	}

	private fun getScreenHeight(context: Context): Int {
		return context.resources.displayMetrics.heightPixels
	}

	/**
	 * Density is pixels per dp, so widthPixels / density gives the screen width in dp, which is
	 * compared with the banner width resources.
	 */
	private fun getScale(context: Context): Float {
		return context.resources.displayMetrics.density
	}

	/**
	 * Layout comes first, then size and unit id are set, and loadAd runs last. Any view already in
	 * the container is removed first.
	 */
	fun requestStandardAdv(context: Context, container: ViewGroup, advView: AdManagerAdView) {
		setupStandardAdvLayout(container, advView)
		val adRequest = AdManagerAdRequest.Builder().build()
		advView.setAdSizes(getStandardAdvSize(context))
		advView.adUnitId = getStandardUnitId(context)
		advView.loadAd(adRequest)
	}

	private fun setupStandardAdvLayout(container: ViewGroup, advView: AdManagerAdView) {
		container.removeAllViews()
		// The view fills the container width, wraps its height and is centred horizontally.
		val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
		container.addView(advView, lp)
	}

	/**
	 * Example: 1200 px at density 2.0 is 600 dp. Against a tablet width of 728, 600 < 728 falls
	 * back to the smartphone width. At 1536 px the result is 768 dp, so the tablet width is kept.
	 * The toInt() truncates the fractional dp.
	 */
	private fun getStandardAdvWidth(context: Context): Int {
		return if (DeviceUtils.isTablet()) {
			val preferredWidth = context.resources.getInteger(R.integer.standard_tablet_banner_ad_width)
			val screenWidth = (getScreenWidth(context) / getScale(context)).toInt()
			if (screenWidth < preferredWidth) context.resources.getInteger(R.integer.standard_smartphone_banner_ad_width) else preferredWidth
		} else {
			context.resources.getInteger(R.integer.standard_smartphone_banner_ad_width)
		}
	}

	private fun getStandardAdvHeight(context: Context): Int {
		return if (DeviceUtils.isTablet()) {
			val preferredWidth = context.resources.getInteger(R.integer.standard_tablet_banner_ad_width)
			// The threshold is the tablet width, not a height, so the height always comes from the
			// same device class as the width.
			val screenWidth = (getScreenWidth(context) / getScale(context)).toInt()
			if (screenWidth < preferredWidth) context.resources.getInteger(R.integer.standard_smartphone_banner_ad_height) else context.resources.getInteger(R.integer.standard_tablet_banner_ad_height)
		} else {
			context.resources.getInteger(R.integer.standard_smartphone_banner_ad_height)
		}
	}

	/**
	 * Each getter runs twice, once for the log and once for the AdSize. Both values are resource
	 * integers treated as dp.
	 */
	fun getStandardAdvSize(context: Context): AdSize {
		Timber.d("ADS_UTILS SCREEN SIZE: " + getScreenWidth(context) + " x " + getScreenHeight(context))
		Timber.d("ADS_UTILS AD STANDARD SIZE: " + getStandardAdvWidth(context) + " x " + getStandardAdvHeight(context))
		return AdSize(getStandardAdvWidth(context), getStandardAdvHeight(context))
	}

	private fun getStandardUnitId(context: Context): String {
		val unitId: String = if (DeviceUtils.isTablet()) {
			val preferredWidth = context.resources.getInteger(R.integer.standard_tablet_banner_ad_width)
			val screenWidth = (getScreenWidth(context) / getScale(context)).toInt()
			// The same width test picks the unit id, so the id matches the size class chosen in
			// getStandardAdvSize.
			if (screenWidth < preferredWidth) context.resources.getString(R.string.standard_smartphone_ad_unit_id) else context.resources.getString(R.string.standard_tablet_ad_unit_id)
		} else {
			context.resources.getString(R.string.standard_smartphone_ad_unit_id)
		}
		Timber.d("ADS_UTILS STANDARD UNIT ID: %s", unitId)
		return unitId
	}

	/**
	 * Same order as requestStandardAdv, but it uses the pop-up resources and centres the view in
	 * its parent.
	 */
	fun requestPopUpAdv(context: Context, container: ViewGroup, advView: AdManagerAdView) {
		setupPopUpAdvLayout(container, advView)
		val adRequest = AdManagerAdRequest.Builder().build()
		advView.setAdSizes(getPopUpAdvSize(context))
		advView.adUnitId = getPopUpUnitId(context)
		advView.loadAd(adRequest)
	}

	private fun setupPopUpAdvLayout(container: ViewGroup, advView: AdManagerAdView) {
		container.removeAllViews()
		val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		// CENTER_IN_PARENT centres the view both horizontally and vertically.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
		container.addView(advView, lp)
	}

	private fun getPopUpAdvWidth(context: Context): Int {
		return if (DeviceUtils.isTablet()) {
			val preferredWidth = context.resources.getInteger(R.integer.popup_tablet_banner_ad_width)
			val screenWidth = (getScreenWidth(context) / getScale(context)).toInt()
			// The threshold here is popup_tablet_banner_ad_width, which is separate from the
			// standard banner threshold.
			if (screenWidth < preferredWidth) context.resources.getInteger(R.integer.popup_smartphone_banner_ad_width) else preferredWidth
		} else {
			context.resources.getInteger(R.integer.popup_smartphone_banner_ad_width)
		}
	}

	private fun getPopUpAdvHeight(context: Context): Int {
		return if (DeviceUtils.isTablet()) {
			val preferredWidth = context.resources.getInteger(R.integer.popup_tablet_banner_ad_width)
			val screenWidth = (getScreenWidth(context) / getScale(context)).toInt()
			// Height uses the pop-up tablet width as its threshold, so the height stays paired
			// with getPopUpAdvWidth.
			if (screenWidth < preferredWidth) context.resources.getInteger(R.integer.popup_smartphone_banner_ad_height) else context.resources.getInteger(R.integer.popup_tablet_banner_ad_height)
		} else {
			context.resources.getInteger(R.integer.popup_smartphone_banner_ad_height)
		}
	}

	/**
	 * Width and height are each computed twice, once for logging and once for the returned AdSize.
	 */
	fun getPopUpAdvSize(context: Context): AdSize {
		Timber.d("ADS_UTILS SCREEN SIZE: " + getScreenWidth(context) + " x " + getScreenHeight(context))
		Timber.d("ADS_UTILS AD POPUP SIZE: " + getPopUpAdvWidth(context) + " x " + getPopUpAdvHeight(context))
		return AdSize(getPopUpAdvWidth(context), getPopUpAdvHeight(context))
	}

	private fun getPopUpUnitId(context: Context): String {
		val unitId: String = if (DeviceUtils.isTablet()) {
			val preferredWidth = context.resources.getInteger(R.integer.popup_tablet_banner_ad_width)
			val screenWidth = (getScreenWidth(context) / getScale(context)).toInt()
			// The unit id follows the same pop-up width test, so the id matches the pop-up size.
			if (screenWidth < preferredWidth) context.resources.getString(R.string.popup_smartphone_ad_unit_id) else context.resources.getString(R.string.popup_tablet_ad_unit_id)
		} else {
			context.resources.getString(R.string.popup_smartphone_ad_unit_id)
		}
		Timber.d("ADS_UTILS POPUP UNIT ID: %s", unitId)
		return unitId
	}
}
