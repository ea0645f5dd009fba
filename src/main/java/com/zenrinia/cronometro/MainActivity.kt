/*
 * Lists every stopwatch saved in the "CronometrosPrefs" preferences file, and opens the stopwatch
 * screen to add one. The preferences file is the source of truth: loadCronometros rebuilds the
 * shared list from it on create and on each resume, so an entry saved on the other screen appears
 * on return. Deleting removes the key from preferences and the row from the adapter's list,
 * keeping both in step. An empty-state label replaces the list whenever nothing is stored.
 */
package com.zenrinia.cronometro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {
    private var adView: AdView? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CronometroAdapter
    private lateinit var textViewNoCronometros: TextView
    private val cronometros = mutableListOf<Cronometro>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this) {}
        enableEdgeToEdge()
        setContentView(R.layout.activity_main)
        // Pads the root view by the system bar insets, because edge-to-edge drawing would
        // otherwise put content under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        textViewNoCronometros = findViewById(R.id.textViewNoCronometros)
        // The adapter must be set before any load, because loadCronometros calls
        // notifyDataSetChanged on it.
        adapter = CronometroAdapter(cronometros) { position ->
            deleteCronometro(position)
        }
        // onResume also runs after onCreate, so the first launch loads the list twice with the
        // same result.
        recyclerView.adapter = adapter
        // Load saved chronometers from SharedPreferences
        loadCronometros()

        // Set onClickListener for the Add button
        val addButton = findViewById<ImageButton>(R.id.addButton)
        addButton.setOnClickListener {
            val intent = Intent(this, CronometroActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        loadCronometros()
    }

    private fun loadCronometros() {
        val sharedPref = getSharedPreferences("CronometrosPrefs", Context.MODE_PRIVATE)
        val allEntries: Map<String, *> = sharedPref.all
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        cronometros.clear()
        // Rows follow the iteration order of the map returned by getAll, which it does not define.
        for ((nome, tempo) in allEntries) {
            // Any stored value becomes text through toString.
            val cronometro = Cronometro(nome, tempo.toString())
            cronometros.add(cronometro)
        }

        // A full refresh is used because every item may have changed.
        adapter.notifyDataSetChanged()

        // Check if there are no chronometers and adjust visibility
        if (cronometros.isEmpty()) {
            textViewNoCronometros.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE  // Hide RecyclerView
        } else {
            textViewNoCronometros.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE  // Show RecyclerView
        }
    }

    private fun deleteCronometro(position: Int) {
        // Rejects -1 and any index outside the list.
        if (position in cronometros.indices) {
            val nome = cronometros[position].nome // Get the name of the chronometer

            // Remove it from SharedPreferences
            val sharedPref = getSharedPreferences("CronometrosPrefs", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            // Names are the keys, so this removes exactly that stopwatch's entry.
            editor.remove(nome)
            editor.apply()

            // Remove from RecyclerView and update UI
            cronometros.removeAt(position)
            adapter.notifyItemRemoved(position)

            Toast.makeText(this, "$nome deleted.", Toast.LENGTH_SHORT).show()
            // Deleting can only shrink the list, so only the switch to the empty state is needed
            // here.
            if (cronometros.isEmpty()) {
                textViewNoCronometros.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE  // Hide RecyclerView if list is empty
            }
        }
    }

    override fun onDestroy() {
        // Destroy the AdView when the activity is destroyed
        adView?.destroy()
        super.onDestroy()
    }
}
