/*
 * Shared helpers for the Robolectric tests, plus one test that renders the launcher screen to a
 * PNG file. launch starts whatever activity the manifest marks as launcher. prefs opens the store
 * the app saves stopwatches in, and rows reads the list's attached rows as text.
 */
package com.zenrinia.cronometro

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the activity the manifest names as launcher, the way Android does, and shows it. */
fun launch(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    // The !! fails the test if the manifest declares no launcher activity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activity, intent).setup()
}

/**
 * The store name must match the one the app writes to; Robolectric gives each test a fresh
 * application, so it starts empty.
 */
fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("CronometrosPrefs", Context.MODE_PRIVATE)

/** The rows the launcher screen's list shows, as "name time". */
fun rows(main: Activity): List<String> {
    // Runs pending main-looper work so the list has laid out its rows; childCount counts only
    // attached views, so rows off screen are not read.
    shadowOf(Looper.getMainLooper()).idle()
    val list = main.findViewById<RecyclerView>(R.id.recyclerView)
    return (0 until list.childCount).map { list.getChildAt(it) }.map {
        "${it.findViewById<TextView>(R.id.nameTextView).text} ${it.findViewById<TextView>(R.id.timeTextView).text}"
    }
}

/** The start: opens the app's first screen and writes it to target/screenshot.png. Asserts nothing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val view = launch().get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The NATIVE graphics mode on the class is what makes this draw real pixels into the
        // bitmap.
        view.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
