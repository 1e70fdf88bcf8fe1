/*
 * Shows the comments of one reel as a bottom sheet backed by Firestore. Comments live in a
 * subcollection of the tutorial document, and a reply is the same kind of document with a parentId
 * pointing at a root comment. Two snapshot listeners drive the screen. One watches the
 * pinned-comment field on the tutorial, and when that field changes it re-subscribes the second.
 * The second rebuilds every root comment view in timestamp order, with the pinned one first, and
 * reopens the threads the user had open. Posting, editing, liking, deleting, reporting and pinning
 * write straight to Firestore, while replyTarget, comentarioEditandoId and publicando hold the
 * composer's mode between those calls. Successful posts and likes also write notification
 * documents, and a comment id passed at creation is scrolled to and highlighted once its view
 * exists.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.perfil.Configuracion
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions

/**
 * Meant to be created through newInstance so that the arguments Bundle carries the ids. Without a
 * tutorial id, onCreateView starts no listener and the list stays empty.
 */
class ComentariosReelBottomSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreate, before any view exists; every read and write in this sheet goes
     * through this instance.
     */
    private lateinit var db: FirebaseFirestore

    private lateinit var layoutComentarios: LinearLayout
    private lateinit var etComentario: EditText
    private lateinit var btnPublicar: MaterialButton
    private lateinit var txtAvisoAutor: TextView

    /**
     * Banner shown while replying to someone. cancelarRespuesta, a successful post and a
     * successful edit all hide it again.
     */
    private lateinit var layoutRespondiendoA: LinearLayout
    private lateinit var txtRespondiendoA: TextView
    private lateinit var btnCancelarRespuesta: ImageView

    /**
     * Id of the tutorial document under coleccionRaiz. cargarRespuestas, crearVistaComentario and
     * actualizarComentario dereference ids with !!, so they assume this was set from the
     * arguments.
     */
    private var contenidoId: String? = null
    /**
     * Owner of the tutorial. Comments written by this uid get the author badge, only this uid is
     * offered pin and unpin in the options menu, and new root comments notify this user.
     */
    private var creadorId: String? = null
    /**
     * Non-null while the composer is editing an existing comment. publicarComentario then sends
     * the text to actualizarComentario instead of adding a new document.
     */
    private var comentarioEditandoId: String? = null
    /**
     * Last pinned id seen by escucharComentarioFijado; null means nothing is pinned. It is read
     * when ordering the list, when drawing the pinned badge and when choosing between pin and
     * unpin.
     */
    private var comentarioFijadoId: String? = null
    /**
     * Copied into every notification document this sheet writes.
     */
    private var tutorialTitulo: String = ""

    /**
     * Set by a comment's reply button and cleared by cancel, post, edit and the Editar option. Its
     * parentId is always a root comment id, so threads never nest deeper than one level.
     */
    private var replyTarget: ReplyTarget? = null
    /**
     * Guards against double submission while a write is in flight. The text watcher also keeps the
     * button disabled while it is true.
     */
    private var publicando = false
    /**
     * Computed once in onCreate from the current Firebase user. It hides the composer and blocks
     * likes and replies, and it is not recomputed while the sheet stays open.
     */
    private var esInvitado = false
    /**
     * Makes actualizarComentariosAntiguos run only once per fragment instance, even when the view
     * is created again.
     */
    private var migracionRealizada = false
    /**
     * Both registrations are removed in onDestroyView, and listenerComentarios is also replaced
     * whenever the pinned id changes.
     */
    private var listenerFijado: ListenerRegistration? = null
    private var listenerComentarios: ListenerRegistration? = null

    // ------------------------------------------------------------------
    // Deep Link (vía Notificación)
    // ------------------------------------------------------------------
    private var comentarioIdDeepLink: String? = null
    private var focusDeepLink: String? = null
    /**
     * Becomes true once the deep-link target view has been found. From then on the retry loop
     * stops and the target's parent thread is no longer forced open.
     */
    private var deepLinkYaProcesado = false
    /**
     * Refreshed on every comments snapshot: true when the deep-link id is among the documents. The
     * retry loop keeps polling only while this holds.
     */
    private var deepLinkEnLista = true
    /**
     * Scroll container of the list; obtenerPosicionEnScroll measures offsets relative to it.
     */
    private lateinit var scrollComentarios: androidx.core.widget.NestedScrollView

    /**
     * Guarda los IDs de comentarios cuyos hilos de respuestas están
     * actualmente abiertos. Necesario porque el listener global de
     * Firestore reconstruye la vista completa cada vez que hay un cambio,
     * y sin esto, el hilo abierto se cerraría solo.
     */
    private var hilosAbiertos = mutableSetOf<String>()

    /**
     * Guarda el texto completo de cada comentario, por ID.
     */
    private val textosCompletos = mutableMapOf<String, String>()
    /** Comentarios cuyo texto está expandido (el usuario tocó "Ver más"). */
    private val expandidos = mutableSetOf<String>()

    // Colecciones y campos en Firestore
    private val coleccionRaiz = "tutoriales"
    /**
     * Holds both root comments and replies; the two differ only in whether parentId is null.
     */
    private val subcoleccionComentarios = "comentariosReel"
    /**
     * One document per liking user, keyed by uid, so a user's like is a single document that is
     * either present or absent.
     */
    private val subcoleccionLikesComentario = "likesComentario"
    /**
     * Reports are keyed by the reporter's uid, so a second report from the same user overwrites
     * the first.
     */
    private val subcoleccionReportes = "reportesComentariosReel"

    /**
     * Counter on the tutorial document. It is incremented for each posted comment or reply and
     * decremented only when a comment is hard-deleted, not when it is soft-deleted.
     */
    private val campoContadorReel = "comentariosReelCount"
    /**
     * Field on the tutorial document holding the pinned comment's id; removing the field means
     * nothing is pinned.
     */
    private val campoComentarioFijadoReel = "comentarioFijadoReelId"
    /**
     * Per-comment like counter. Posting writes it as 0, and the like transaction keeps it in step
     * with the like documents.
     */
    private val campoLikesComentario = "likesComentariosReelCount"

    companion object {
        /**
         * A comment longer than this many lines is collapsed behind a "Ver más" toggle.
         */
        private const val MAX_LINEAS_COMENTARIO = 6

        /**
         * comentarioId and focus come from a notification. With a null comentarioId no deep-link
         * scrolling happens, and titulo only feeds the notification documents.
         */
        fun newInstance(
            contenidoId: String,
            creadorId: String,
            comentarioId: String? = null,
            focus: String? = null,
            titulo: String = ""
        ): ComentariosReelBottomSheet {
            return ComentariosReelBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("CONTENIDO_ID", contenidoId)
                    putString("CREADOR_ID", creadorId)
                    putString("COMENTARIO_ID_DEEP_LINK", comentarioId)
                    putString("FOCUS_DEEP_LINK", focus)
                    putString("TITULO", titulo)
                }
            }
        }
    }

    /**
     * Runs before onCreateView, so the ids, the guest flag and db are all ready when the listeners
     * start there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contenidoId = arguments?.getString("CONTENIDO_ID")
        creadorId = arguments?.getString("CREADOR_ID")
        comentarioIdDeepLink = arguments?.getString("COMENTARIO_ID_DEEP_LINK")
        focusDeepLink = arguments?.getString("FOCUS_DEEP_LINK")
        tutorialTitulo = arguments?.getString("TITULO") ?: ""

        db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        // No signed-in user means the sheet is read-only: no composer, no likes, no replies.
        esInvitado = auth.currentUser == null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_reel_bottom_sheet_comentarios, container, false)

        layoutComentarios = view.findViewById(R.id.layoutComentariosSheet)
        etComentario = view.findViewById(R.id.etComentarioSheet)
        btnPublicar = view.findViewById(R.id.btnPublicarComentarioSheet)
        txtAvisoAutor = view.findViewById(R.id.txtAvisoAutorSheet)

        layoutRespondiendoA = view.findViewById(R.id.layoutRespondiendoA)
        txtRespondiendoA = view.findViewById(R.id.txtRespondiendoA)
        btnCancelarRespuesta = view.findViewById(R.id.btnCancelarRespuesta)

        scrollComentarios = view.findViewById(R.id.scrollComentarios)

        // Guests see the notice in place of the input and the button.
        if (esInvitado) {
            etComentario.visibility = View.GONE
            btnPublicar.visibility = View.GONE
            txtAvisoAutor.visibility = View.VISIBLE
        }

        // Passes the reply target's root id, or null for a new root comment. In edit mode
        // publicarComentario ignores this argument.
        btnPublicar.setOnClickListener {
            if (publicando) return@setOnClickListener
            publicarComentario(replyTarget?.parentId)
        }

        btnCancelarRespuesta.setOnClickListener {
            cancelarRespuesta()
        }

        etComentario.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The button is enabled only for non-blank text while nothing is being published. The
            // alpha depends on the text alone.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val valido = !s.isNullOrBlank()
                btnPublicar.isEnabled = valido && !publicando
                btnPublicar.alpha = if (valido) 1f else 0.5f
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Starts disabled because the field is empty and no text change has fired yet.
        btnPublicar.isEnabled = false
        btnPublicar.alpha = 0.5f

        // The listeners are started here rather than in onCreate because onDestroyView removes
        // them; each new view subscribes again.
        contenidoId?.let { id ->
            escucharComentarioFijado(id)
            escucharComentarios(id)

            // The name backfill is a one-off pass over existing comments and does not depend on
            // the view.
            if (!migracionRealizada) {
                actualizarComentariosAntiguos()
                migracionRealizada = true
            }
        }

        return view
    }

    /**
     * Removing both listeners stops snapshot callbacks from rebuilding views that belong to a
     * destroyed view hierarchy.
     */
    override fun onDestroyView() {
        listenerFijado?.remove()
        listenerComentarios?.remove()
        super.onDestroyView()
    }

    /**
     * Leaves reply mode and removes the mention prefix that the reply button inserted.
     */
    private fun cancelarRespuesta() {
        replyTarget = null
        layoutRespondiendoA.visibility = View.GONE
        etComentario.hint = "Agrega un comentario..."

        val texto = etComentario.text.toString()
        // Only a leading @name plus one optional space is stripped. For example "@ana hola"
        // becomes "hola", while "hola @ana" is left as it is.
        val sinMencion = texto.replace(Regex("^@[\\p{L}0-9_]+\\s?"), "")
        // A remainder made only of whitespace is cleared to an empty field, so the button goes
        // back to disabled through the text watcher.
        if (sinMencion.isBlank()) etComentario.setText("") else etComentario.setText(sinMencion)
        // Keeps the caret at the end after the text is replaced.
        etComentario.setSelection(etComentario.text.length)
    }

    private fun ocultarTeclado() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(etComentario.windowToken, 0)
    }

    /**
     * Listens to the tutorial document itself. Errors, and a snapshot without the field, count as
     * no pin. When nothing is pinned the first event equals the initial null and changes nothing,
     * so the comment listener from onCreateView stays. When a pin exists, the first event replaces
     * that listener.
     */
    private fun escucharComentarioFijado(id: String) {
        listenerFijado = db.collection(coleccionRaiz).document(id)
            .addSnapshotListener { snap, _ ->
                val nuevo = snap?.get(campoComentarioFijadoReel) as? String
                // Returning on an unchanged value keeps the comment listener alive through other
                // updates to the tutorial document, such as the counter changing after every post.
                if (nuevo == comentarioFijadoId) return@addSnapshotListener
                comentarioFijadoId = nuevo
                // Listening again delivers the comments anew, so the list is rebuilt with the new pin.
                listenerComentarios?.remove()
                escucharComentarios(id)
            }
    }

    /**
     * Orders by the client-side millisecond timestamp that guardarComentario writes. Each snapshot
     * rebuilds the root list and then tries the deep link.
     */
    private fun escucharComentarios(id: String) {
        listenerComentarios = db.collection(coleccionRaiz).document(id)
            .collection(subcoleccionComentarios)
            .orderBy("timestamp", Query.Direction.ASCENDING)
            .addSnapshotListener { snaps, error ->
                if (error != null) {
                    // An error only logs, and the list shown so far stays on screen.
                    Log.e("COMENTARIOS_REEL", "Error al escuchar comentarios: ${error.message}")
                    return@addSnapshotListener
                }

                // Without a context the fragment is detached, and LayoutInflater.from(context) in
                // crearVistaComentario would have nothing to inflate with.
                if (snaps == null || context == null) return@addSnapshotListener

                // The whole list is rebuilt from scratch on each snapshot. Per-comment view state
                // survives only through hilosAbiertos and expandidos.
                layoutComentarios.removeAllViews()

                val docs = snaps.documents
                // Roots are documents whose parentId is missing, null or not a string; replies are
                // drawn only inside threads.
                val raiz = docs.filter { (it.get("parentId") as? String) == null }

                // A deep-linked reply is only drawn inside its thread, so that thread is opened.
                // While the target is not in the list, the deep-link check stops retrying.
                val objetivo = docs.find { it.id == comentarioIdDeepLink }
                deepLinkEnLista = objetivo != null
                (objetivo?.get("parentId") as? String)?.let { if (!deepLinkYaProcesado) hilosAbiertos.add(it) }

                // Example: roots A, B and C with B pinned are drawn as B, A, C. If the pinned id
                // is a reply or no longer exists, fijado is null and the timestamp order is kept.
                val fijado = raiz.firstOrNull { it.id == comentarioFijadoId }
                val final = raiz.filter { it.id != comentarioFijadoId }.let { resto ->
                    if (fijado != null) listOf(fijado) + resto else resto
                }

                for (doc in final) {
                    // Root items are built with esRespuesta false, which gives them a thread
                    // button and a reply count.
                    val vistaComentario = crearVistaComentario(doc, false)
                    layoutComentarios.addView(vistaComentario)

                    // si el hilo estaba abierto, recargar las respuestas automaticamente
                    if (hilosAbiertos.contains(doc.id)) {
                        // The item was just inflated, so its thread is filled by a fresh one-shot
                        // query instead of reusing old child views.
                        val layoutHilo = vistaComentario.findViewById<LinearLayout>(R.id.layoutHiloRespuestas)
                        val btnVerHilo = vistaComentario.findViewById<TextView>(R.id.btnVerHilo)
                        if (layoutHilo != null && btnVerHilo != null) {
                            layoutHilo.visibility = View.VISIBLE
                            cargarRespuestas(doc.id, layoutHilo, btnVerHilo)
                        }
                    }
                }

                // Despues de reconstruir, si hay un deep link pendiente, procesarlo
                procesarDeepLinkSiAplica()
            }
    }

    // =========================================================
    // DEEP LINK (NOTIFICACIONES)
    // =========================================================
    /**
     * Si este BottomSheet se abrio con un comentario_id (desde notificacion),
     * buscamos ese comentario en la lista actual, hacemos scroll hasta el
     * y lo resaltamos con un fondo naranja que se desvanece en 1.5 segundos.
     *
     * Se llama desde escucharComentarios() y desde cargarRespuestas(),
     * para cubrir ambos casos (comentario principal o respuesta).
     */
    private fun procesarDeepLinkSiAplica() {
        // Does nothing unless the sheet was opened with a comment id.
        val idBuscado = comentarioIdDeepLink ?: return
        if (deepLinkYaProcesado) return

        // crearVistaComentario tags every item this way, and findViewWithTag searches nested
        // thread layouts too, so a reply is found once its thread has loaded.
        val vistaTarget = layoutComentarios.findViewWithTag<View>("comentario_$idBuscado")

        if (vistaTarget == null) {
            // Retries every 300 ms for as long as the target view is absent and the target is in the
            // last snapshot, for example while a reply's thread is loading.
            layoutComentarios.postDelayed({
                if (!deepLinkYaProcesado && deepLinkEnLista) procesarDeepLinkSiAplica()
            }, 300)
            return
        }

        // Set before scrolling so that a later call from a snapshot or from cargarRespuestas
        // returns early and does not scroll or highlight again.
        deepLinkYaProcesado = true

        // Posting waits for the pending layout pass, so the measured top offsets are current.
        scrollComentarios.post {
            val topEnScroll = obtenerPosicionEnScroll(vistaTarget)
            // Subtracting 100 pixels leaves some space above the target comment.
            scrollComentarios.smoothScrollTo(0, topEnScroll - 100)
        }

        resaltarVistaTemporalmente(vistaTarget)
    }

    /**
     * Adds each view's top offset while walking up to the scroll view, giving the target's y
     * inside the scroll content. Example: a reply at 40 inside a thread at 120 inside an item at
     * 900 gives 1060.
     */
    private fun obtenerPosicionEnScroll(vista: View): Int {
        var y = 0
        var actual: View? = vista
        while (actual != null && actual != scrollComentarios) {
            y += actual.top
            actual = actual.parent as? View
        }
        return y
    }

    private fun resaltarVistaTemporalmente(vista: View) {
        val colorBase = Color.TRANSPARENT
        // 20% de opacidad; 0% → 20% → 0% en 1500ms
        val colorNaranja = Color.parseColor("#33FF7300")

        // The value goes 0, then 1, then back to 0, so the blend runs transparent, then orange,
        // then transparent again.
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
        animator.duration = 1500

        animator.addUpdateListener { animation ->
            val progreso = animation.animatedValue as Float
            val colorActual = ColorUtils.blendARGB(colorBase, colorNaranja, progreso)
            // Each frame replaces the item's background, and the animation finishes on a fully
            // transparent background.
            vista.setBackgroundColor(colorActual)
        }

        animator.start()
    }

    // =========================================================
    // RESPUESTAS
    // =========================================================
    private fun cargarRespuestas(parentId: String, layoutHilo: LinearLayout, btnVerHilo: TextView) {
        // Old child views are removed at once, while the query answers later; until then the open
        // thread is empty.
        layoutHilo.removeAllViews()

        db.collection(coleccionRaiz)
            .document(contenidoId!!)
            .collection(subcoleccionComentarios)
            .whereEqualTo("parentId", parentId)
            .get()
            .addOnSuccessListener { snaps ->
                if (!isAdded) return@addOnSuccessListener
                // Ordenamiento local por timestamp ASC (la mas vieja primero).
                val docsOrdenados = snaps.documents.sortedWith(ComentariosReelBottomSheetCargarRespuestasComparator())

                // This count also becomes the "Ocultar" label, so the label matches the replies
                // actually drawn.
                val total = docsOrdenados.size
                Log.d("COMENTARIOS_REEL", "Cargando $total respuestas para $parentId")

                // With no replies, for example after the last one was deleted, both the button and
                // the thread are hidden.
                if (total == 0) {
                    btnVerHilo.visibility = View.GONE
                    layoutHilo.visibility = View.GONE
                    return@addOnSuccessListener
                }

                for (doc in docsOrdenados) {
                    // Reply items are built with esRespuesta true, which hides their own thread
                    // controls and makes their reply button target this root.
                    layoutHilo.addView(crearVistaComentario(doc, true))
                }

                btnVerHilo.visibility = View.VISIBLE
                // The button now offers to hide the thread; actualizarBotonVerHilo brings back the
                // "Ver" label when the thread is closed.
                btnVerHilo.text = "↳ Ocultar $total respuestas"

                // A deep-linked reply gets a view only at this point, so the search runs again.
                procesarDeepLinkSiAplica()
            }
            .addOnFailureListener { e ->
                Log.e("COMENTARIOS_REEL", "Error al cargar respuestas: ${e.message}", e)
                // Failure leaves the thread open but empty, with only a toast and a log entry.
                android.widget.Toast.makeText(
                    context ?: return@addOnFailureListener, "No se pudieron cargar las respuestas", android.widget.Toast.LENGTH_SHORT
                ).show()
            }
    }

    // =========================================================
    // PUBLICAR
    // =========================================================
    private fun publicarComentario(parentId: String?) {
        // A guest never reaches this because the button is hidden; a missing user returns quietly
        // anyway.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val texto = etComentario.text.toString().trim()
        // Trimming means input made only of whitespace posts nothing, even if the button was
        // enabled.
        if (texto.isEmpty()) return

        // Edit mode takes precedence: the text updates the comment being edited, whatever
        // replyTarget holds.
        if (comentarioEditandoId != null) {
            actualizarComentario(texto)
            return
        }

        // Set before the profile read, so repeated taps are ignored during both network steps.
        publicando = true
        btnPublicar.isEnabled = false
        btnPublicar.text = "Publicando..."

        // The author's name and photo are read from the profile when the comment is posted and
        // copied into it. Later profile changes show on old comments only if their stored name is
        // empty or "Usuario".
        db.collection("usuarios").document(user.uid).get()
            .addOnSuccessListener { dUser ->
                val usuarioGuardado = dUser.get("usuario") as? String
                // Si el perfil no tiene nombre, se toma del correo y se guarda
                val nombre = if (usuarioGuardado.isNullOrEmpty()) {
                    // The fallback name is the part of the email before "@", or "Usuario" when
                    // there is no email. The merge write is not awaited.
                    val nombreNuevo = user.email?.substringBefore("@") ?: "Usuario"
                    dUser.reference.set(mapOf("usuario" to nombreNuevo), SetOptions.merge())
                    nombreNuevo
                } else usuarioGuardado
                val foto = dUser.get("fotoPerfil") as? String ?: ""
                guardarComentario(texto, nombre, foto, parentId)
            }
            .addOnFailureListener {
                // If the profile cannot be read, the comment still posts, with the email-based
                // name and no photo.
                val nombre = user.email?.substringBefore("@") ?: "Usuario"
                guardarComentario(texto, nombre, "", parentId)
            }
    }

    /**
     * Writes the comment document and, once it is stored, bumps the counter, resets the composer
     * and sends notifications.
     */
    private fun guardarComentario(texto: String, nombre: String, foto: String, parentId: String?) {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        // Read now because the success callback clears replyTarget before notificarMenciones needs
        // the parent author.
        val autorPadreId = replyTarget?.parentAutorId
        val idContenido = contenidoId ?: return

        // Incluye likesComentariosReelCount desde el inicio.
        val data = hashMapOf(
            "texto" to texto,
            "usuario" to nombre,
            "foto" to foto,
            "autorId" to user.uid,
            "timestamp" to System.currentTimeMillis(),
            "parentId" to parentId,
            campoLikesComentario to 0L,
            "editado" to false,
            "eliminado" to false
        )

        // Reference to the tutorial document, used both for the comment subcollection and for the
        // counter.
        val reelRef = db.collection(coleccionRaiz).document(idContenido)

        // The counter increment starts only after the add succeeds, and a failed increment is just
        // logged; the comment stays posted.
        reelRef.collection(subcoleccionComentarios)
            .add(data)
            .addOnSuccessListener { docRef ->
                // Incrementa el contador general del reel.
                reelRef.update(campoContadorReel, FieldValue.increment(1))
                    .addOnFailureListener { e ->
                        Log.e("REEL_COMENT", "Error al incrementar contador: ${e.message}")
                    }

                // Clearing the text fires the watcher while publicando is still true, so the
                // button stays disabled.
                etComentario.setText("")
                replyTarget = null
                layoutRespondiendoA.visibility = View.GONE
                etComentario.hint = "Agrega un comentario..."

                publicando = false
                btnPublicar.text = "Publicar"
                // The field is empty now, so the button is set to its disabled, dimmed state
                // explicitly.
                btnPublicar.isEnabled = false
                btnPublicar.alpha = 0.5f

                ocultarTeclado()
                context?.let { android.widget.Toast.makeText(it, "Comentario publicado", android.widget.Toast.LENGTH_SHORT).show() }

                // Notificar al destinatario del comentario y a los mencionados
                notificarComentario(docRef.id, texto, nombre, foto, user.uid, parentId)
                // notificarMenciones gets the parent author captured at the start, so that user is
                // skipped among the mentioned users of a reply.
                notificarMenciones(docRef.id, texto, nombre, foto, user.uid, parentId, autorPadreId)
            }
            .addOnFailureListener { e ->
                publicando = false
                // On failure the text is kept and the button is enabled again, so the user can
                // retry.
                btnPublicar.text = "Publicar"
                btnPublicar.isEnabled = true
                btnPublicar.alpha = 1f
                Log.e("REEL_COMENT", "Error al publicar: ${e.message}")
                android.widget.Toast.makeText(
                    context ?: return@addOnFailureListener, "No se pudo publicar el comentario. Inténtalo nuevamente.", android.widget.Toast.LENGTH_SHORT
                ).show()
            }
    }

    /**
     * Updates only the text and the edit markers. The original timestamp stays, so the comment
     * keeps its place and its date.
     */
    private fun actualizarComentario(texto: String) {
        val idContenido = contenidoId ?: return

        publicando = true
        btnPublicar.isEnabled = false
        btnPublicar.text = "Guardando..."

        db.collection(coleccionRaiz)
            .document(idContenido)
            .collection(subcoleccionComentarios)
            .document(comentarioEditandoId!!)
            .update(
                mapOf(
                    "texto" to texto,
                    "editado" to true,
                    "timestampEditado" to System.currentTimeMillis()
                )
            )
            .addOnSuccessListener {
                // Leaving edit mode; the snapshot listener redraws the item with the new text and
                // the "editado" label.
                etComentario.setText("")
                btnPublicar.text = "Publicar"
                comentarioEditandoId = null

                replyTarget = null
                layoutRespondiendoA.visibility = View.GONE
                etComentario.hint = "Agrega un comentario..."

                publicando = false
                btnPublicar.isEnabled = false
                btnPublicar.alpha = 0.5f

                ocultarTeclado()
                android.widget.Toast.makeText(context ?: return@addOnSuccessListener, "Comentario actualizado", android.widget.Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener { e ->
                publicando = false
                // On failure comentarioEditandoId is kept and the label stays "Guardar", so the
                // next tap retries the same edit.
                btnPublicar.text = "Guardar"
                btnPublicar.isEnabled = true
                btnPublicar.alpha = 1f

                Log.e("REEL_COMENT", "Error al actualizar: ${e.message}")
                android.widget.Toast.makeText(
                    context ?: return@addOnFailureListener, "No se pudo actualizar. Inténtalo nuevamente.", android.widget.Toast.LENGTH_SHORT
                ).show()
            }
    }

    /**
     * Builds one item for a root comment or a reply from its snapshot and wires its buttons. The
     * click listeners capture doc and the local values, so they act on this snapshot's data until
     * the list is rebuilt.
     */
    private fun crearVistaComentario(
        doc: com.google.firebase.firestore.DocumentSnapshot,
        esRespuesta: Boolean = false
    ): View {

        val v = LayoutInflater.from(context).inflate(R.layout.item_comentario, null)

        // TAG para el deep link
        v.tag = "comentario_${doc.id}"

        // May be null for guests, which leaves the like check skipped and every comment not
        // counted as their own.
        val uidActual = FirebaseAuth.getInstance().currentUser?.uid
        val autorId = doc.get("autorId") as? String ?: ""
        var nombre = doc.get("usuario") as? String ?: ""
        val textoOriginal = doc.get("texto") as? String ?: ""
        val eliminado = doc.get("eliminado") as? Boolean ?: false
        val editado = doc.get("editado") as? Boolean ?: false
        val parentIdVal = doc.get("parentId") as? String

        val txtNombre = v.findViewById<TextView>(R.id.txtComentarioNombre)
        val txtComentarioTexto = v.findViewById<TextView>(R.id.txtComentarioTexto)
        val txtVerMas = v.findViewById<TextView>(R.id.txtVerMas)
        val txtEditado = v.findViewById<TextView>(R.id.txtEditado)
        val txtBadgeAutor = v.findViewById<TextView>(R.id.txtBadgeAutor)
        val txtBadgeFijado = v.findViewById<TextView>(R.id.txtBadgeFijado)
        val btnVerHilo = v.findViewById<TextView>(R.id.btnVerHilo)
        val layoutHilo = v.findViewById<LinearLayout>(R.id.layoutHiloRespuestas)
        val txtLike = v.findViewById<TextView>(R.id.txtLike)
        val btnMenu = v.findViewById<TextView>(R.id.btnMenuOpciones)

        // An empty or placeholder name triggers a profile lookup. A real name updates the label
        // and is written back to the comment, which fires the snapshot listener and rebuilds the
        // list with the stored name.
        if (nombre.isEmpty() || nombre == "Usuario") {
            if (autorId.isNotEmpty()) {
                cargarNombreUsuario(autorId) { nombreReal ->
                    if (nombreReal.isNotEmpty() && nombreReal != "Usuario") {
                        // The write-back below runs even after the sheet is closed, because it
                        // does not touch any view.
                        if (isAdded) txtNombre.text = nombreReal
                        doc.reference.update("usuario", nombreReal)
                    }
                }
            }
            // Shown until the lookup answers: "Cargando..." for an empty name, or the "Usuario"
            // placeholder as it is.
            nombre = if (nombre.isEmpty()) "Cargando..." else nombre
        }

        txtNombre.text = nombre

        // Compares against the tutorial owner, not the current user, so every viewer sees the same
        // badge.
        val esCreadorDelTutorial = creadorId != null && autorId == creadorId
        txtBadgeAutor.visibility = if (esCreadorDelTutorial) View.VISIBLE else View.GONE

        // Replies can carry the pinned badge only if their id is the pinned id, and the menu
        // offers pinning for root comments alone.
        val estaFijado = doc.id == comentarioFijadoId
        txtBadgeFijado.visibility = if (estaFijado) View.VISIBLE else View.GONE

        // -----------------------------------------------------------
        // TEXTO LIMITADO A 6 LINEAS + boton "Ver mas"
        // -----------------------------------------------------------
        val textoMostrar = if (eliminado) "Este comentario fue eliminado" else textoOriginal
        textosCompletos[doc.id] = textoMostrar

        // Mentions are highlighted on live comments; deleted ones are styled grey and italic as a
        // whole.
        aplicarTextoConMenciones(txtComentarioTexto, textoMostrar, eliminado)
        txtVerMas.visibility = View.GONE

        // lineCount is known only after layout, so the check waits for the view's next frame.
        txtComentarioTexto.post {
            // Example: a 9-line comment is cut to 6 lines with an ellipsis and gets a "Ver más"
            // toggle, while a 6-line comment shows in full with no toggle.
            if (txtComentarioTexto.lineCount > MAX_LINEAS_COMENTARIO && !eliminado) {
                txtComentarioTexto.maxLines = MAX_LINEAS_COMENTARIO
                txtComentarioTexto.ellipsize = TextUtils.TruncateAt.END
                txtVerMas.visibility = View.VISIBLE
                txtVerMas.text = "Ver más"

                // The toggle state is kept in expandidos, keyed by comment id, so it survives the
                // list rebuilding on every snapshot.
                txtVerMas.setOnClickListener {
                    val yaExpandido = expandidos.contains(doc.id)
                    if (yaExpandido) {
                        expandidos.remove(doc.id)
                        txtComentarioTexto.maxLines = MAX_LINEAS_COMENTARIO
                        txtComentarioTexto.ellipsize = TextUtils.TruncateAt.END
                        txtVerMas.text = "Ver más"
                    } else {
                        expandidos.add(doc.id)
                        txtComentarioTexto.maxLines = Int.MAX_VALUE
                        txtComentarioTexto.ellipsize = null
                        txtVerMas.text = "Ver menos"
                    }
                }
                // Restores the expanded state for a comment the user had opened before this
                // rebuild.
                if (expandidos.contains(doc.id)) {
                    txtComentarioTexto.maxLines = Int.MAX_VALUE
                    txtComentarioTexto.ellipsize = null
                    txtVerMas.text = "Ver menos"
                }
            }
        }

        // FECHA ORIGINAL (no cambia al editar): solo timestamp
        val timestamp = when (val t = doc.get("timestamp")) {
            is Number -> t.toLong()
            is com.google.firebase.Timestamp -> t.toDate().time
            else -> 0L
        }
        // guardarComentario stores milliseconds, but a Firestore Timestamp is accepted too. Any
        // other value becomes 0, which tiempoBonito formats as a very old date.
        v.findViewById<TextView>(R.id.txtComentarioFecha).text = tiempoBonito(timestamp)

        // EDITADO: se evalua de forma INDEPENDIENTE a la fecha principal.
        val timestampEditado = when (val te = doc.get("timestampEditado")) {
            is Number -> te.toLong()
            is com.google.firebase.Timestamp -> te.toDate().time
            else -> null
        }

        // The label needs all three: the flag, a comment that is not deleted, and a readable edit
        // time.
        if (editado && !eliminado && timestampEditado != null) {
            txtEditado.visibility = View.VISIBLE
            txtEditado.text = "editado ${tiempoBonito(timestampEditado)}"
        } else {
            txtEditado.visibility = View.GONE
        }

        val foto = doc.get("foto") as? String ?: ""
        val img = v.findViewById<ImageView>(R.id.imgComentarioUsuario)

        if (foto.isNotEmpty()) {
            // Glide.with(this) ties the image request to the fragment's lifecycle.
            Glide.with(this).load(foto).into(img)
        } else {
            img.setImageResource(R.drawable.iconousuarioc)
        }

        // Navegación al perfil del usuario
        img.setOnClickListener {
            // Comments without an author id do not open any profile.
            if (autorId.isEmpty()) return@setOnClickListener
            val ctx = context ?: return@setOnClickListener
            abrirPerfilDeUsuario(ctx, autorId)
        }
        txtNombre.setOnClickListener {
            if (autorId.isEmpty()) return@setOnClickListener
            val ctx = context ?: return@setOnClickListener
            abrirPerfilDeUsuario(ctx, autorId)
        }

        // -----------------------------------------------------------
        // LIKES: suma/resta sobre el campo likesComentariosReelCount
        // -----------------------------------------------------------
        val comentarioRef = db.collection(coleccionRaiz)
            .document(contenidoId!!)
            .collection(subcoleccionComentarios)
            .document(doc.id)

        // The number comes from the snapshot; the heart's state is fixed by a separate read below.
        val likesCount = (doc.get(campoLikesComentario) as? Number)?.toLong() ?: 0L
        txtLike.text = "🤍 $likesCount"

        // Starts with the outline heart and switches to the filled one if a like document exists
        // for the current uid.
        if (uidActual != null) {
            comentarioRef.collection(subcoleccionLikesComentario)
                .document(uidActual)
                .get()
                .addOnSuccessListener { likeDoc ->
                    if (!isAdded) return@addOnSuccessListener
                    if (likeDoc.exists()) txtLike.text = "❤️ $likesCount"
                }
        }

        // Likes are toggled: a second tap removes the like.
        txtLike.setOnClickListener {
            if (esInvitado) {
                android.widget.Toast.makeText(context, "Inicia sesión para dar me gusta", android.widget.Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            uidActual ?: return@setOnClickListener
            // A user cannot like their own comment.
            if (autorId == uidActual) {
                android.widget.Toast.makeText(context, "No puedes dar like a tu propio comentario", android.widget.Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The label is disabled while the transaction runs, so repeated taps do not start
            // overlapping toggles.
            if (!txtLike.isEnabled) return@setOnClickListener
            txtLike.isEnabled = false

            val miLikeRef = comentarioRef.collection(subcoleccionLikesComentario).document(uidActual)

            // The counter and the user's like document are read and written in one transaction.
            // Example: a total of 3 with no like document creates the like, writes 4 and returns
            // (4, false); a second tap deletes it, writes 3 and returns (3, true).
            db.runTransaction { transaction ->
                val snapComentario = transaction.get(comentarioRef)
                val snapLike = transaction.get(miLikeRef)

                val totalActual = (snapComentario.get(campoLikesComentario) as? Number)?.toLong() ?: 0L
                val yaDioLike = snapLike.exists()

                val nuevoTotal = if (yaDioLike) {
                    transaction.delete(miLikeRef)
                    totalActual - 1
                } else {
                    transaction.set(miLikeRef, mapOf("uid" to uidActual))
                    totalActual + 1
                }

                // The counter never goes below zero.
                val nuevoTotalSeguro = maxOf(0L, nuevoTotal)

                transaction.update(comentarioRef, campoLikesComentario, nuevoTotalSeguro)
                nuevoTotalSeguro to yaDioLike
            }.addOnSuccessListener { (totalNuevo, seQuito) ->
                if (!txtLike.isEnabled) txtLike.isEnabled = true
                // The counter write also changes the comment document, so the snapshot listener
                // rebuilds this item soon after.
                txtLike.text = if (seQuito) "🤍 $totalNuevo" else "❤️ $totalNuevo"

                // Only adding a like notifies the comment's author, never removing one.
                if (!seQuito && uidActual != autorId) {
                    notificarLikeComentario(
                        autorComentarioId = autorId,
                        comentarioId = doc.id,
                        parentId = parentIdVal,
                        uidQueDioLike = uidActual
                    )
                }
            }.addOnFailureListener { e ->
                txtLike.isEnabled = true
                Log.e("LIKE_COMENTARIO_REEL", "Error: ${e.message}")
                android.widget.Toast.makeText(context ?: return@addOnFailureListener, "No se pudo actualizar. Inténtalo nuevamente.", android.widget.Toast.LENGTH_SHORT).show()
            }
        }

        // RESPONDER
        v.findViewById<TextView>(R.id.btnResponder).setOnClickListener {

            // Guests, the comment's own author and deleted comments cannot start a reply.
            if (esInvitado) {
                android.widget.Toast.makeText(context, "Inicia sesión para responder", android.widget.Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (autorId == uidActual) {
                android.widget.Toast.makeText(context, "No puedes responderte a ti mismo", android.widget.Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (eliminado) {
                android.widget.Toast.makeText(context, "No puedes responder a un comentario eliminado", android.widget.Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // A reply to a reply joins the same root thread. If the tapped reply has parentId R,
            // the new comment's parentId is R, while parentAutorId is still the tapped comment's
            // author.
            val parentRaizId = if (esRespuesta) {
                parentIdVal ?: doc.id
            } else {
                doc.id
            }

            replyTarget = ReplyTarget(
                parentId = parentRaizId,
                parentAutorId = autorId,
                parentUsuario = nombre
            )
            // A reply creates a new comment, so any pending edit is dropped.
            comentarioEditandoId = null
            // Resets the label in case an edit was pending.
            btnPublicar.text = "Publicar"

            // Responde SIEMPRE a "nivel raiz": el reply global NO es dueno del hilo.
            layoutRespondiendoA.visibility = View.VISIBLE
            txtRespondiendoA.text = "Respondiendo a @$nombre"
            etComentario.hint = "Respondiendo a @$nombre..."

            // Prefills the mention that cancelarRespuesta strips and that notificarMenciones later
            // resolves to a user.
            etComentario.setText("@$nombre ")
            etComentario.setSelection(etComentario.text.length)
            etComentario.requestFocus()

            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm?.showSoftInput(etComentario, InputMethodManager.SHOW_IMPLICIT)
        }

        // MENU
        btnMenu.setOnClickListener {
            // Passes the original text, so "Copiar" and "Editar" use what is stored rather than
            // the deleted-comment notice.
            mostrarMenuOpciones(doc, nombre, textoOriginal, autorId, uidActual, esRespuesta, eliminado)
        }

        // VER HILO / RESPUESTAS
        if (!esRespuesta) {
            // Each root item counts its replies with its own query every time the list is rebuilt.
            actualizarBotonVerHilo(doc.id, btnVerHilo)

            // Opening adds the id to hilosAbiertos, so the next rebuild reloads the thread;
            // closing removes it.
            btnVerHilo.setOnClickListener {
                // Si ya esta abierto, cerrar y marcar como cerrado
                if (layoutHilo.visibility == View.VISIBLE) {
                    layoutHilo.visibility = View.GONE
                    hilosAbiertos.remove(doc.id)              // 👈 recuerda que esta cerrado
                    actualizarBotonVerHilo(doc.id, btnVerHilo)
                } else {
                    // Abriendo: cargar respuestas
                    layoutHilo.visibility = View.VISIBLE
                    hilosAbiertos.add(doc.id)                 // 👈 recuerda que esta abierto
                    cargarRespuestas(doc.id, layoutHilo, btnVerHilo)
                }
            }
        } else {
            // Replies never get a thread of their own.
            btnVerHilo.visibility = View.GONE
            layoutHilo.visibility = View.GONE
        }

        return v
    }

    /**
     * Labels the button from the number of documents whose parentId is this comment; a count of
     * zero or a failed query hides it.
     */
    private fun actualizarBotonVerHilo(parentId: String, btnVerHilo: TextView) {
        val idContenido = contenidoId ?: return

        db.collection(coleccionRaiz)
            .document(idContenido)
            .collection(subcoleccionComentarios)
            .whereEqualTo("parentId", parentId)
            .get()
            .addOnSuccessListener { snaps ->
                val total = snaps.size()
                if (total == 0) {
                    btnVerHilo.visibility = View.GONE
                } else {
                    btnVerHilo.visibility = View.VISIBLE
                    btnVerHilo.text = "↳ Ver $total respuestas"
                }
            }
            .addOnFailureListener { e ->
                Log.e("COMENTARIOS_REEL", "Error al contar respuestas: ${e.message}", e)
                btnVerHilo.visibility = View.GONE
            }
    }

    private fun mostrarMenuOpciones(
        doc: com.google.firebase.firestore.DocumentSnapshot,
        nombre: String,
        texto: String,
        autorId: String,
        uidActual: String?,
        esRespuesta: Boolean,
        eliminado: Boolean
    ) {
        // Own comments can be edited (unless deleted) and deleted; other people's comments can be
        // reported; every comment can be copied.
        val opciones = mutableListOf<String>()
        val esMio = autorId == uidActual

        if (esMio && !eliminado) opciones.add("Editar")
        if (esMio) opciones.add("Eliminar")
        if (!esMio) opciones.add("Reportar")
        opciones.add("Copiar")

        // Only the tutorial owner can pin, and only live root comments. The label depends on
        // whether this comment is the pinned one.
        val esCreador = creadorId != null && uidActual == creadorId
        if (esCreador && !esRespuesta && !eliminado) {
            val estaFijado = doc.id == comentarioFijadoId
            opciones.add(if (estaFijado) "Quitar fijado" else "Fijar comentario")
        }

        // The options are matched by their label text, so the labels added above and the branches
        // below must stay identical.
        AlertDialog.Builder(requireContext())
            .setTitle("Opciones")
            .setItems(opciones.toTypedArray()) { _, which ->
                when (opciones[which]) {
                    "Reportar" -> reportarComentario(doc.id)
                    "Eliminar" -> confirmarEliminar(doc, esRespuesta)
                    "Fijar comentario", "Quitar fijado" -> alternarFijado(doc.id)
                    "Copiar" -> {
                        // Copies the text the comment was built with.
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("comentario", texto))
                        android.widget.Toast.makeText(context, "Comentario copiado", android.widget.Toast.LENGTH_SHORT).show()
                    }
                    "Editar" -> {
                        // Loads the stored text into the composer and switches the button to
                        // "Guardar". Leaving this mode happens only through a successful edit or
                        // by tapping reply.
                        etComentario.setText(texto)
                        etComentario.setSelection(etComentario.text.length)
                        comentarioEditandoId = doc.id
                        replyTarget = null
                        layoutRespondiendoA.visibility = View.GONE
                        btnPublicar.text = "Guardar"
                        // Enabled directly because the field already holds the comment's text.
                        btnPublicar.isEnabled = true
                        btnPublicar.alpha = 1f
                        etComentario.requestFocus()
                    }
                }
            }
            .show()
    }

    /**
     * A comment that has replies is soft-deleted, so its thread stays reachable; otherwise the
     * document is removed and the counter goes down. Example: a root with 2 replies is marked
     * eliminado, while a reply or a root without replies is deleted.
     */
    private fun confirmarEliminar(doc: com.google.firebase.firestore.DocumentSnapshot, esRespuesta: Boolean) {
        val idContenido = contenidoId ?: return

        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar comentario")
            .setMessage("¿Seguro que quieres eliminar este comentario?")
            .setPositiveButton("Eliminar") { d, _ ->
                db.collection(coleccionRaiz)
                    .document(idContenido)
                    .collection(subcoleccionComentarios)
                    .whereEqualTo("parentId", doc.id)
                    .get()
                    .addOnSuccessListener { snaps ->
                        val tieneRespuestas = snaps.size() > 0
                        if (tieneRespuestas) {
                            doc.reference.update(
                                mapOf(
                                    "eliminado" to true,
                                    "texto" to "Este comentario fue eliminado",
                                    "editado" to false   // evita mostrar "editado" sobre mensaje eliminado
                                )
                            )
                        } else {
                            // The delete and the decrement are separate writes and neither is
                            // awaited before the toast.
                            doc.reference.delete()
                            db.collection(coleccionRaiz)
                                .document(idContenido)
                                .update(campoContadorReel, FieldValue.increment(-1))
                        }

                        // A pinned comment that is deleted is also unpinned, which the pin
                        // listener turns into a reordered list.
                        if (doc.id == comentarioFijadoId) {
                            db.collection(coleccionRaiz)
                                .document(idContenido)
                                .update(campoComentarioFijadoReel, FieldValue.delete())
                        }

                        android.widget.Toast.makeText(context ?: return@addOnSuccessListener, "Comentario eliminado", android.widget.Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        android.widget.Toast.makeText(context ?: return@addOnFailureListener, "No se pudo eliminar. Inténtalo nuevamente.", android.widget.Toast.LENGTH_SHORT).show()
                    }
                // The dialog closes at once, without waiting for the reply-count query.
                d.dismiss()
            }
            .setNegativeButton("Cancelar") { d, _ -> d.dismiss() }
            .show()
    }

    /**
     * Each reason writes a report document under the comment, keyed by the reporter's uid.
     */
    private fun reportarComentario(comentarioId: String) {
        val idContenido = contenidoId ?: return
        val razones = arrayOf("Spam", "Contenido ofensivo", "Información falsa", "Otro")

        AlertDialog.Builder(requireContext())
            .setTitle("Reportar comentario")
            .setItems(razones) { _, which ->
                val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return@setItems

                val data = hashMapOf(
                    "razon" to razones[which],
                    "uid" to uid,
                    "timestamp" to System.currentTimeMillis()
                )

                // set overwrites any earlier report from the same uid on this comment.
                db.collection(coleccionRaiz)
                    .document(idContenido)
                    .collection(subcoleccionComentarios)
                    .document(comentarioId)
                    .collection(subcoleccionReportes)
                    .document(uid)
                    .set(data)
                    .addOnSuccessListener {
                        android.widget.Toast.makeText(context ?: return@addOnSuccessListener, "Reporte enviado. Gracias.", android.widget.Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        android.widget.Toast.makeText(context ?: return@addOnFailureListener, "No se pudo enviar el reporte.", android.widget.Toast.LENGTH_SHORT).show()
                    }
            }
            .show()
    }

    private fun alternarFijado(comentarioId: String) {
        val idContenido = contenidoId ?: return

        // Choosing the already pinned comment removes the field. Any other comment replaces the
        // pinned id.
        // Decided before the update: the snapshot listener stores the new value before success.
        val quitar = comentarioFijadoId == comentarioId
        // FieldValue.delete removes the field, which escucharComentarioFijado reads as nothing
        // pinned.
        val nuevo: Any = if (quitar) FieldValue.delete() else comentarioId

        db.collection(coleccionRaiz)
            .document(idContenido)
            .update(campoComentarioFijadoReel, nuevo)
            .addOnSuccessListener {
                android.widget.Toast.makeText(
                    context ?: return@addOnSuccessListener,
                    if (quitar) "Fijado quitado" else "Comentario fijado",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
            .addOnFailureListener {
                android.widget.Toast.makeText(context ?: return@addOnFailureListener, "No se pudo fijar. Inténtalo nuevamente.", android.widget.Toast.LENGTH_SHORT).show()
            }
    }

    private fun aplicarTextoConMenciones(textView: TextView, texto: String, eliminado: Boolean) {
        val sp = android.text.SpannableString(texto)

        if (!eliminado) {
            val regex = Regex("@[\\p{L}0-9_]+")
            regex.findAll(texto).forEach { m ->
                sp.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF7300")),
                    m.range.first, m.range.last + 1,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sp.setSpan(
                    StyleSpan(android.graphics.Typeface.BOLD),
                    m.range.first, m.range.last + 1,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // A deleted comment's whole text is styled grey and italic instead of having mentions
            // highlighted.
            sp.setSpan(
                StyleSpan(android.graphics.Typeface.ITALIC),
                0, texto.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(
                ForegroundColorSpan(Color.GRAY),
                0, texto.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = sp
    }

    /**
     * Calls back exactly once. A missing field or a failed read yields "Usuario", which callers
     * treat as no name.
     */
    private fun cargarNombreUsuario(uid: String, callback: (String) -> Unit) {
        db.collection("usuarios").document(uid).get()
            .addOnSuccessListener { doc ->
                val nombre = doc.get("usuario") as? String ?: "Usuario"
                callback(nombre)
            }
            .addOnFailureListener { callback("Usuario") }
    }

    /**
     * Each unit is rounded down by integer division. Example: 90 seconds ago gives "Hace 1 min", 3
     * h 59 min gives "Hace 3 h", and 8 days falls through to a dd/MM/yy date. A future timestamp
     * gives a negative difference and shows "Ahora mismo".
     */
    private fun tiempoBonito(timestamp: Long): String {
        val ahora = System.currentTimeMillis()
        val diff = ahora - timestamp
        val segundos = diff / 1000
        val minutos = segundos / 60
        val horas = minutos / 60
        val dias = horas / 24

        return when {
            segundos < 60 -> "Ahora mismo"
            minutos < 60 -> "Hace $minutos min"
            horas < 24 -> "Hace $horas h"
            dias < 7 -> "Hace $dias d"
            else -> {
                val f = java.text.SimpleDateFormat("dd/MM/yy", java.util.Locale.getDefault())
                f.format(java.util.Date(timestamp))
            }
        }
    }

    /**
     * parentId is always a root comment id, while parentAutorId is the author of the comment that
     * was tapped, which may be a reply.
     */
    private data class ReplyTarget(
        val parentId: String,
        val parentAutorId: String,
        val parentUsuario: String
    )

    /**
     * For each comment whose stored name is empty or "Usuario" and that has an author id, reads
     * the profile and writes the real name back. Every such write fires the comments snapshot
     * listener, and failures are ignored.
     */
    private fun actualizarComentariosAntiguos() {
        val id = contenidoId ?: return

        db.collection("tutoriales")
            .document(id)
            .collection("comentariosReel")
            .get()
            .addOnSuccessListener { snapshot ->
                for (doc in snapshot.documents) {
                    val usuarioActual = doc.get("usuario") as? String
                    val autorId = doc.get("autorId") as? String

                    if (usuarioActual.isNullOrEmpty() || usuarioActual == "Usuario") {
                        if (!autorId.isNullOrEmpty()) {
                            db.collection("usuarios").document(autorId).get()
                                .addOnSuccessListener { userDoc ->
                                    val nombreReal = userDoc.get("usuario") as? String
                                    if (!nombreReal.isNullOrEmpty() && nombreReal != "Usuario") {
                                        doc.reference.update("usuario", nombreReal)
                                    }
                                }
                        }
                    }
                }
            }
    }

    /**
     * A root comment notifies the tutorial owner with type "comentario_reel". A reply reads its
     * parent document and notifies that comment's author with type "respuesta_reel".
     */
    private fun notificarComentario(
        comentarioId: String,
        texto: String,
        nombre: String,
        foto: String,
        uidAutor: String,
        parentId: String?
    ) {
        val idContenido = contenidoId ?: return

        if (parentId == null) {
            val creador = creadorId ?: return
            crearNotificacionComentario(
                uidAutor, nombre, foto, idContenido, comentarioId,
                parentId, texto, creador, "comentario_reel"
            )
        } else {
            db.collection(coleccionRaiz)
                .document(idContenido)
                .collection(subcoleccionComentarios)
                .document(parentId)
                .get()
                .addOnSuccessListener { docPadre ->
                    val autorPadreId = docPadre.get("autorId") as? String ?: return@addOnSuccessListener
                    crearNotificacionComentario(
                        uidAutor, nombre, foto, idContenido, comentarioId,
                        parentId, texto, autorPadreId, "respuesta_reel"
                    )
                }
        }
    }

    /**
     * Self-notifications are dropped here, so both the owner commenting on their own tutorial and
     * a self-reply produce nothing.
     */
    private fun crearNotificacionComentario(
        uidAutor: String,
        nombre: String,
        foto: String,
        idContenido: String,
        comentarioId: String,
        parentId: String?,
        texto: String,
        destinatarioId: String,
        tipo: String
    ) {
        if (destinatarioId == uidAutor) return

        // The document id is generated before writing so the notification can store its own id in
        // the "id" field.
        val refNoti = db.collection("notificaciones")
            .document(destinatarioId)
            .collection("items")
            .document()

        // The message keeps at most the first 80 characters of the comment.
        val noti = hashMapOf(
            "id" to refNoti.id,
            "tipo" to tipo,
            "usuarioOrigenId" to uidAutor,
            "usuarioOrigenNombre" to nombre,
            "usuarioOrigenFoto" to foto,
            "tutorialId" to idContenido,
            "tutorialTitulo" to tutorialTitulo,
            "comentarioId" to comentarioId,
            "parentId" to parentId,
            "esReel" to true,
            "mensaje" to texto.take(80),
            "timestamp" to com.google.firebase.Timestamp.now(),
            "leido" to false
        )
        refNoti.set(noti)
    }

    /**
     * Tapping one's own avatar or name opens Configuracion; anyone else's opens PerfilPublico with
     * their uid.
     */
    private fun abrirPerfilDeUsuario(ctx: Context, autorId: String) {
        val uidActual = FirebaseAuth.getInstance().currentUser?.uid
        if (uidActual == autorId) {
            ctx.startActivity(Intent(ctx, Configuracion::class.java))
        } else {
            ctx.startActivity(
                Intent(ctx, PerfilPublico::class.java).putExtra("uid", autorId)
            )
        }
    }

    /**
     * Reads the liker's profile for name and photo; if that read fails, no notification is
     * written. The caller already skips likes by the comment's own author.
     */
    private fun notificarLikeComentario(
        autorComentarioId: String,
        comentarioId: String,
        parentId: String?,
        uidQueDioLike: String
    ) {
        val idContenido = contenidoId ?: return

        db.collection("usuarios").document(uidQueDioLike).get()
            .addOnSuccessListener { userDoc ->
                val miNombre = userDoc.get("usuario") as? String ?: "Un usuario"
                val miFoto = userDoc.get("fotoPerfil") as? String ?: ""

                val refNoti = db.collection("notificaciones")
                    .document(autorComentarioId)
                    .collection("items")
                    .document()

                refNoti.set(
                    mapOf(
                        "id" to refNoti.id,
                        "tipo" to "like_comentario_reel",
                        "usuarioOrigenId" to uidQueDioLike,
                        "usuarioOrigenNombre" to miNombre,
                        "usuarioOrigenFoto" to miFoto,
                        "tutorialId" to idContenido,
                        "tutorialTitulo" to tutorialTitulo,
                        "comentarioId" to comentarioId,
                        "parentId" to parentId,
                        "esReel" to true,
                        "timestamp" to com.google.firebase.Timestamp.now(),
                        "leido" to false
                    )
                )
            }
    }

    private fun notificarMenciones(
        comentarioId: String,
        texto: String,
        nombre: String,
        foto: String,
        uidAutor: String,
        parentId: String?,
        autorPadreId: String?
    ) {
        val idContenido = contenidoId ?: return

        val regex = Regex("@([\\p{L}0-9_]+)")
        val nombresMencionados = regex.findAll(texto)
            .map { it.groupValues[1] }
            .distinct()
            .toList()

        // Text without mentions needs no lookups.
        if (nombresMencionados.isEmpty()) return

        for (nombreMencionado in nombresMencionados) {
            // Skips the commenter's own name, compared without regard to case.
            if (nombreMencionado.equals(nombre, ignoreCase = true)) continue

            // limit(1) means that when two profiles share a name, only the first one returned is
            // notified.
            db.collection("usuarios")
                .whereEqualTo("usuario", nombreMencionado)
                .limit(1)
                .get()
                .addOnSuccessListener { snap ->
                    val doc = snap.documents.firstOrNull() ?: return@addOnSuccessListener
                    val uidMencionado = doc.id

                    // The profile match is also checked by uid, in case the author is mentioned
                    // under a different spelling.
                    if (uidMencionado == uidAutor) return@addOnSuccessListener

                    // For replies, the user stored as parentAutorId gets no mention notification.
                    if (parentId != null && uidMencionado == autorPadreId) return@addOnSuccessListener

                    // One notification document is written for each distinct mentioned user who
                    // passes the checks above.
                    val refNoti = db.collection("notificaciones")
                        .document(uidMencionado)
                        .collection("items")
                        .document()

                    refNoti.set(
                        mapOf(
                            "id" to refNoti.id,
                            "tipo" to "mencion_reel",
                            "usuarioOrigenId" to uidAutor,
                            "usuarioOrigenNombre" to nombre,
                            "usuarioOrigenFoto" to foto,
                            "tutorialId" to idContenido,
                            "tutorialTitulo" to tutorialTitulo,
                            "comentarioId" to comentarioId,
                            "parentId" to parentId,
                            "esReel" to true,
                            "mensaje" to texto.take(80),
                            "timestamp" to com.google.firebase.Timestamp.now(),
                            "leido" to false
                        )
                    )
                }
        }
    }
}
