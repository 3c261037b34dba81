/*
 * Drives the app's first start under Robolectric, from the launcher activity to the catalog
 * screen. Robolectric starts no activity by itself, so each next screen is built from the intent
 * the previous one started. The test taps the chooser's first row, waits for either reload message
 * on the catalog screen and, when a cover view is present, checks that the cover has loaded and is
 * drawn opaque. It then prints the visible texts and writes a PNG screenshot. texts gathers the
 * non-blank text of shown TextViews in tree order; coverLoaded reads Glide's request tag.
 */
package com.pelmefen.abiviewersdk

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.Request
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.magazineChooser.ChoiceMagazineActivity
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.sdk.splash.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start, as the README's start command runs it: the manifest's Application, then the launcher activity,
 * which fetches the catalog and, at first start, opens the magazine chooser; a magazine is chosen, which opens the
 * catalog screen. Prints what the screens show and saves a screenshot of the catalog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {

    @Test
    fun splashFetchesTheCatalogAndAChosenMagazineOpensTheCatalogScreen() {
        // The server must answer before the splash starts its fetch, and hostApp must run before
        // any screen binds the download service.
        StubServer.ensureRunning()
        hostApp()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Started ${splash.javaClass.simpleName} in ${splash.application.javaClass.simpleName}")
        // The splash fetches in the background, so nextStartedActivity is null at first; waitFor
        // keeps draining the main looper until it is set.
        val first = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(ChoiceMagazineActivity::class.java.name, first.component!!.className)
        // The started intent is passed on so the chooser gets the extras the splash put in it.
        val chooser = Robolectric.buildActivity(ChoiceMagazineActivity::class.java, first).setup().get()
        // The list order is the row order, so magazines[0] names the row tapped below.
        val magazines = MagazineDataManager.getInstance().magazines!!.map { it.magazineId }
        println("Reached ${chooser.javaClass.simpleName}; it shows ${texts(chooser.window.decorView)}, magazines $magazines")
        tapRow(chooser.findViewById<RecyclerView>(R.id.choose_recycler), 0)
        println("Chose ${magazines[0]}")
        val next = shadowOf(chooser).nextStartedActivity
        assertEquals(CatalogActivity::class.java.name, next.component!!.className)
        val catalog = Robolectric.buildActivity(CatalogActivity::class.java, next).setup().get()
        val decor = catalog.window.decorView
        // Either message will do: the test needs only the fetch to have ended, not a particular
        // outcome.
        val fetched = listOf(R.string.vpm_catalog_catalog_reload_message_success, R.string.vpm_catalog_catalog_reload_message_fail)
            .map(catalog::getString)
        waitFor(10) { texts(decor).takeIf { it.any(fetched::contains) } }
        // Without a grid item there is no cover to check, and the test goes straight to printing.
        decor.findViewById<View>(R.id.ctl_newsstand_magazine_grid_item_image_view)?.let { cover ->
            waitFor(20) { cover.takeIf(::coverLoaded) }
            // Robolectric draws no frames itself: a first frame starts the cover's cross-fade, which then runs its course.
            draw(decor)
            // Advances the main looper's clock by one second so the cross-fade ends before the
            // pixel is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A centre alpha of 255 means the finished image is drawn, not a frame that is still
            // fading in.
            assertEquals("the Today cover is drawn opaque", 255, Color.alpha(draw(cover).getPixel(cover.width / 2, cover.height / 2)))
        }
        println("Reached ${catalog.javaClass.simpleName}; the screen shows:")
        texts(decor).forEach { println("  $it") }
        val shot = draw(decor)
        // The path is relative to the working directory; mkdirs creates target when it is missing.
        val file = File("target/catalog.png").apply { parentFile.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /** Glide has set the view's last requested image, the Today cover (it replaces the placeholder's request). */
    private fun coverLoaded(view: View) = (view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true

    /**
     * isShown also checks ancestors, so a hidden group drops its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
