/*
 * Read-only list of tutorial cards. Each card shows the author name, relative date, profile photo,
 * metadata with "-" fallbacks and a cover image, with no like, share or save controls. A tap goes
 * to onItemClick or, if none is given, opens DetalleTutorial passing the tutorial id along with
 * the author's name and photo.
 */
package com.example.fiximaniaproyecto.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.databinding.ItemTutorialListaFavoritosBinding
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.utils.obtenerFechaRelativa
import com.example.fiximaniaproyecto.utils.obtenerImagenTutorial

/**
 * No current-user uid is taken, so your own tutorials show the stored author name rather than
 * "Yo".
 */
class ListaTutorialesFavoritosAdapter(
    private val lista: List<Tutorial>,
    private val onItemClick: ((Tutorial) -> Unit)? = null
) : RecyclerView.Adapter<ListaTutorialesFavoritosAdapter.TutorialViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val binding = ItemTutorialListaFavoritosBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TutorialViewHolder(binding)
    }

    override fun getItemCount(): Int = lista.size

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        holder.bind(lista[position])
    }

    inner class TutorialViewHolder(val binding: ItemTutorialListaFavoritosBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tutorial: Tutorial) {
            // --- USUARIO
            binding.txtUsuario.text =
                if (tutorial.usuarioNombre.isNotEmpty()) tutorial.usuarioNombre else "Usuario"

            // A null fechaTutorial becomes 0L before it is formatted as a relative date.
            val fechaTutorial = tutorial.fechaTutorial?.toDate()?.time ?: 0L
            binding.txtFechaPublicacion.text = obtenerFechaRelativa(fechaTutorial)

            if (!tutorial.fotoPerfil.isNullOrEmpty()) {
                Glide.with(binding.root.context)
                    .load(tutorial.fotoPerfil)
                    .placeholder(R.drawable.iconousuarioc)
                    .circleCrop()
                    .into(binding.imgUsuario)
            } else {
                // With no photo URL, the default user icon is set directly, replacing whatever a
                // recycled holder showed before.
                binding.imgUsuario.setImageResource(R.drawable.iconousuarioc)
            }

            // --- TEXTOS PRINCIPALES
            binding.txtTitulo.text = tutorial.titulo
            // ifEmpty turns an empty field into "-", so an empty categoria is shown as "🏷️ -".
            binding.txtMarca.text = "🔧 ${tutorial.marca.ifEmpty { "-" }}"
            binding.txtCategoria.text = "🏷️ ${tutorial.categoria.ifEmpty { "-" }}"
            binding.txtDificultad.text = "⭐ ${tutorial.dificultad.ifEmpty { "-" }}"
            binding.txtTiempo.text = "⏱ ${tutorial.duracion.ifEmpty { "-" }}"

            val imagenUrl = obtenerImagenTutorial(tutorial)
            // The placeholder covers both loading and a failed load of the cover image.
            Glide.with(binding.root.context)
                .load(imagenUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(binding.imgTutorial)

            // --- CLICK
            binding.root.setOnClickListener {
                if (onItemClick != null) {
                    onItemClick(tutorial)
                } else {
                    // Name and photo travel along with the id; fotoPerfil may be null, in which
                    // case the "usuarioFoto" extra holds null.
                    val intent = Intent(binding.root.context, DetalleTutorial::class.java).apply {
                        putExtra("tutorialId", tutorial.id)
                        putExtra("usuarioNombre", tutorial.usuarioNombre)
                        putExtra("usuarioFoto", tutorial.fotoPerfil)
                    }
                    binding.root.context.startActivity(intent)
                }
            }
        }
    }
}
