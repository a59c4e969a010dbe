/*
 * Robolectric tests that run the login activity and the notifications activity on a simulated
 * Android host and check what they leave behind through shadows. The login helper builds
 * MainActivity; verNotificaciones takes the intent that Start.iniciarSesion gets from the login
 * page's bridge and launches VerNotificaciones with it, so every test of the second screen passes
 * through login first. The checks cover the login WebView, the notification channel and the single
 * notification it carries, the page loaded for the number, and how the WebViewClient answers a
 * certificate error.
 */
package com.selveren.notificaciones_en_android

import android.app.Notification
import android.app.NotificationManager
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * setup() takes the activity through creation, start and resume, so its views and WebView
     * exist before a test reads them.
     */
    private fun login() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Each call builds a fresh MainActivity, so the second screen always gets an intent produced
     * by the login bridge itself.
     */
    private fun verNotificaciones(ci: String) =
        Robolectric.buildActivity(VerNotificaciones::class.java, Start.iniciarSesion(login(), ci)).setup().get()

    @Test
    fun loginPageStartsVerNotificacionesWithTheNumber() {
        val login = login()
        val web: WebView = login.findViewById(R.id.webview)
        // Only loadDataWithBaseURL calls are recorded here, so this checks that the login page was
        // loaded as data resolved against the assets folder.
        assertEquals("file:///android_asset/", shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
        assertTrue(web.settings.javaScriptEnabled)
        val intent = Start.iniciarSesion(login, "1234567")
        assertEquals(VerNotificaciones::class.java.name, intent.component!!.className)
        assertEquals("1234567", intent.getStringExtra(EXTRA_MESSAGE))
    }

    @Test
    fun postsOneNotificationOnTheHighImportanceChannel() {
        val app = verNotificaciones("1234567")
        val manager = app.getSystemService(NotificationManager::class.java)
        val channel = manager.getNotificationChannel(app.getString(R.string.basic_channel_id))
        assertEquals(app.getString(R.string.basic_channel_name), channel.name)
        assertEquals(app.getString(R.string.basic_channel_description), channel.description)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // single() fails on zero or several notifications, so opening the screen must post exactly
        // one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(channel.id, notification.channelId)
        assertEquals("Unidad Educativa Los Pinos", notification.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("Notificaciones", notification.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("Los Pinos", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
    }

    @Test
    fun loadsTheSchoolPageForTheNumberAndCancelsOnSslError() {
        val web: WebView = verNotificaciones("1234567").findViewById(R.id.webview)
        // The loaded URL ends with the number passed in through the intent extra.
        assertEquals("https://escuela.example/colegio/padresappnotif/1234567", shadowOf(web).lastLoadedUrl)
        var cancelled = false
        // proceed throws so that a client accepting the certificate fails loudly instead of merely
        // leaving cancelled false.
        val handler = object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
            override fun proceed() = throw AssertionError("proceeded on an invalid certificate")
        }
        val error = SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, "https://escuela.example/")
        // The installed client is called directly, since no real TLS handshake happens under
        // Robolectric.
        shadowOf(web).webViewClient.onReceivedSslError(web, handler, error)
        assertTrue(cancelled)
    }
}
