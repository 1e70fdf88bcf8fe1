/*
 * RecyclerView adapter that shows one row per reacting user, with name, circular profile photo and
 * a button opening PerfilPublico for that uid. The list is replaced as a whole through
 * actualizarLista, and each bind reloads the photo with Glide.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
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
import com.example.fiximaniaproyecto.data.UsuarioModel
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.google.android.material.button.MaterialButton

class UsuariosReaccionAdapter(
    private val context: Context,
    private val activity: Activity
) : RecyclerView.Adapter<UsuariosReaccionAdapter.VH>() {

    private val lista = mutableListOf<UsuarioModel>()

    /**
     * Copies the given items into its own list and redraws every row, so later changes to the
     * caller's list don't show until the next call.
     */
    fun actualizarLista(nueva: List<UsuarioModel>) {
        lista.clear()
        lista.addAll(nueva)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_usuario_reaccion, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val u = lista[position]

        holder.txtNombre.text = u.nombre

        // Set explicitly so a recycled row shows the default icon, not the previous user's photo.
        // A load still pending for the previous user is cleared first, or it would land later.
        if (u.fotoPerfil.isNullOrEmpty()) {
            Glide.with(context).clear(holder.imgFoto)
            holder.imgFoto.setImageResource(R.drawable.iconousuarioc)
        } else {
            Glide.with(context)
                .load(u.fotoPerfil)
                .circleCrop()
                .placeholder(R.drawable.iconousuarioc)
                .into(holder.imgFoto)
        }

        // Abrir perfil
        holder.btnVerPerfil.setOnClickListener {
            val i = Intent(context, PerfilPublico::class.java)
            i.putExtra("uid", u.usuarioId) // <-- UID
            context.startActivity(i)
        }
    }

    override fun getItemCount() = lista.size

    /**
     * Looks up the row's three views once per inflated row, so binding doesn't search the layout
     * again.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val txtNombre: TextView = v.findViewById(R.id.txtNombreUsuario)
        val imgFoto: ImageView = v.findViewById(R.id.imgFotoUsuario)
        val btnVerPerfil: MaterialButton = v.findViewById(R.id.btnVerPerfil)
    }
}
