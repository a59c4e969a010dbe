package com.selveren.notificaciones_en_android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class VerNotificaciones : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ver_notificaciones)

        var cipad = intent.getStringExtra(EXTRA_MESSAGE)
        val baseUrl = "https://escuela.example/colegio/padresappnotif/"
        val url = baseUrl + cipad

        // El canal debe existir antes de publicar la notificación
        createNotificationChannel()
        generateNotification()

        val myweb: WebView = findViewById(R.id.webview)
        val websett: WebSettings = myweb.settings
        websett.javaScriptEnabled = true
        websett.setAppCacheEnabled(true)
        websett.useWideViewPort = true
        websett.loadWithOverviewMode = true
        myweb.setWebViewClient(SslRejectingClient())
        myweb.loadUrl(url)
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // El canal de notificaciones solo se requiere y es válido para Android Oreo (api 26 o superior)
            return
        }
        // Crea el canal
        val name = getString(R.string.basic_channel_name)
        val channelId = getString(R.string.basic_channel_id)
        val descriptionText = getString(R.string.basic_channel_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, name, importance).apply {
            description = descriptionText
        }

        // Registra el canal en el sistema
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun generateNotification() {
        // ID de la notificación; debe ser diferente para cada notificación
        val notificationId = 0
        val channelId = getString(R.string.basic_channel_id)
        val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_foreground)
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) //suena

        // Construye la notificación
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_circle_notifications) // notification icon
                .setContentTitle("Unidad Educativa Los Pinos") // title for notification
                .setContentText("Notificaciones") // message for notification
                .setSubText("Los Pinos")
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                .setSound(alarmSound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // notificationId es un entero exclusivo definido para cada notificación
        with(NotificationManagerCompat.from(this)) {
            notify(notificationId, notificationBuilder.build())
        }
    }

    class SslRejectingClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel() // Reject pages with invalid SSL certificates
        }
    }
}
