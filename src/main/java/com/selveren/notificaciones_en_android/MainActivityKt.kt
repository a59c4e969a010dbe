package com.selveren.notificaciones_en_android

const val EXTRA_MESSAGE = "com.selveren.notificaciones_en_android.MESSAGE"
