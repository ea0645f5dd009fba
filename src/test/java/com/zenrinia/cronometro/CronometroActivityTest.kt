/*
 * Drives the stopwatch screen under Robolectric by launching the launcher, tapping Add and
 * building CronometroActivity from the intent that tap started. Time moves forward by idling the
 * main looper for a set number of milliseconds. The tests then read the time label, the play/pause
 * image and which buttons are visible. Saved stopwatches are checked in the shared preferences
 * store, and in the launcher list after it resumes.
 */
package com.zenrinia.cronometro

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CronometroActivityTest {
    /**
     * Built anew for every test, since JUnit makes a fresh instance per test; screen stays unset
     * until openStopwatch runs, so each test calls that before anything else.
     */
    private val main: ActivityController<Activity> = launch()
    private lateinit var screen: ActivityController<CronometroActivity>
    private val watch get() = screen.get()

    /** Taps Add on the launcher screen and opens the stopwatch screen it starts. */
    private fun openStopwatch() {
        main.get().findViewById<View>(R.id.addButton).performClick()
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(CronometroActivity::class.java.name, started.component!!.className)
        // Pausing the launcher mirrors it being covered, so the later main.resume() in the save
        // test is a real pause and resume pair.
        main.pause()
        screen = Robolectric.buildActivity(CronometroActivity::class.java, started).setup()
    }

    private fun tap(id: Int) = watch.findViewById<View>(id).performClick()
    private fun label() = watch.findViewById<TextView>(R.id.tempoTextView).text.toString()
    private fun visibility(id: Int) = watch.findViewById<View>(id).visibility
    private fun image() = shadowOf(watch.findViewById<ImageButton>(R.id.playPauseButton).drawable).createdFromResId
    /**
     * Moves the looper clock and runs each task due within that span, which is what makes the
     * stopwatch tick here.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun addOpensStopwatchScreen() {
        openStopwatch()
        assertEquals("00:00", label())
        assertEquals(View.GONE, visibility(R.id.cronometroNomeEditText))
    }

    @Test
    fun playCountsPauseStopsAndPlayResumes() {
        openStopwatch()
        tap(R.id.playPauseButton)
        advance(5500)
        // 5500 ms shows as 00:05: the label counts whole seconds only.
        assertEquals("00:05", label())
        assertEquals(R.drawable.pause_circle_svgrepo_com, image())
        assertEquals(View.GONE, visibility(R.id.resetButton))
        tap(R.id.playPauseButton)
        assertEquals(R.drawable.play_1000_svgrepo_com, image())
        assertEquals(View.VISIBLE, visibility(R.id.resetButton))
        assertEquals(View.VISIBLE, visibility(R.id.saveButton))
        advance(10000)
        assertEquals("00:05", label())
        tap(R.id.playPauseButton)
        advance(3500)
        // 5500 + 3500 ms of running show as 00:08, not 00:09: the leftover half second of the
        // first run is not carried over, and the 10000 ms spent paused add nothing.
        assertEquals("00:08", label())
        // Back while running closes the screen, and with it the ticking.
        watch.onBackPressedDispatcher.onBackPressed()
        screen.pause().stop().destroy()
        advance(3000)
        // Three more seconds after destroy leave 00:08, so no tick runs once the screen is gone.
        assertEquals("00:08", label())
    }

    @Test
    fun resetShowsZeroAndNextStartCountsFromZero() {
        openStopwatch()
        tap(R.id.playPauseButton)
        advance(5500)
        tap(R.id.playPauseButton)
        tap(R.id.resetButton)
        assertEquals("00:00", label())
        assertEquals(View.GONE, visibility(R.id.resetButton))
        assertEquals(View.GONE, visibility(R.id.saveButton))
        tap(R.id.playPauseButton)
        advance(2500)
        // Reset drops the earlier 5 seconds: 2500 ms after the new start reads 00:02.
        assertEquals("00:02", label())
    }

    @Test
    fun saveStoresShownTimeUnderNameAndListShowsIt() {
        // An entry already under Run lets the test show that saving under the same name replaces
        // its value.
        prefs().edit().putString("Run", "09:09").commit()
        openStopwatch()
        tap(R.id.playPauseButton)
        advance(2500)
        tap(R.id.playPauseButton)
        tap(R.id.saveButton)
        assertEquals(View.VISIBLE, visibility(R.id.cronometroNomeEditText))
        // With an empty name the tap only shows a toast: the store keeps its one entry and the
        // screen stays open.
        tap(R.id.saveButton)
        assertEquals("Stopwatch name cannot be empty!", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("Run"), prefs().all.keys)
        assertFalse(watch.isFinishing)
        watch.findViewById<EditText>(R.id.cronometroNomeEditText).setText("Run")
        tap(R.id.saveButton)
        assertEquals("Stopwatch saved!Run | 00:02", ShadowToast.getTextOfLatestToast())
        assertEquals(mapOf("Run" to "00:02"), prefs().all)
        assertTrue(watch.isFinishing)
        main.resume()
        assertEquals(listOf("Run 00:02"), rows(main.get()))
    }
}
