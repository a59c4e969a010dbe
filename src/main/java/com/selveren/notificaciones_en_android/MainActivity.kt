/*
 * Shows a login page in a WebView and, when its button is pressed, opens VerNotificaciones with
 * the typed identity number. The HTML is built inline and loaded against the app's asset folder,
 * so its relative stylesheet, script and image paths resolve to bundled files. A JavaScript bridge
 * object registered under the name Android links the page to Kotlin: the button's script calls
 * IniciarSesion, which puts the field's text into an Intent under EXTRA_MESSAGE. VerNotificaciones
 * reads that extra and appends it to its page URL.
 */
package com.selveren.notificaciones_en_android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * The sender and the reader both use this constant as the Intent extra key, so they stay in step
 * if it changes.
 */
const val EXTRA_MESSAGE = "com.selveren.notificaciones_en_android.MESSAGE"

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findViewById, or the lookup of R.id.webview finds nothing.
        setContentView(R.layout.activity_main)

        val myweb: WebView = findViewById(R.id.webview)
        val websett: WebSettings = myweb.settings
        // Without JavaScript, neither the button's onclick nor the inline IniciarSesion wrapper
        // runs, so the bridge is never reached.
        websett.javaScriptEnabled = true
        websett.setAllowFileAccess(true)
        // File access stays on for the asset page, but script loaded from a file URL may not read
        // other file URLs or content from any other origin.
        websett.setAllowFileAccessFromFileURLs(false)
        websett.setAllowUniversalAccessFromFileURLs(false)
        websett.setAppCacheEnabled(true)
        websett.setDatabaseEnabled(true)
        websett.setDomStorageEnabled(true)
        websett.cacheMode = WebSettings.LOAD_DEFAULT
        websett.setAppCachePath(myweb.context.cacheDir.absolutePath)
        websett.useWideViewPort = true
        websett.loadWithOverviewMode = true
        var html: String = "<!doctype html><html lang='en'><head><meta charset='utf-8'><meta http-equiv='x-ua-compatible' content='ie=edge'><meta name='viewport' content='width=device-width, initial-scale=1'><link rel='stylesheet' href='css/bootstrap.min.css'><link rel='stylesheet' href='css/font-awesome.min.css'><link rel='stylesheet' href='css/animate.css'><link rel='stylesheet' href='css/normalize.css'><link rel='stylesheet' href='css/meanmenu.min.css'><link rel='stylesheet' href='css/main.css'><link rel='stylesheet' href='css/summernote/summernote.css'><link rel='stylesheet' href='css/modals.css'><link rel='stylesheet' href='style.css'><link rel='stylesheet' href='css/responsive.css'><script src='js/vendor/modernizr-2.8.3.min.js'></script><script src='js/vendor/jquery-1.12.4.min.js'></script><script src='js/bootstrap.min.js'></script><script src='js/main.js'></script><style>#txtCI{font-size: 24px;padding: 11px;text-align: center;}.btn{width: 77%;}.form-control{padding: 11px;}</style></head>"
        // The button has type button, so a click does not submit the form. It only passes the
        // current text of the txtCI field to IniciarSesion.
        html = html + "<body><br><div class='basic-form-area mg-b-15'><div class='container-fluid'><div class='row'><div class='col-lg-3 col-md-3 col-sm-3 col-xs-12'></div><div class='col-lg-6 col-md-6 col-sm-6 col-xs-12'><div class='sparkline9-list responsive-mg-b-30'><div class='sparkline9-graph'><div class='basic-login-form-ad'> <div class='row'><div class='col-lg-12 col-md-12 col-sm-12 col-xs-12'><div class='basic-login-inner'><center><img src='img/divinoamparo.png' width='57%'></center><h3 align=center>Unidad Educativa <br>Los Pinos</h3><p align=center>Ingrese su Número Carnet de Identidad para Iniciar Sesión en el Sistema</p><form><div class='form-group-inner'><div class='row'><div class='col-lg-2 col-md-2 col-sm-2 col-xs-12'></div><div class='col-lg-2 col-md-2 col-sm-2 col-xs-12'><label class='login2'>Número Carnet Identidad:</label></div><div class='col-lg-6 col-md-6 col-sm-6 col-xs-12'><input style='padding: 11px 11px;' id='txtCI' type='number' class='form-control' placeholder='Ingrese Carnet de Identidad' required /></div><div class='col-lg-2 col-md-2 col-sm-2 col-xs-12'></div></div></div><br><div class='login-btn-inner'> <div class='row'><div class='col-lg-12 col-md-12 col-sm-12 col-xs-12'><div class='login-horizontal' align=center><input style='font-size:21px;' onclick='IniciarSesion(txtCI.value)' class='btn btn-sm btn-primary login-submit-cs' type='button' value='INICIAR SESIÓN'><div id='res'></div></div></div></div></div></form></div></div></div></div></div></div></div><div class='col-lg-3 col-md-3 col-sm-3 col-xs-12'></div></div></div></div></body></html></body></html>"
        // This wrapper forwards the value to the Kotlin object that addJavascriptInterface
        // registers as Android.
        html = html + "<script>function IniciarSesion(ci) {Android.IniciarSesion(ci);}</script>"
        // The asset base URL is what lets the relative paths load. The null history URL leaves the
        // history entry to the WebView's default.
        myweb.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        // Exposes IniciarSesion to the page's JavaScript as "Android"
        myweb.addJavascriptInterface(WebAppInterface(this), "Android");
    }

    class WebAppInterface(private val mContext: Context) {
        /**
         * Only methods with this annotation are callable from page JavaScript. The WebView calls
         * them on its own background thread, not on the UI thread.
         */
        @JavascriptInterface
        fun IniciarSesion(txtCI: String) {
            val intent =  Intent(mContext, VerNotificaciones::class.java)
            // The CI text is passed as-is, and VerNotificaciones concatenates it directly onto its
            // base URL.
            intent.putExtra(EXTRA_MESSAGE, txtCI)
            mContext.startActivity(intent)
        }
    }
}
