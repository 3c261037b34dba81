/*
 * Robolectric tests that drive the app from its first start. startCatalog runs the splash, answers
 * the magazine chooser and builds the catalog from the intent that choice starts. The tests then
 * tap drawer rows, settings rows and menu items, and check which fragment shows or which intent is
 * started. Each test that needs the network first calls StubServer.ensureRunning. Helpers such as
 * tapRow, row, chooseMagazine and waitFor are shared with the other tests.
 */
package com.pelmefen.abiviewersdk

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.pelmefen.abiviewersdk.catalog.fragments.HomeFragment
import com.pelmefen.abiviewersdk.catalog.fragments.MyLibraryIssueFragment
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.config.ActionType
import com.pelmefen.abiviewersdk.sdk.config.UIConfigItem
import com.pelmefen.abiviewersdk.sdk.fcm.VPFCMBaseService
import com.pelmefen.abiviewersdk.sdk.settings.activity.SettingsActivity
import com.pelmefen.abiviewersdk.sdk.settings.adapter.SettingsAdapter
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SettingsFragment
import com.pelmefen.abiviewersdk.sdk.splash.activity.SplashActivity
import com.pelmefen.abiviewersdk.ui.BaseWebViewActivity
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.BookmarkArchiveFragment
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.NoteArchiveFragment
import com.pelmefen.abiviewersdk.utils.widget.drawer.Drawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** The app's screens as the drawer opens them, the settings list with its test-catalog gesture, and push. */
@RunWith(RobolectricTestRunner::class)
class AppScreensTest {

    /** Splash, the magazine chooser it opens at first start, then the catalog the choice starts, as the app runs. */
    private fun startCatalog(): ActivityController<CatalogActivity> {
        StubServer.ensureRunning()
        hostApp()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash's next started activity is the chooser; chooseMagazine picks the magazine
        // there and gives back the intent it starts.
        val next = chooseMagazine(waitFor { shadowOf(splash).nextStartedActivity }, "mag-harbour")
        return Robolectric.buildActivity(CatalogActivity::class.java, next).setup()
    }

    /**
     * The catalog's label names the chosen magazine and opens the chooser; choosing the other magazine there closes
     * it, and the catalog's label and sort list follow. The next start goes straight to the catalog.
     */
    @Test
    fun theCatalogLabelSwitchesTheMagazineAndTheNextStartSkipsTheChooser() {
        val controller = startCatalog()
        val catalog = controller.get()
        fun label() = catalog.supportActionBar!!.customView.findViewById<TextView>(R.id.actionbar_title).text.toString()
        fun sortList(): List<String> {
            shadowOf(catalog).clickMenuItem(R.id.sort_action)
            // The sort dialog is dismissed at once; its entries are read from the list adapter.
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).apply { dismiss() }.listView.adapter
            return (0 until list.count).map { list.getItem(it).toString() }
        }
        // The label and the sort list are compared as one pair, so a failure shows both.
        assertEquals("mag-harbour" to listOf("Harbour Gazette"), label() to sortList())

        catalog.supportActionBar!!.customView.performClick()
        val chooser = shadowOf(catalog).nextStartedActivity
        // The catalog is paused and stopped while the chooser is in front, as it would be on a
        // device.
        controller.pause().stop()
        // Opened from the catalog, the chooser starts nothing, so the result is null.
        assertNull(chooseMagazine(chooser, "mag-summit"))
        controller.restart().resume()
        // Runs pending main-thread work so the resumed catalog has updated before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals("mag-summit" to listOf("Summit Review"), label() to sortList())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With a magazine already chosen, the splash goes straight to the catalog.
        assertEquals(CatalogActivity::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component!!.className)
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val catalog = startCatalog().get()
        val drawer = catalog.findViewById<Drawer>(R.id.catalog_drawer)
        fun tap(title: Int): Intent? {
            val label = catalog.getString(title)
            // Finds the drawer row whose title matches the label and taps it. The intent it
            // started is returned, or null when only the fragment changes.
            tapRow(drawer.recyclerView, (0 until drawer.adapter!!.itemCount).first { drawer.adapter!!.getItem(it)?.getTitle() == label })
            return shadowOf(catalog).nextStartedActivity
        }
        // The class of the fragment shown in the catalog's frame.
        fun shown() = catalog.supportFragmentManager.findFragmentById(R.id.catalog_frame_layout)!!.javaClass

        assertEquals(HomeFragment::class.java, shown())
        tap(R.string.vpm_vdk_sidemenu_item_my_library_title)
        assertEquals(MyLibraryIssueFragment::class.java, shown())
        tap(R.string.vpm_vdk_sidemenu_item_bookmarks_title)
        assertEquals(BookmarkArchiveFragment::class.java, shown())
        tap(R.string.vpm_vdk_sidemenu_item_notes_title)
        assertEquals(NoteArchiveFragment::class.java, shown())
        tap(R.string.vpm_vdk_sidemenu_item_home_title)
        assertEquals(HomeFragment::class.java, shown())

        // Settings opens its own activity rather than a fragment.
        assertEquals(SettingsActivity::class.java.name, tap(R.string.vpm_vdk_sidemenu_item_settings_title)!!.component!!.className)

        // Contact us: a mail chooser whose mail carries debug.txt through the app's FileProvider.
        val chooser = tap(R.string.vpm_settings_item_bug_not_title)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("contact@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val attachment = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The attachment URI's authority is the package name with a fileprovider suffix.
        assertEquals("${catalog.packageName}.fileprovider", attachment.authority)
        assertEquals("debug.txt", attachment.lastPathSegment)
        // The file written to the external cache holds the app name.
        assertTrue(File(catalog.externalCacheDir, "debug.txt").readText().contains(catalog.getString(R.string.app_name)))

        // Tour: the web page screen, which opens on the tour link.
        val tour = tap(R.string.vpm_settings_item_contact_us_title)!!
        assertEquals(BaseWebViewActivity::class.java.name, tour.component!!.className)
        // Building the web activity from the started intent shows which address it loads.
        val web = Robolectric.buildActivity(BaseWebViewActivity::class.java, tour).setup().get()
        assertEquals("https://publisher.example", web.url)
    }

