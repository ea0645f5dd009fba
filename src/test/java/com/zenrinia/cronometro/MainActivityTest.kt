package com.zenrinia.cronometro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun emptyListShowsNoStopwatchesText() {
        val main = launch().get()
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.textViewNoCronometros).visibility)
        assertEquals(View.GONE, main.findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }
}
