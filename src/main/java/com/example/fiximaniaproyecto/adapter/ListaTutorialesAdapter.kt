/*
 * Binds tutorial cards showing author, relative publication date, profile and cover images through
 * Glide, metadata with "-" fallbacks, and like, share and save counters. The current user's uid,
 * compared with each tutorial's usuarioId, decides whether the author shows as "Yo" and whether
 * the like button is locked. modoInteractivo switches like, share and save off for the whole list.
 * Like and save clicks pass the tutorial plus its current adapter position, so the caller can
 * update that row. A row tap goes to onItemClick or, when that is null, opens DetalleTutorial with
 * the tutorial id.
 */
package com.example.fiximaniaproyecto.adapter

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.databinding.ItemTutorialListaBinding
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.utils.obtenerFechaRelativa
import com.example.fiximaniaproyecto.utils.obtenerImagenTutorial

/**
 * modoInteractivo defaults to true; when it is false, like, share and save are drawn dimmed and
 * never call their callbacks.
 */
class ListaTutorialesAdapter(
    private val lista: List<Tutorial>,
    private val modoInteractivo: Boolean = true,
    private val uidActual: String,
    private val onCompartirClick: (Tutorial) -> Unit,
    private val onLikeClick: (Tutorial, Int) -> Unit,
    private val onGuardarClick: (Tutorial, Int) -> Unit,
    private val onItemClick: ((Tutorial) -> Unit)? = null
) : RecyclerView.Adapter<ListaTutorialesAdapter.TutorialViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val binding = ItemTutorialListaBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TutorialViewHolder(binding)
    }

    override fun getItemCount(): Int = lista.size

    /**
     * The String hashCode is widened to Long, so two tutorial ids that share a hash give the same
     * value.
     */
    override fun getItemId(position: Int): Long {
        // Id del ítem a partir del hash del id del tutorial
        return lista[position].id.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        holder.bind(lista[position])
    }


    inner class TutorialViewHolder(val binding: ItemTutorialListaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tutorial: Tutorial) {
            // --- USUARIO (con fallback "Yo" si es tu tutorial)
            val esMiTutorial = tutorial.usuarioId == uidActual
            // For your own tutorial the name is always "Yo", even if usuarioNombre is set; another
            // user's tutorial with an empty name shows "Usuario".
            binding.txtUsuario.text = when {
                esMiTutorial -> "Yo"
                tutorial.usuarioNombre.isNotEmpty() -> tutorial.usuarioNombre
                else -> "Usuario"
            }

            // A missing fechaTutorial becomes 0L, which is passed to obtenerFechaRelativa like any
            // other timestamp.
            val fechaTutorial = tutorial.fechaTutorial?.toDate()?.time ?: 0L
            val fechaTexto = obtenerFechaRelativa(fechaTutorial)

            // Own tutorials get a prefix before the relative date, giving "Tutorial publicado por
            // mí • " followed by the text from obtenerFechaRelativa.
            binding.txtFechaPublicacion.text = if (esMiTutorial) {
                "Tutorial publicado por mí • $fechaTexto"
            } else {
                fechaTexto
            }

            if (!tutorial.fotoPerfil.isNullOrEmpty()) {
                Glide.with(binding.imgUsuario)
                    .load(tutorial.fotoPerfil)
                    .placeholder(R.drawable.iconousuarioc)
                    .circleCrop()
                    .into(binding.imgUsuario)
            } else {
                // Null or empty photo URLs set the default user icon directly, without going
                // through Glide.
                binding.imgUsuario.setImageResource(R.drawable.iconousuarioc)
            }

            // --- TEXTOS PRINCIPALES
            binding.txtTitulo.text = tutorial.titulo
            // ifEmpty replaces only an empty string, so an empty marca shows "🔧 -", while a
            // non-empty value is shown as stored.
            binding.txtMarca.text = "🔧 ${tutorial.marca.ifEmpty { "-" }}"
            binding.txtCategoria.text = "🏷️ ${tutorial.categoria.ifEmpty { "-" }}"
            binding.txtDificultad.text = "⭐ ${tutorial.dificultad.ifEmpty { "-" }}"
            binding.txtTiempo.text = "⏱ ${tutorial.duracion.ifEmpty { "-" }}"

            val imagenUrl = obtenerImagenTutorial(tutorial)
            Log.d("IMG_DEBUG", "ID=${tutorial.id} URL=$imagenUrl")

            // The placeholder is shown while loading and also when the load fails.
            Glide.with(binding.imgTutorial)
                .load(imagenUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(binding.imgTutorial)

            // --- LIKE
            binding.txtLikeCount.text = tutorial.likesCount.toString()
            binding.btnLike.setImageResource(
                if (tutorial.likedByMe) R.drawable.ic_me_encanta_on
                else R.drawable.ic_me_encanta_off
            )

            // --- Bloquear “me gusta” para tu tutorial
            val esAutor = tutorial.usuarioId == uidActual
            // Like is active only when the list is interactive and the tutorial is not yours. Both
            // alpha and imageAlpha are set in each branch because the holder may be reused from a
            // row that was in the other state.
            if (modoInteractivo && !esAutor) {
                binding.btnLike.alpha = 1f
                binding.btnLike.imageAlpha = 255
                binding.btnLike.setOnClickListener {
                    // The position is read when the click happens, not at bind time, so it matches
                    // the item's current place; NO_POSITION drops the click.
                    val pos = bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        onLikeClick(tutorial, pos)
                    }
                }
            } else {

                binding.btnLike.setOnClickListener(null)
                binding.btnLike.alpha = 0.6f
                binding.btnLike.imageAlpha = 100
            }

            // --- COMPARTIR
            binding.txtCompartirCount.text = tutorial.compartidosCount.toString()
            // Share, unlike like, is also allowed on your own tutorials; only modoInteractivo
            // decides, and turning it off disables the button as well as clearing its listener.
            if (!modoInteractivo) {
                binding.btnCompartir.setOnClickListener(null)
                binding.btnCompartir.isEnabled = false
                binding.btnCompartir.alpha = 0.6f
            } else {
                binding.btnCompartir.isEnabled = true
                binding.btnCompartir.alpha = 1f
                binding.btnCompartir.setOnClickListener {
                    onCompartirClick(tutorial)
                }
            }

            // --- GUARDAR
            if (tutorial.guardadosCount > 0) {
                binding.txtGuardarCount.visibility = View.VISIBLE
                binding.txtGuardarCount.text = tutorial.guardadosCount.toString()
            } else {
                binding.txtGuardarCount.visibility = View.GONE
            }

            binding.iconGuardar.setImageResource(
                if (tutorial.savedByMe) R.drawable.ic_banderin_on
                else R.drawable.ic_banderin_off
            )

            // Si no es interactivo, desactivamos por completo el "guardar"
            if (!modoInteractivo) {
                // The save icon is dimmed and loses its listener but stays enabled, so taps simply
                // do nothing.
                binding.iconGuardar.setOnClickListener(null)
                binding.iconGuardar.alpha = 0.6f
            } else {
                binding.iconGuardar.alpha = 1f
                binding.iconGuardar.setOnClickListener {
                    val pos = bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        onGuardarClick(tutorial, pos)
                    }
                }
            }

            // --- CLICK EN ITEM
            binding.root.setOnClickListener {
                // When onItemClick is given it replaces the default navigation; otherwise only the
                // tutorial id is sent to DetalleTutorial.
                if (onItemClick != null) {
                    onItemClick(tutorial)
                } else {
                    val intent = Intent(binding.root.context, DetalleTutorial::class.java)
                    intent.putExtra("tutorialId", tutorial.id)
                    binding.root.context.startActivity(intent)
                }
            }
        }
    }
}