    @Test
    fun settingsListItsItemsAndSixQuickTapsOnTheVersionOpenTheTestCatalogDialog() {
        val catalog = startCatalog().get()
        val drawer = catalog.findViewById<Drawer>(R.id.catalog_drawer)
        val label = catalog.getString(R.string.vpm_vdk_sidemenu_item_settings_title)
        tapRow(drawer.recyclerView, (0 until drawer.adapter!!.itemCount).first { drawer.adapter!!.getItem(it)?.getTitle() == label })
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(catalog).nextStartedActivity).setup().get()
        // Runs pending main-thread work so the settings list is filled.
        ShadowLooper.idleMainLooper()

        val rv = settings.findViewById<RecyclerView>(R.id.recyclerview_settings)
        val items = (rv.adapter as SettingsAdapter).let { a -> (0 until a.itemCount).map { a.getItem(it)!! } }
        val titles = items.mapNotNull { it.getTitle(settings) }
        // Each listed title must appear somewhere in the list; order is not checked.
        listOf(R.string.vpm_settings_item_login_title, R.string.vpm_settings_item_restore_purchases_title,
            R.string.vpm_settings_item_rate_app_title, R.string.vpm_settings_item_faq_title, R.string.vpm_settings_item_terms_title,
            R.string.vpm_settings_item_privacy_title, R.string.vpm_settings_item_credits_title,
            R.string.vpm_settings_item_reset_app_data_title).forEach { assertTrue(titles.contains(settings.getString(it))) }
        // Index of the app version row, found by its action type.
        val version = items.indexOfFirst { it.type == ActionType.TYPE_APP_VERSION }

        fun tapVersion(times: Int) = repeat(times) {
            // Looks the row up again on every tap and clicks its double-line container.
            row(rv, version).findViewById<View>(R.id.main_container_item_double_line).performClick()
        }
        // Taps further apart than the counting window don't add up.
        tapVersion(3)
        // Advancing 3 seconds outruns the counting window, so the next taps start a fresh count: 3
        // and then 5 would make 8 if added, yet no dialog may show.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Five taps in a fresh window must not open the dialog; only a showing dialog with the
        // test catalog field counts.
        tapVersion(5)
        // (The catalog's wait dialog may still show while its fetch ends.)
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.dialog_test_catalog_app_id))
        // The sixth tap within the window opens the dialog.
        tapVersion(1)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById(R.id.dialog_test_catalog_app_id))
    }

    /** After each sub-page and back, logging in (or out) through the list refreshes its login row. */
    @Test
    fun loggingInOrOutAfterASettingsSubPageRefreshesTheList() {
        StubServer.ensureRunning()
        hostApp()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        fun rv() = settings.findViewById<RecyclerView>(R.id.recyclerview_settings)
        fun rowOf(match: (UIConfigItem) -> Boolean) =
            row(rv(), (rv().adapter as SettingsAdapter).let { a -> (0 until a.itemCount).first { match(a.getItem(it)!!) } })
        fun loginRow() = rowOf { it.type == ActionType.TYPE_LOGIN }
        // Each pass toggles the login state, so from logged out the four passes log in, out, in
        // and out.
        for (page in listOf(R.string.vpm_settings_item_credits_title, R.string.vpm_settings_item_faq_title,
            R.string.vpm_settings_item_terms_title, R.string.vpm_settings_item_privacy_title)) {
            ShadowLooper.idleMainLooper()
            // Opening the sub-page must replace SettingsFragment in the frame; back then returns
            // to the list.
            rowOf { it.getTitle(settings) == settings.getString(page) }.findViewById<View>(R.id.main_container_item_standard).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(settings.supportFragmentManager.findFragmentById(R.id.settings_frame_layout) is SettingsFragment)
            settings.onBackPressed()
            ShadowLooper.idleMainLooper()
            // The branch follows the current login state, so the test works from either starting
            // state.
            if (LoginManager.instance.isUserLoggedIn(settings)) {
                loginRow().findViewById<View>(R.id.item_logout).performClick()
                // Waits until the login row reads Log in again.
                waitFor { loginRow().findViewById<TextView>(R.id.item_standard_title)?.text?.takeIf { it == "Log in" } }
            } else {
                loginRow().findViewById<View>(R.id.main_container_item_standard).performClick()
                // A logged-in row shows a user name starting with user-.
                waitFor { loginRow().findViewById<TextView>(R.id.item_login_title)?.text?.takeIf { it.startsWith("user-") } }
            }
        }
    }

    @Test
    fun pushMessagePostsANotificationAndANewTokenReachesTheServer() {
        StubServer.ensureRunning()
        val service = Robolectric.buildService(VPFCMBaseService::class.java).create().get()
        // The gcm.n.e flag and the notification body key make the bundle a notification message.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.body", "A new issue is out")
        }))
        // Exactly one notification must be posted.
        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("A new issue is out", posted.extras.getString(android.app.Notification.EXTRA_TEXT))
        // Its content intent opens the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        // nanoTime makes the token unique per run, so a token from an earlier run cannot satisfy
        // the check.
        val token = "token-${System.nanoTime()}"
        service.onNewToken(token)
        // Reads the token list StubServer collected and looks for the new token.
        assertTrue(URL(StubServer.url + "_stub/fcmTokens").readText().contains(token))
    }
}
