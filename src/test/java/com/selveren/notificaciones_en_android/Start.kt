/*
 * A runnable Robolectric test that walks through the app as a user would and prints what each step
 * produced instead of asserting. It loads the login activity, passes the ci system property (empty
 * if unset) to the page's JavaScript bridge through iniciarSesion, launches whatever activity that
 * intent names, then lists each posted notification and the URL its WebView loaded. AppTest reuses
 * iniciarSesion to reach the second screen.
 */
package com.selveren.notificaciones_en_android

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Starts the app under Robolectric, the Android host here: mvn -q test -Dtest=Start -Dci=1234567
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Página de inicio de sesión, base: " + shadowOf(login.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.baseUrl)
        val intent = iniciarSesion(login, System.getProperty("ci", ""))
        // The class comes from the intent's component, so this follows wherever the bridge sends
        // the user; asSubclass fails if it is not an Activity.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        for (n in shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications) {
            val e = n.extras
            println("Notificación en el canal ${n.channelId}: ${e.getCharSequence(Notification.EXTRA_TITLE)} | ${e.getCharSequence(Notification.EXTRA_TEXT)} | ${e.getCharSequence(Notification.EXTRA_SUB_TEXT)}")
        }
        println("Página del colegio: " + shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    companion object {
        /** Does the login button's part: calls the page's Android bridge with [ci]; returns the intent that it started. */
        fun iniciarSesion(login: MainActivity, ci: String): Intent {
            // Looks up the object registered under the name Android; the cast fails if anything
            // else is registered there.
            val bridge = shadowOf(login.findViewById<WebView>(R.id.webview)).getJavascriptInterface("Android")
            (bridge as MainActivity.WebAppInterface).IniciarSesion(ci)
            // This returns the oldest started intent not yet taken, so the bridge call must start
            // an activity for the result to be non-null.
            return shadowOf(login).nextStartedActivity
        }
    }
}
