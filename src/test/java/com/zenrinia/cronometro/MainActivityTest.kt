/*
 * Checks the launcher list against the shared preferences store. An empty store shows the
 * no-stopwatches text in place of the list, and each saved entry shows as one row. Each row's
 * delete button removes its entry with a toast, until the empty text returns.
 */
package com.zenrinia.cronometro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun emptyListShowsNoStopwatchesText() {
        val main = launch().get()
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.textViewNoCronometros).visibility)
        assertEquals(View.GONE, main.findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }

    @Test
    fun listsEverySavedStopwatch() {
        prefs().edit().putString("Run", "01:05").putString("Swim", "12:00").commit()
        val main = launch().get()
        assertEquals(setOf("Run 01:05", "Swim 12:00"), rows(main).toSet())
        assertEquals(View.GONE, main.findViewById<TextView>(R.id.textViewNoCronometros).visibility)
    }

    @Test
    fun deleteRemovesRowAndEntryThenShowsEmptyText() {
        prefs().edit().putString("Run", "01:05").putString("Swim", "12:00").commit()
        val main = launch().get()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Row order is not assumed; the name of whichever row comes first is read from its text,
        // up to the space.
        val first = rows(main)[0].substringBefore(' ')
        list.getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        assertEquals("$first deleted.", ShadowToast.getTextOfLatestToast())
        assertNull(prefs().getString(first, null))
        val other = rows(main).single().substringBefore(' ')
        assertEquals(setOf(other), prefs().all.keys)
        // After the first delete, the remaining row is the list's child 0 again.
        list.getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(emptyMap<String, Any>(), prefs().all)
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.textViewNoCronometros).visibility)
        assertEquals(View.GONE, list.visibility)
    }
}
