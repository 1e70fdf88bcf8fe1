/*
 * Shows each of the user's own tutorials as one row: titles, labels, relative date, cover image
 * and four action buttons. The adapter keeps no state beyond its constructor arguments, and every
 * bind reads the list and the category map afresh. Each button passes the row's Tutorial back
 * through its callback, so the activity decides what opening, editing or deleting does.
 */
package com.example.fiximaniaproyecto.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.databinding.ItemTutorialMioBinding
import com.example.fiximaniaproyecto.utils.obtenerFechaRelativa
import com.example.fiximaniaproyecto.utils.obtenerImagenTutorial

/**
 * Rows of the user's own tutorials. The list and the category map are the activity's own
 * objects, so its notifyDataSetChanged shows their current content. The activity asks for
 * confirmation inside onDeleteConfirm.
 */
class ListaTutorialesMiosAdapter(
    private val tutoriales: List<Tutorial>,
    private val categoriasMap: Map<String, Pair<String, String>>,
    private val onPdfClick: (Tutorial) -> Unit,
    private val onReelClick: (Tutorial) -> Unit,
    private val onEditClick: (Tutorial) -> Unit,
    private val onDeleteConfirm: (Tutorial) -> Unit
) : RecyclerView.Adapter<ListaTutorialesMiosAdapter.TutorialViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets the right layout params.
        val binding = ItemTutorialMioBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TutorialViewHolder(binding)
    }

    override fun getItemCount(): Int = tutoriales.size

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        holder.bind(tutoriales[position])
    }

    inner class TutorialViewHolder(val binding: ItemTutorialMioBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tutorial: Tutorial) {
            binding.txtTitulo.text = tutorial.titulo

            // Category shown as "<emoji> <nombre>" from the map; an unknown code is shown as is.
            val categoria = categoriasMap[tutorial.categoria]
            // Map values are (nombre, emoji), so the emoji goes first and trim drops the leading
            // space when it is empty: ("Celulares", "📱") gives "📱 Celulares" and ("Celulares", "")
            // gives "Celulares".
            binding.txtCategoria.text = if (categoria != null) {
                "${categoria.second} ${categoria.first}".trim()
            } else {
                "🏷️ ${tutorial.categoria.ifEmpty { "-" }}"
            }
            binding.txtMarca.text = "🔧 ${tutorial.marca.ifEmpty { "-" }}"
            binding.txtDificultad.text = "⭐ ${tutorial.dificultad.ifEmpty { "-" }}"
            binding.txtDuracion.text = "⏱ ${tutorial.duracion.ifEmpty { "-" }}"

            // A missing Timestamp becomes 0L before it is turned into relative text.
            val fechaTutorial = tutorial.fechaTutorial?.toDate()?.time ?: 0L
            binding.txtFechaPublicacion.text = obtenerFechaRelativa(fechaTutorial)

            // Glide cancels any earlier load into the same ImageView, so a recycled holder never
            // shows a late image from its previous row; the placeholder covers both loading and
            // failure.
            Glide.with(binding.root.context)
                .load(obtenerImagenTutorial(tutorial))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(binding.imgTutorial)

            // Set on every bind, since holders are recycled between tutorials.
            binding.btnVerDocumento.visibility =
                if (tutorial.archivoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.btnVerVideo.visibility =
                if (tutorial.videoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Listeners are replaced on every bind and capture this bind's tutorial, so a recycled
            // holder always reports the row it now shows.
            binding.btnVerDocumento.setOnClickListener { onPdfClick(tutorial) }
            binding.btnVerVideo.setOnClickListener { onReelClick(tutorial) }
            binding.btnEditarTutorial.setOnClickListener { onEditClick(tutorial) }
            binding.btnEliminarTutorial.setOnClickListener { onDeleteConfirm(tutorial) }
        }
    }
}
