/*
 * Shows a list of Tutorial records as RecyclerView rows built from item_tutorial_perfil, with
 * title, problem, average rating, like and dislike counts and an image loaded through Glide. The
 * whole list is swapped through actualizar, which rebinds every row. Tapping a row opens
 * DetalleTutorial and passes the row's id under "tutorialId".
 */
package com.example.fiximaniaproyecto.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial

class TutorialPerfilAdapter(
    private val context: Context,
    private var lista: List<Tutorial>
) : RecyclerView.Adapter<TutorialPerfilAdapter.VH>() {

    /**
     * The new list is taken by reference, and with no diffing every visible row is rebound.
     */
    fun actualizar(nueva: List<Tutorial>) {
        lista = nueva
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once per inflated row, so binding never searches the hierarchy again.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val imgTutorial: ImageView = v.findViewById(R.id.imgTutorialItem)
        val txtTitulo: TextView = v.findViewById(R.id.txtTituloItem)
        val txtProblema: TextView = v.findViewById(R.id.txtProblemaItem)
        val txtRating: TextView = v.findViewById(R.id.txtRatingItem)
        val txtLikes: TextView = v.findViewById(R.id.txtLikesItem)
        val txtDislikes: TextView = v.findViewById(R.id.txtDislikesItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_tutorial_perfil, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val t = lista[position]

        // ifEmpty only replaces an empty string, so a title of spaces is shown as is.
        holder.txtTitulo.text = t.titulo.ifEmpty { "Sin t\u00edtulo" }
        holder.txtProblema.text = "\u26a0\ufe0f ${t.problema.ifEmpty { "Sin problema" }}"
        // String.format uses the default locale, so 3.0 may show as "3,0".
        holder.txtRating.text = String.format("\u2b50 %.1f", t.ratingPromedio)
        holder.txtLikes.text = "\u2764\ufe0f ${t.likesCount}"
        holder.txtDislikes.text = "\ud83d\udc4e ${t.dislikesCount}"

        // Falls back to the thumbnail when there is no main image
        val imageUrl = t.imagenUrl ?: t.miniaturaUrl
        // Only a null imagenUrl falls back to miniaturaUrl; an empty one lands in the placeholder
        // branch.
        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(holder.imgTutorial)
        } else {
            // The pending load is cleared and the placeholder set explicitly, so a recycled row
            // never keeps or later receives the previous tutorial's image.
            Glide.with(context).clear(holder.imgTutorial)
            holder.imgTutorial.setImageResource(R.drawable.placeholder)
        }

        // The listener captures this bind's tutorial and is replaced on each rebind, so a recycled
        // row opens the tutorial it currently shows.
        holder.itemView.setOnClickListener {
            val i = Intent(context, DetalleTutorial::class.java)
            i.putExtra("tutorialId", t.id)
            context.startActivity(i)
        }
    }

    override fun getItemCount() = lista.size
}
