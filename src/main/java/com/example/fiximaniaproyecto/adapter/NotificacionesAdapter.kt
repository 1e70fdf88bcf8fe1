/*
 * Shows notifications in a list backed by ListAdapter, where DIFF decides which rows change when a
 * new list is submitted. Each bind builds the row from one notification: unread styling, a bold
 * sender name, an action phrase chosen by type, the italic tutorial title and the sender's photo.
 * Row taps and the two overflow-menu items are not handled here; each one calls one of the three
 * constructor callbacks with the bound notification.
 */
package com.example.fiximaniaproyecto.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Notificacion
import com.example.fiximaniaproyecto.databinding.ItemNotificacionBinding

class NotificacionesAdapter(
    private val onClick: (Notificacion) -> Unit,
    private val onEliminar: (Notificacion) -> Unit,
    private val onMarcarNoLeida: (Notificacion) -> Unit
) : ListAdapter<Notificacion, NotificacionesAdapter.ViewHolder>(DIFF) {

    companion object {
        /**
         * Rows are matched by id, and contents are compared with ==, so whether an edit triggers a
         * rebind depends on Notificacion's equals.
         */
        private val DIFF = object : DiffUtil.ItemCallback<Notificacion>() {
            override fun areItemsTheSame(a: Notificacion, b: Notificacion) = a.id == b.id
            override fun areContentsTheSame(a: Notificacion, b: Notificacion) = a == b
        }
    }

    class ViewHolder(val binding: ItemNotificacionBinding)
        : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNotificacionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val noti = getItem(position)
        val ctx = holder.itemView.context

        // Lógica del Punto Naranja e Indicador de no leído
        if (!noti.leido) {
            // Both branches set the background and the indicator because holders are reused.
            // Without the else branch, a row first bound as unread would keep its tint when
            // rebound to a read notification.
            holder.binding.rootNotificationItem.setBackgroundColor(ContextCompat.getColor(ctx, R.color.naranja_fiximania_transparente))
            holder.binding.indicatorUnread.visibility = View.VISIBLE
        } else {
            holder.binding.rootNotificationItem.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent))
            holder.binding.indicatorUnread.visibility = View.GONE
        }

        // An empty name falls back to "Un usuario", so the message still opens with a bold
        // subject.
        val nombreUser = noti.usuarioOrigenNombre.ifEmpty { "Un usuario" }
        // A notification counts as a reel when its flag is set or its type ends in "_reel". This
        // only matters for "compartir" and for the fallback branch: an unlisted type
        // "guardado_reel" yields " interactuó con tu reel: ".
        val esReel = noti.esReel || noti.tipo.endsWith("_reel")

        val accion = when(noti.tipo) {
            "like" -> " le encantó tu tutorial: "
            "me_encanta" -> " le encantó tu tutorial: "
            "comentario" -> " comentó tu tutorial: "
            "respuesta" -> " respondió a tu comentario en: "
            "like_comentario" -> " le gustó tu comentario en: "
            "guardado" -> " guardó tu tutorial: "
            "vista" -> " vio tu tutorial: "
            "compartir" -> if(esReel) " compartió tu reel: " else " compartió tu tutorial: "
            "rating" -> " calificó tu tutorial: "
            "mencion" -> " te mencionó en: "
            "mencion_reel" -> " te mencionó en tu reel: "

            "like_reel" -> " le encantó tu reel: "
            "comentario_reel" -> " comentó tu reel: "
            "respuesta_reel" -> " respondió a tu comentario en tu reel: "

            else -> if(esReel) " interactuó con tu reel: " else " interactuó con tu tutorial: "
        }

        val sb = SpannableStringBuilder()
        sb.append(nombreUser)
        // With the fallback name, the bold span runs from 0 to 10. EXCLUSIVE_EXCLUSIVE keeps it
        // from spreading onto the action text appended next.
        sb.setSpan(StyleSpan(Typeface.BOLD), 0, nombreUser.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(accion)

        // The title span starts where the action text ends and reaches sb.length as measured after
        // the title is appended.
        val inicioTitulo = sb.length
        sb.append(noti.tutorialTitulo)
        sb.setSpan(StyleSpan(Typeface.ITALIC), inicioTitulo, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        holder.binding.txtMensaje.text = sb

        val fotoEmisor = noti.usuarioOrigenFoto
        if (!fotoEmisor.isNullOrEmpty()) {
            // ObjectKey ties Glide's cache entry to the URL string. The default icon shows while
            // loading and on error, and a null or empty URL skips Glide altogether.
            Glide.with(ctx)
                .load(fotoEmisor)
                .signature(ObjectKey(fotoEmisor))
                .placeholder(R.drawable.ic_default_user)
                .error(R.drawable.ic_default_user)
                .circleCrop()
                .into(holder.binding.imgUsuarioOrigen)
        } else {
            holder.binding.imgUsuarioOrigen.setImageResource(R.drawable.ic_default_user)
        }

        // Listeners are set again on every bind, so they capture the notification now shown rather
        // than one from an earlier use of this holder.
        holder.itemView.setOnClickListener { onClick(noti) }

        holder.binding.btnMore.setOnClickListener { view ->
            val popup = PopupMenu(ctx, view)

            // Ids 1 and 2 are what the listener below switches on, and the order values place
            // "mark unread" first. Returning true marks the click as handled.
            popup.menu.add(0, 1, 0, "Marcar como no leído")
            popup.menu.add(0, 2, 1, "Eliminar notificación")

            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> {
                        onMarcarNoLeida(noti)
                        true
                    }
                    2 -> {
                        onEliminar(noti)
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }
    }
}
