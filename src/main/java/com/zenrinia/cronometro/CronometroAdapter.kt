/*
 * Shows a caller-owned mutable list of Cronometro as rows with a name, a time and a delete button.
 * A delete click does not change the list here; it passes the row's current position to the
 * callback, and the owner removes the item and notifies. removeAt is a separate path that edits
 * the list and notifies in one step.
 */
package com.zenrinia.cronometro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CronometroAdapter(
    private val cronometros: MutableList<Cronometro>,
    private val onDeleteClickListener: (Int) -> Unit // Callback for deletion
) : RecyclerView.Adapter<CronometroAdapter.CronometroViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CronometroViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cronometro, parent, false)
        return CronometroViewHolder(view)
    }

    override fun onBindViewHolder(holder: CronometroViewHolder, position: Int) {
        val cronometro = cronometros[position]
        holder.nameTextView.text = cronometro.nome
        holder.timeTextView.text = cronometro.tempo

        // The listener is reattached on each bind so that it reads the position at click time.
        holder.deleteButton.setOnClickListener {
            // Call the passed-in delete listener
            onDeleteClickListener(holder.adapterPosition)
        }
    }

    override fun getItemCount() = cronometros.size

    // Function to remove a chronometer from the list
    fun removeAt(position: Int) {
        cronometros.removeAt(position)
        notifyItemRemoved(position)
    }

    class CronometroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
        val timeTextView: TextView = itemView.findViewById(R.id.timeTextView)
        val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)
    }
}
