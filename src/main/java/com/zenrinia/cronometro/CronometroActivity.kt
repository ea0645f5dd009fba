/*
 * Runs a start/pause/reset stopwatch on the main thread and saves its shown time under a name the
 * user types. Elapsed time comes from SystemClock.uptimeMillis. startTimer moves startTime back by
 * the time already counted, the runnable turns "now minus startTime" into the label once a second,
 * and pauseTimer stores that difference back into elapsedTime. The single play/pause button picks
 * its action from isRunning. Reset and save are hidden while running and shown on pause. Saving
 * writes the label text, not the millisecond count, into the preferences file that the list screen
 * reads, keyed by name, and then closes this screen.
 */
package com.zenrinia.cronometro

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class CronometroActivity : AppCompatActivity() {
    private var handler = Handler(Looper.getMainLooper())
    /**
     * The uptime at which elapsed time would be zero, so "now minus startTime" includes every
     * earlier run before a pause.
     */
    private var startTime: Long = 0L
    private var updatedTime: Long = 0L
    private var elapsedTime: Long = 0L  // Time before pause
    private var totalTime: Long = 0L
    private var isRunning = false

    private lateinit var nomeEditText: EditText
    private lateinit var tempoTextView: TextView
    private lateinit var saveButton: ImageButton
    private lateinit var playPauseButton: ImageButton
    private lateinit var resetButton: ImageButton
    private lateinit var adView: AdView


    /**
     * Reschedules itself every second until pause, reset or onDestroy removes it; the label shows
     * only whole seconds.
     */
    private val updateTimerRunnable = object : Runnable {
        override fun run() {
            // Uptime does not advance while the device is in deep sleep, so that time is not
            // counted.
            updatedTime = SystemClock.uptimeMillis() - startTime
            tempoTextView.text = formatTime(updatedTime)
            // Rescheduling from inside run keeps the loop going, roughly once a second. For
            // example, 65,400 ms shows as 01:05.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cronometro)
        MobileAds.initialize(this) {}
        nomeEditText = findViewById(R.id.cronometroNomeEditText)
        tempoTextView = findViewById(R.id.tempoTextView)
        playPauseButton = findViewById(R.id.playPauseButton)
        resetButton = findViewById(R.id.resetButton)
        saveButton = findViewById(R.id.saveButton)
        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Single button for Play/Pause
        playPauseButton.setOnClickListener {
            if (isRunning) {
                pauseTimer()
            } else {
                startTimer()
            }
        }

        resetButton.setOnClickListener {
            resetTimer()
        }

        // Show EditText on saveButton click to input name
        saveButton.setOnClickListener {
            // The first tap only reveals the name field; a tap while it is visible saves.
            if (nomeEditText.visibility == View.VISIBLE) {
                saveCronometro()  // Save chronometer data
            } else {
                nomeEditText.visibility = View.VISIBLE  // Show EditText if hidden
            }
        }
    }

    private fun startTimer() {
        isRunning = true
        playPauseButton.setImageResource(R.drawable.pause_circle_svgrepo_com)  // Show Pause icon
        resetButton.visibility = View.GONE
        saveButton.visibility = View.GONE

        // For example, pausing at 5,000 ms elapsed and resuming at uptime 20,000 gives startTime
        // 15,000, so the first tick shows 00:05.
        startTime = SystemClock.uptimeMillis() - elapsedTime // Resume from paused time
        // A zero delay shows the resumed value at once instead of after a second.
        handler.postDelayed(updateTimerRunnable, 0)
    }

    private fun pauseTimer() {
        // Removing the ticks first stops a pending tick from overwriting the label after the
        // pause.
        handler.removeCallbacks(updateTimerRunnable)
        // elapsedTime keeps full milliseconds, while the label keeps whatever the last tick wrote.
        elapsedTime = SystemClock.uptimeMillis() - startTime // Save current time
        isRunning = false
        playPauseButton.setImageResource(R.drawable.play_1000_svgrepo_com)  // Show Play icon
        saveButton.visibility = View.VISIBLE
        resetButton.visibility = View.VISIBLE
    }

    private fun resetTimer() {
        handler.removeCallbacks(updateTimerRunnable)
        updatedTime = 0L
        // Zeroing elapsedTime makes the next start count from the current uptime.
        elapsedTime = 0L
        totalTime = 0L
        // The label is set directly because no tick is scheduled to refresh it.
        tempoTextView.text = "00:00"
        isRunning = false
        saveButton.visibility = View.GONE
        resetButton.visibility = View.GONE
    }


    private fun saveCronometro() {
        val nome = nomeEditText.text.toString()
        val tempo = tempoTextView.text.toString()

        // Only an empty name is refused; the screen stays open so the user can type one.
        if (nome.isEmpty()) {
            Toast.makeText(this, "Stopwatch name cannot be empty!", Toast.LENGTH_SHORT).show()
            return
        }

        // Save to SharedPreferences
        val sharedPref = getSharedPreferences("CronometrosPrefs", Context.MODE_PRIVATE)
        val ed = sharedPref.edit()
        // The name is the key, so saving under an existing name replaces its earlier time; the
        // value is the label, such as "01:05".
        ed.putString(nome, tempo)
        // apply updates the in-memory preferences at once, so the list screen sees the entry when
        // it reloads on resume.
        ed.apply()

        Toast.makeText(this, "Stopwatch saved!$nome | $tempo", Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun formatTime(milliseconds: Long): String {
        // Minutes are not wrapped into hours, so 3,725,000 ms gives 62 minutes and 5 seconds,
        // shown as "62:05".
        val minutes = (milliseconds / 1000) / 60
        val seconds = (milliseconds / 1000) % 60
        // %02d pads to two digits but allows more, so 100 minutes or more shows three digits.
        return String.format("%02d:%02d", minutes, seconds)
    }

    override fun onDestroy() {
        // Stop the ticks, so a screen left while running is not kept alive by them
        handler.removeCallbacks(updateTimerRunnable)
        super.onDestroy()
    }
}
