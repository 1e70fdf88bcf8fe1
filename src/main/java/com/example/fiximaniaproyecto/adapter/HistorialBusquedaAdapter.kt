/*
 * Shows a list of search entries, each with its text, a left icon that tells saved history apart
 * from a plain suggestion, and an optional thumbnail loaded by Glide. The caller replaces the
 * whole list through update. Each row's tap and autocomplete button hand the entry's text back
 * through the constructor callbacks. A long press hands back the whole entry, but only for history
 * entries and only when a delete callback was given.
 */
package com.example.fiximaniaproyecto.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.databinding.ItemHistorialBinding
import com.example.fiximaniaproyecto.model.Busqueda

/**
 * onClick and onAutocompletarClick receive only the entry's text, while onDeleteClick receives the
 * whole Busqueda; leaving onDeleteClick null turns long press off for every row.
 */
class HistorialBusquedaAdapter(
    private val onClick: (String) -> Unit,
    private val onAutocompletarClick: (String) -> Unit,
    private val onDeleteClick: ((Busqueda) -> Unit)? = null
) : RecyclerView.Adapter<HistorialBusquedaAdapter.ViewHolder>() {

    /**
     * Replaced as a whole by update and never changed in place.
     */
    private var items = listOf<Busqueda>()

    fun update(newItems: List<Busqueda>) {
        items = newItems
        // The whole list is redrawn, since no per-item difference between the old and new lists is
        // computed.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemHistorialBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(busqueda: Busqueda) {
            binding.txtBusqueda.text = busqueda.texto

            // Icono izquierda: si es del historial usamos reloj, si no usamos buscar
            if (busqueda.esHistorial) {
                binding.imgIconoIzquierda.setImageResource(R.drawable.ic_relojhistorial)
            } else {
                binding.imgIconoIzquierda.setImageResource(R.drawable.ic_buscar)
            }

            // Miniatura
            if (!busqueda.urlImagen.isNullOrEmpty()) {
                binding.imgMiniatura.visibility = android.view.View.VISIBLE
                // While loading, the transparent placeholder leaves the slot blank; a failed load
                // shows the history clock icon instead.
                Glide.with(binding.root.context)
                    .load(busqueda.urlImagen)
                    .placeholder(android.R.color.transparent)
                    .error(R.drawable.ic_relojhistorial)
                    .into(binding.imgMiniatura)
            } else {
                // Null and empty URLs both hide the thumbnail, which frees its space in the row.
                binding.imgMiniatura.visibility = android.view.View.GONE
            }

            // Click normal
            binding.root.setOnClickListener { onClick(busqueda.texto) }
            // Autocompletar
            binding.btnAutocompletar.setOnClickListener { onAutocompletarClick(busqueda.texto) }

            // Mantener pulsado solo para historial guardado (si se proveyó callback)
            if (onDeleteClick != null && busqueda.esHistorial) {
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                binding.root.setOnLongClickListener {
                    onDeleteClick.invoke(busqueda)
                    true
                }
            } else {
                // The listener is cleared because a recycled holder may still carry the long-press
                // listener it got while showing a history row.
                binding.root.setOnLongClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemHistorialBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
