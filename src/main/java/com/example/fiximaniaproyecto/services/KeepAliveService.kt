/*
 * Keeps the app in the foreground with a minimal-priority notification. Every start registers the
 * channel again (an existing id keeps its channel) and promotes the service with the same
 * notification id, so repeated starts reuse one notification. Clients cannot bind to the service.
 */
package com.example.fiximaniaproyecto.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.example.fiximaniaproyecto.R

/**
 * Foreground service started by SplashActivity on every launch. startForeground runs on each
 * start, since each startForegroundService call requires it.
 */
class KeepAliveService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only from API 26; on older versions the builder's priority
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CANAL, "Fiximania", NotificationManager.IMPORTANCE_MIN)
            )
        }
        val notificacion = NotificationCompat.Builder(this, CANAL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Fiximania")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
        startForeground(ID_NOTIFICACION, notificacion)
        // Sticky: the system restarts the service if it is killed, as its name asks.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CANAL = "keep_alive"
        private const val ID_NOTIFICACION = 1
    }
}
