/*
 * Shows and edits the comment thread of one tutorial inside a bottom sheet. Two Firestore snapshot
 * listeners drive the list. One watches the tutorial document for the pinned comment id, and the
 * other watches its comments ordered by timestamp and rebuilds the root comments with the pinned
 * one first. Replies are fetched once per thread when it is opened, and hilosAbiertos keeps open
 * threads open across rebuilds. One input field serves three modes that share state: a new
 * comment, a reply (replyTarget set) and an edit (comentarioEditandoId set), and the publish
 * button chooses among them. After a write succeeds, notification documents go to the tutorial
 * creator or the parent author and to mentioned users; likes toggle a per-user document and a
 * counter in a transaction, and a deep-linked comment is scrolled to and highlighted once.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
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
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Expected to be built through newInstance, because onCreate reads every id from the arguments
 * bundle. onCreateView binds views and starts the listeners, and onDestroyView removes them.
 */
class ComentariosBottomSheet : BottomSheetDialogFragment() {

    /**
     * Read from the arguments in onCreate; onCreateView starts the snapshot listeners and the name
     * backfill only when this is non-null.
     */
    private var tutorialId:   String? = null
    /**
     * Used to show the author badge, to offer pin options only to this user, and as the
     * notification recipient for new root comments.
     */
    private var creadorTutorialId: String? = null
    /**
     * Comment to scroll to and highlight; it is never cleared, so deepLinkYaProcesado is what
     * stops repeated handling.
     */
    private var comentarioIdDeepLink: String? = null
    private var focusDeepLink: String? = null
    /**
     * Mirrors the tutorial document's comentarioFijadoId field as seen by
     * escucharComentarioFijado; null when the field is absent.
     */
    private var comentarioFijadoId: String? = null
    private lateinit var db: FirebaseFirestore
    private lateinit var layoutComentarios: LinearLayout
    private lateinit var etComentario: EditText
    private lateinit var btnPublicar: MaterialButton
    private lateinit var txtAvisoAutor: TextView
    private lateinit var layoutRespondiendoA: LinearLayout
    private lateinit var txtRespondiendoA: TextView
    private lateinit var btnCancelarRespuesta: ImageView
    private lateinit var scrollComentarios: NestedScrollView
    /**
     * While non-null, publicarComentario updates this comment through actualizarComentario instead
     * of adding a new one.
     */
    private var comentarioEditandoId: String? = null
    private var tutorialTitulo: String = ""
    /**
     * Set by a comment's reply button and read at publish time; its parentId is always a root
     * comment id, so replies stay one level deep.
     */
    private var replyTarget: ReplyTarget? = null
    /**
     * True from the start of a write until its success or failure callback; the click handler and
     * the text watcher both check it.
     */
    private var publicando = false
    /**
     * Computed once in onCreate, so signing in while the sheet is open does not show the input
     * field.
     */
    private var esInvitado = false
    /**
     * Keeps actualizarComentariosAntiguos to one run per fragment instance, even if the view is
     * created again.
     */
    private var migracionRealizada = false
    /**
     * Root comment ids whose thread the user opened. Every snapshot recreates all views, so this
     * set is what reopens those threads after a rebuild.
     */
    private val hilosAbiertos = mutableSetOf<String>()
    /**
     * Becomes true once the target view has been found and scrolling was posted; every later call
     * to procesarDeepLinkSiAplica returns early.
     */
    private var deepLinkYaProcesado = false
    /**
     * Reset on every comments snapshot to whether the deep-linked id appears in it; the delayed
     * retry runs only while it is true.
     */
    private var deepLinkEnLista = true
    private var listenerFijado: ListenerRegistration? = null
    private var listenerComentarios: ListenerRegistration? = null

    companion object {
        /**
         * A comment that lays out to more lines than this is collapsed and gets a Ver más toggle.
         */
        private const val MAX_LINEAS_COMENTARIO = 6

        /**
         * The bundle keys must match those read in onCreate; comentarioId and focus may be null,
         * and putString stores the null as is.
         */
        fun newInstance(
            tutorialId: String,
            creadorId: String,
            comentarioId: String? = null,
            focus: String? = null,
            tutorialTitulo: String = ""
        ): ComentariosBottomSheet {
            return ComentariosBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("TUTORIAL_ID", tutorialId)
                    putString("CREADOR_ID", creadorId)
                    putString("COMENTARIO_ID_DEEP_LINK", comentarioId)
                    putString("FOCUS_DEEP_LINK", focus)
                    putString("TUTORIAL_TITULO", tutorialTitulo)
                }
            }
        }
    }

    /**
     * Filled on each render with the text shown for each comment id, the placeholder for deleted
     * comments included.
     */
    private val textosCompletos = mutableMapOf<String, String>()
    /**
     * Ids of comments the user expanded. Each rebuild creates fresh views, so crearVistaComentario
     * reads this set to keep them expanded.
     */
    private val expandidos = mutableSetOf<String>()

    /**
     * Copies the arguments into fields and resolves guest status before any view exists, since
     * onCreateView depends on esInvitado.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tutorialId = arguments?.getString("TUTORIAL_ID")
        creadorTutorialId = arguments?.getString("CREADOR_ID")
        comentarioIdDeepLink = arguments?.getString("COMENTARIO_ID_DEEP_LINK")
        focusDeepLink = arguments?.getString("FOCUS_DEEP_LINK")
        tutorialTitulo = arguments?.getString("TUTORIAL_TITULO") ?: ""
        db = FirebaseFirestore.getInstance()
        esInvitado = FirebaseAuth.getInstance().currentUser == null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_bottom_sheet_comentarios, container, false)

        layoutComentarios      = view.findViewById(R.id.layoutComentariosSheet)
        etComentario           = view.findViewById(R.id.etComentarioSheet)
        btnPublicar            = view.findViewById(R.id.btnPublicarComentarioSheet)
        txtAvisoAutor          = view.findViewById(R.id.txtAvisoAutorSheet)
        layoutRespondiendoA    = view.findViewById(R.id.layoutRespondiendoA)
        txtRespondiendoA       = view.findViewById(R.id.txtRespondiendoA)
        btnCancelarRespuesta   = view.findViewById(R.id.btnCancelarRespuesta)
        scrollComentarios      = view.findViewById(R.id.scrollComentarios)

        // Guests get only the notice view; without the field and button they cannot reach
        // publicarComentario.
        if (esInvitado) {
            etComentario.visibility   = View.GONE
            btnPublicar.visibility    = View.GONE
            txtAvisoAutor.visibility  = View.VISIBLE
        }

        // The reply parent is read from replyTarget at click time; null means the text is
        // published as a root comment.
        btnPublicar.setOnClickListener {
            // Evita publicaciones repetidas mientras Firebase confirma la anterior.
            if (publicando) return@setOnClickListener
            publicarComentario(replyTarget?.parentId)
        }

        btnCancelarRespuesta.setOnClickListener {
            cancelarRespuesta()
        }

        // isEnabled needs non-blank text and no write in flight, while alpha depends on the text
        // alone.
        etComentario.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val valido = !s.isNullOrBlank()
                btnPublicar.isEnabled = valido && !publicando
                btnPublicar.alpha = if (valido) 1f else 0.5f
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Starts disabled because the field is empty, and the watcher does not fire until the text
        // changes.
        btnPublicar.isEnabled = false
        btnPublicar.alpha = 0.5f

        // Both listeners start together. If the tutorial already has a pin, the first pin snapshot
        // differs from the initial null, so the comments listener is removed and registered again;
        // with no pin, the first pin snapshot changes nothing.
        tutorialId?.let {
            escucharComentarioFijado(it)
            escucharComentarios(it)
            if (!migracionRealizada) {
                actualizarComentariosAntiguos()
                migracionRealizada = true
            }
        }

        return view
    }

    /**
     * Removing both registrations stops snapshot callbacks from rebuilding views that belong to
     * the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        listenerFijado?.remove()
        listenerComentarios?.remove()
        super.onDestroyView()
    }

    /**
     * Leaves reply mode and undoes what the reply button put in the field, so the next publish
     * creates a root comment.
     */
    private fun cancelarRespuesta() {
        replyTarget = null
        layoutRespondiendoA.visibility = View.GONE
        etComentario.hint = "Agrega un comentario..."
        // Quita la mención @usuario del inicio; si no queda texto, limpia el campo.
        val texto = etComentario.text.toString()
        // Only a leading @name plus one optional whitespace character is removed. For example,
        // "@ana hola" becomes "hola", and "@ana " becomes blank, so the field is cleared.
        val sinMencion = texto.replace(Regex("^@[\\p{L}0-9_]+\\s?"), "")
        if (sinMencion.isBlank()) etComentario.setText("")
        else etComentario.setText(sinMencion)
        // Keeps the cursor at the end after the text is replaced.
        etComentario.setSelection(etComentario.text.length)
    }

    /**
     * Uses the input field's window token, so it works only while that field is attached.
     */
    private fun ocultarTeclado() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(etComentario.windowToken, 0)
    }

    /**
     * The error argument is ignored. A null snapshot or a missing field both give null, which
     * means no pin.
     */
    private fun escucharComentarioFijado(id: String) {
        listenerFijado = db.collection("tutoriales").document(id)
            .addSnapshotListener { snap, _ ->
                val nuevo = snap?.getString("comentarioFijadoId")
                // Changes to other tutorial fields give the same pin id, so they do not
                // re-register the comments listener.
                if (nuevo == comentarioFijadoId) return@addSnapshotListener
                comentarioFijadoId = nuevo
                // Listening again delivers the comments anew, so the list is rebuilt with the new pin.
                listenerComentarios?.remove()
                escucharComentarios(id)
            }
    }

    /**
     * Every snapshot clears the list and draws all root comments again. Replies are not drawn
     * here; they are loaded per open thread through cargarRespuestas.
     */
    private fun escucharComentarios(id: String) {
        listenerComentarios = db.collection("tutoriales").document(id)
            .collection("comentarios")
            .orderBy("timestamp", Query.Direction.ASCENDING)
            .addSnapshotListener { snaps, error ->
                if (error != null) {
                    Log.e("COMENTARIOS", "Error al escuchar comentarios: ${error.message}")
                    return@addSnapshotListener
                }
                // A null snapshot with no error carries nothing to draw, so the current list is
                // kept.
                if (snaps == null) return@addSnapshotListener
                // A null context means the fragment is detached, and inflating views would need
                // one.
                if (context == null) return@addSnapshotListener

                layoutComentarios.removeAllViews()

                // getString returns null both for a missing field and for a stored null, so either
                // one makes a comment a root comment.
                val raiz      = snaps.documents.filter { it.getString("parentId") == null }

                // A deep-linked reply is only drawn inside its thread, so that thread is opened.
                // While the target is not in the list, the deep-link check stops retrying.
                val objetivo = snaps.documents.find { it.id == comentarioIdDeepLink }
                deepLinkEnLista = objetivo != null
                // Only the first time: once the deep link is handled, the reply's thread is no
                // longer forced open on later snapshots.
                objetivo?.getString("parentId")?.let { if (!deepLinkYaProcesado) hilosAbiertos.add(it) }

                // If the pinned id is not a root comment in this snapshot, for example because it
                // was hard-deleted, fijado is null and nothing is moved to the top.
                val fijado = raiz.find { it.id == comentarioFijadoId }
                val restoRaiz = raiz.filter { it.id != comentarioFijadoId }

                // Example: roots A, B and C by ascending timestamp with B pinned give B, A, C.
                val orden = listOfNotNull(fijado) + restoRaiz

                orden.forEach { doc ->
                    val vista = crearVistaComentario(doc, false)
                    layoutComentarios.addView(vista)

                    // Mantiene abierto el hilo de respuestas donde el usuario estaba leyendo.
                    if (hilosAbiertos.contains(doc.id)) {
                        // These ids come from item_comentario; the null checks skip a layout that
                        // lacks them.
                        val layoutHilo = vista.findViewById<LinearLayout>(R.id.layoutHiloRespuestas)
                        val btnVerHilo = vista.findViewById<TextView>(R.id.btnVerHilo)
                        if (layoutHilo != null && btnVerHilo != null) {
                            layoutHilo.visibility = View.VISIBLE
                            // Loads replies again for this thread, so a new reply appears whenever
                            // any comment change triggers a rebuild.
                            cargarRespuestas(doc.id, layoutHilo, btnVerHilo)
                        }
                    }
                }

                // Runs after each rebuild because the target view is new each time; replies are
                // handled again from cargarRespuestas once they load.
                procesarDeepLinkSiAplica()
            }
    }
    /**
     * Called after every list rebuild and every thread load, and it schedules itself again while
     * the target is missing, so the guards below keep it to one scroll and one highlight.
     */
    private fun procesarDeepLinkSiAplica() {
        val idBuscado = comentarioIdDeepLink ?: return
        if (deepLinkYaProcesado) return

        // Busca la vista del comentario indicado por el deep link.
        val vistaObjetivo = layoutComentarios.findViewWithTag<View>("comentario_$idBuscado")

        // The target may be a reply that is not drawn yet, so this checks again every 300 ms until
        // a view with the matching tag appears, while the target is in the last snapshot.
        if (vistaObjetivo == null) {
            // The retry checks both flags again when it runs, because a snapshot may drop the
            // target or handle it within the 300 ms.
            layoutComentarios.postDelayed({
                if (!deepLinkYaProcesado && deepLinkEnLista) procesarDeepLinkSiAplica()
            }, 300)
            return
        }

        // Set before scrolling so that calls already queued from snapshots or thread loads return
        // at the guard.
        deepLinkYaProcesado = true

        // Posted so that layout has finished and the top values used for the offset are final.
        scrollComentarios.post {
            val posicionY = obtenerPosicionEnScroll(vistaObjetivo)
            // Stops 100 pixels above the item so it is not pressed against the top edge.
            scrollComentarios.smoothScrollTo(0, posicionY - 100)
        }

        resaltarVistaTemporalmente(vistaObjetivo)
    }

    /**
     * Adds each ancestor's top offset, which is relative to its parent, up to the scroll view.
     * Example: a reply at top 40 in a thread layout at top 200, inside an item at top 1000 in the
     * list at top 0, gives 1240.
     */
    private fun obtenerPosicionEnScroll(view: View): Int {
        var y = 0
        var v: View? = view

        // Recorre la jerarquía de vistas hasta llegar al scroll para calcular su posición real.
        while (v != null && v !== scrollComentarios) {
            y += v.top
            v = v.parent as? View
        }
        return y
    }

    /**
     * Animates the fraction 0 to 1 to 0 over 1500 ms and blends transparent toward the tint. It
     * ends at fraction 0, so the view is left with a transparent background color that replaces
     * its earlier background.
     */
    private fun resaltarVistaTemporalmente(view: View) {
        val colorFinal = Color.parseColor("#33FF7300")
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
        animator.duration = 1500
        animator.addUpdateListener { anim ->
            val fraction = anim.animatedValue as Float
            val color = ColorUtils.blendARGB(Color.TRANSPARENT, colorFinal, fraction)
            view.setBackgroundColor(color)
        }
        animator.start()
    }

    /**
     * Uses a one-time get, not a listener, so the thread changes only when it is loaded again.
     * Views are cleared first so that reloading the same thread does not duplicate replies.
     */
    private fun cargarRespuestas(parentId: String, layoutHilo: LinearLayout, btnVerHilo: TextView) {
        layoutHilo.removeAllViews()
        db.collection("tutoriales").document(tutorialId!!)
            .collection("comentarios")
            .whereEqualTo("parentId", parentId)
            .get()
            .addOnSuccessListener { snaps ->
                if (!isAdded) return@addOnSuccessListener
                // The comparator passed to sortedWith decides the order; this query has no orderBy
                // of its own.
                val docs = snaps.documents.sortedWith(ComentariosBottomSheetCargarRespuestasComparator())
                val total = docs.size
                Log.d("COMENTARIOS", "Cargando $total respuestas para $parentId")

                // With no replies, for example after the last one is deleted, both the toggle and
                // the container are hidden.
                if (total == 0) {
                    btnVerHilo.visibility  = View.GONE
                    layoutHilo.visibility = View.GONE
                    return@addOnSuccessListener
                }

                docs.forEach { respDoc ->
                    layoutHilo.addView(crearVistaComentario(respDoc, true))
                }
                btnVerHilo.visibility = View.VISIBLE
                // The thread is now visible, so the label offers to hide it and shows the count
                // just loaded.
                btnVerHilo.text       = "↳ Ocultar $total respuestas"

                // A deep-linked reply exists in the view tree only from this point on, so the
                // deep-link search runs again.
                procesarDeepLinkSiAplica()
            }
            .addOnFailureListener { e ->
                Log.e("COMENTARIOS", "Error al cargar respuestas: ${e.message}", e)
                // The elvis return exits the callback without a toast when the fragment is
                // detached.
                Toast.makeText(context ?: return@addOnFailureListener, "No se pudieron cargar las respuestas", Toast.LENGTH_SHORT).show()
            }
    }

    private fun publicarComentario(parentId: String?) {
        // A missing user ends here quietly, and blank text is also rejected.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val texto = etComentario.text.toString().trim()
        if (texto.isEmpty()) return

        // Edit mode is checked first and wins even if a reply target is still set.
        if (comentarioEditandoId != null) {
            actualizarComentario(texto)
            return
        }

        // Raised before the profile read so a second tap cannot start a second write in between.
        publicando = true

        btnPublicar.isEnabled = false
        btnPublicar.text = "Publicando..."

        // The author's name and photo are copied into the comment from the profile. If the read
        // fails, the comment is still saved, with a fallback name and no photo.
        db.collection("usuarios").document(user.uid).get()
            .addOnSuccessListener { dUser ->
                var nombre = dUser.getString("usuario")
                if (nombre.isNullOrEmpty()) {
                    nombre = user.email?.substringBefore("@") ?: "Usuario"
                    dUser.reference.set(mapOf("usuario" to nombre), SetOptions.merge())
                }
                val foto = dUser.getString("fotoPerfil") ?: ""
                // nombre is non-null here because the branch above replaces a null or empty value.
                guardarComentario(texto, nombre!!, foto, parentId)
            }
            .addOnFailureListener {
                val nombre = user.email?.substringBefore("@") ?: "Usuario"
                guardarComentario(texto, nombre, "", parentId)
            }
    }

    /**
     * The parent author is captured before the asynchronous add because the success callback
     * clears replyTarget before notificarMenciones needs it.
     */
    private fun guardarComentario(texto: String, nombre: String, foto: String, parentId: String?) {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val autorPadreId = replyTarget?.parentAutorId
        // The timestamp is client milliseconds stored as a number, which is what the ascending
        // order of the listener and tiempoBonito read. A new comment starts with zero likes and
        // not edited or deleted.
        val data = hashMapOf(
            "texto"                  to texto,
            "usuario"                to nombre,
            "foto"                   to foto,
            "autorId"                to user.uid,
            "timestamp"              to System.currentTimeMillis(),
            "parentId"               to parentId,
            "likesComentariosCount"  to 0L,
            "editado"                to false,
            "eliminado"              to false
        )
        // add creates a document with a generated id; that id is passed on to both notification
        // helpers.
        db.collection("tutoriales").document(tutorialId!!)
            .collection("comentarios")
            .add(data)
            .addOnSuccessListener { docRef ->
                etComentario.setText("")
                btnPublicar.text = "Publicar"

                // Leaves reply mode after a successful reply, which matches what cancelarRespuesta
                // does.
                replyTarget = null
                layoutRespondiendoA.visibility = View.GONE
                etComentario.hint = "Agrega un comentario..."

                publicando = false
                btnPublicar.isEnabled = false
                btnPublicar.alpha = 0.5f

                ocultarTeclado()
                context?.let { Toast.makeText(it, "Comentario publicado", Toast.LENGTH_SHORT).show() }
                // Notifications are sent only after the write succeeds, so they refer to an
                // existing comment id.
                notificarComentario(docRef.id, texto, nombre, foto, user.uid, parentId)
                notificarMenciones(docRef.id, texto, nombre, foto, user.uid, parentId, autorPadreId)
            }
            .addOnFailureListener { e ->
                publicando = false
                btnPublicar.text = "Publicar"
                btnPublicar.isEnabled = true
                btnPublicar.alpha = 1f
                Log.e("COMENTARIOS", "Error al publicar: ${e.message}")

                Toast.makeText(
                    context ?: return@addOnFailureListener,
                    "No se pudo publicar el comentario. Inténtalo nuevamente.",
                    Toast.LENGTH_SHORT
                ).show()
            }
    }

    /**
     * Changes only the text and the edit markers, so author, parent, likes and the original
     * timestamp are kept; the snapshot rebuild then shows the edited label.
     */
    private fun actualizarComentario(texto: String) {
        publicando = true
        btnPublicar.isEnabled = false
        btnPublicar.text = "Guardando..."

        db.collection("tutoriales").document(tutorialId!!)
            .collection("comentarios").document(comentarioEditandoId!!)
            .update(mapOf(
                "texto"            to texto,
                "editado"          to true,
                "timestampEditado" to System.currentTimeMillis()
            ))
            .addOnSuccessListener {
                etComentario.setText("")
                btnPublicar.text = "Publicar"
                // Ends edit mode, so the next publish creates a new comment.
                comentarioEditandoId = null

                replyTarget = null
                layoutRespondiendoA.visibility = View.GONE
                etComentario.hint = "Agrega un comentario..."

                publicando = false
                btnPublicar.isEnabled = false
                btnPublicar.alpha = 0.5f

                ocultarTeclado()
                Toast.makeText(context ?: return@addOnSuccessListener, "Comentario actualizado", Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener { e ->
                publicando = false
                // Stays in edit mode with the same comentarioEditandoId, so a retry updates the
                // same document.
                btnPublicar.text = "Guardar"
                btnPublicar.isEnabled = true
                btnPublicar.alpha = 1f
                Log.e("COMENTARIOS", "Error al actualizar: ${e.message}")
                Toast.makeText(
                    context ?: return@addOnFailureListener,
                    "No se pudo actualizar. Inténtalo nuevamente.",
                    Toast.LENGTH_SHORT
                ).show()
            }
    }

    /**
     * Builds one comment item. esRespuesta decides whether it gets thread controls and which root
     * id a reply from it uses. The tag format must match the lookup in procesarDeepLinkSiAplica.
     */
    private fun crearVistaComentario(doc: DocumentSnapshot, esRespuesta: Boolean = false): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_comentario, null)
        v.tag = "comentario_${doc.id}"

        val user = FirebaseAuth.getInstance().currentUser
        val uidActual = user?.uid

        val autorId          = doc.getString("autorId") ?: ""
        val nombreBase       = doc.getString("usuario") ?: ""
        val textoOriginal    = doc.getString("texto") ?: ""
        val eliminado        = doc.getBoolean("eliminado") ?: false
        val editado          = doc.getBoolean("editado") ?: false

        val txtNombre        = v.findViewById<TextView>(R.id.txtComentarioNombre)
        val txtTexto         = v.findViewById<TextView>(R.id.txtComentarioTexto)
        val txtVerMas        = v.findViewById<TextView>(R.id.txtVerMas)
        val txtEditado       = v.findViewById<TextView>(R.id.txtEditado)
        val txtBadgeAutor    = v.findViewById<TextView>(R.id.txtBadgeAutor)
        val txtBadgeFijado   = v.findViewById<TextView>(R.id.txtBadgeFijado)
        val btnVerHilo       = v.findViewById<TextView>(R.id.btnVerHilo)
        val layoutHilo       = v.findViewById<LinearLayout>(R.id.layoutHiloRespuestas)
        val txtLike          = v.findViewById<TextView>(R.id.txtLike)
        val btnMenu          = v.findViewById<TextView>(R.id.btnMenuOpciones)
        val img              = v.findViewById<ImageView>(R.id.imgComentarioUsuario)

        var nombre = nombreBase
        // An empty name or "Usuario" starts a profile lookup. Meanwhile an empty name shows
        // "Cargando..." and "Usuario" stays as it is; a real name found replaces the label and is
        // written back to the comment.
        if (nombre.isEmpty() || nombre == "Usuario") {
            if (autorId.isNotEmpty()) {
                cargarNombreUsuario(autorId) { nombreReal ->
                    if (nombreReal.isNotEmpty() && nombreReal != "Usuario") {
                        if (isAdded) txtNombre.text = nombreReal
                        // Writing the name changes the comment document, so the snapshot listener
                        // rebuilds the list with the stored name.
                        doc.reference.update("usuario", nombreReal)
                    }
                }
            }
            nombre = nombre.ifEmpty { "Cargando..." }
        }
        txtNombre.text = nombre

        // Without a known creator id no comment gets the badge, even one whose autorId is empty.
        val esCreadorTutorial = creadorTutorialId != null && autorId == creadorTutorialId
        txtBadgeAutor.visibility = if (esCreadorTutorial) View.VISIBLE else View.GONE

        val estaFijado = doc.id == comentarioFijadoId
        txtBadgeFijado.visibility = if (estaFijado) View.VISIBLE else View.GONE

        // Deleted comments show a fixed text, styled in italic gray by aplicarTextoConMenciones,
        // and never get the Ver más toggle.
        val textoMostrar = if (eliminado) "Este comentario fue eliminado" else textoOriginal
        textosCompletos[doc.id] = textoMostrar
        aplicarTextoConMenciones(txtTexto, textoMostrar, eliminado)

        txtVerMas.visibility = View.GONE
        // Evalúa información disponible después de dibujar el comentario.
        txtTexto.post {
            if (txtTexto.lineCount > MAX_LINEAS_COMENTARIO && !eliminado) {
                txtTexto.maxLines = MAX_LINEAS_COMENTARIO
                txtTexto.ellipsize = android.text.TextUtils.TruncateAt.END
                txtVerMas.visibility = View.VISIBLE
                txtVerMas.text = "Ver más"

                txtVerMas.setOnClickListener {
                    // Toggles between the clamped and the full state and records it in expandidos
                    // so a rebuild keeps the choice.
                    if (expandidos.contains(doc.id)) {
                        expandidos.remove(doc.id)
                        txtTexto.maxLines = MAX_LINEAS_COMENTARIO
                        txtTexto.ellipsize = android.text.TextUtils.TruncateAt.END
                        txtVerMas.text = "Ver más"
                    } else {
                        expandidos.add(doc.id)
                        txtTexto.maxLines = Integer.MAX_VALUE
                        txtTexto.ellipsize = null
                        txtVerMas.text = "Ver menos"
                    }
                }

                // Applies an expansion made on an earlier render of the same comment.
                if (expandidos.contains(doc.id)) {
                    txtTexto.maxLines = Integer.MAX_VALUE
                    txtTexto.ellipsize = null
                    txtVerMas.text = "Ver menos"
                }
            }
        }

        val txtFecha = v.findViewById<TextView>(R.id.txtComentarioFecha)
        // A missing timestamp becomes 0, which is more than seven days old, so it is shown as a
        // date.
        txtFecha.text = tiempoBonito(doc.getLong("timestamp") ?: 0L)

        val timestampEditado = doc.getLong("timestampEditado")
        // The edited label needs the flag, a non-deleted comment and an edit time; a soft delete
        // also sets editado to false.
        if (editado && !eliminado && timestampEditado != null) {
            txtEditado.visibility = View.VISIBLE
            txtEditado.text = "editado ${tiempoBonito(timestampEditado)}"
        } else {
            txtEditado.visibility = View.GONE
        }

        val foto = doc.getString("foto") ?: ""
        if (foto.isNotEmpty()) {
            // Glide.with(this) ties the image load to the fragment's lifecycle.
            Glide.with(this).load(foto).into(img)
        } else {
            img.setImageResource(R.drawable.iconousuarioc)
        }

        // Permite ir al perfil del autor desde la foto o el nombre del comentario.
        img.setOnClickListener {
            if (autorId.isEmpty()) return@setOnClickListener
            val ctx = context ?: return@setOnClickListener
            abrirPerfilDeUsuario(ctx, autorId)
        }
        txtNombre.setOnClickListener {
            if (autorId.isEmpty()) return@setOnClickListener
            val ctx = context ?: return@setOnClickListener
            abrirPerfilDeUsuario(ctx, autorId)
        }

        val comentarioRef = db.collection("tutoriales").document(tutorialId!!)
            .collection("comentarios").document(doc.id)
        val likesCount = doc.getLong("likesComentariosCount") ?: 0L
        // Starts as not liked; it changes only if the read below finds the current user's like
        // document.
        txtLike.text = "🤍 $likesCount"

        uidActual?.let { uid ->
            comentarioRef.collection("likesComentario")
                .document(uid).get()
                .addOnSuccessListener { likeDoc ->
                    if (isAdded && likeDoc.exists()) txtLike.text = "❤️ $likesCount"
                }
        }

        // Guests, the comment's own author and taps during a transaction in flight are rejected
        // before any write.
        txtLike.setOnClickListener {
            if (esInvitado) {
                Toast.makeText(context, "Inicia sesión para dar me gusta", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val uid = uidActual ?: return@setOnClickListener

            // No se permite dar like al comentario propio.
            if (autorId == uid) {
                Toast.makeText(context, "No puedes dar like a tu propio comentario", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // isEnabled serves as the in-flight flag for this like and is restored in both
            // callbacks.
            if (!txtLike.isEnabled) return@setOnClickListener
            txtLike.isEnabled = false

            val miLikeRef = comentarioRef.collection("likesComentario").document(uid)

            // Reads the counter and the user's like document together and toggles them. Example: a
            // count of 3 with an existing like deletes it and stores 2, returning (2, true); with
            // no like it creates one and stores 4, returning (4, false).
            db.runTransaction { transaction ->
                val snapComentario = transaction.get(comentarioRef)
                val snapLike = transaction.get(miLikeRef)

                var total = snapComentario.getLong("likesComentariosCount") ?: 0L
                val yaDioLike = snapLike.exists()

                if (yaDioLike) {
                    transaction.delete(miLikeRef)
                    total -= 1L
                } else {
                    transaction.set(miLikeRef, mapOf("uid" to uid))
                    total += 1L
                }

                // A counter that would go below zero, such as 0 with a leftover like document, is
                // stored as 0.
                total = max(0L, total)

                transaction.update(comentarioRef, "likesComentariosCount", total)

                // The second value is true when the like was removed.
                return@runTransaction Pair(total, yaDioLike)
            }.addOnSuccessListener { resultado ->
                txtLike.isEnabled = true

                val (total, seQuito) = resultado

                // Shows the total computed inside the transaction rather than the count read at
                // render time.
                txtLike.text = if (seQuito) "🤍 $total" else "❤️ $total"

                // Only adding a like notifies the comment's author; removing one sends nothing.
                if (!seQuito && uid != autorId) {
                    notificarLikeComentario(autorId, doc.id, doc.getString("parentId"), uid)
                }
            }.addOnFailureListener { e ->
                txtLike.isEnabled = true

                Log.e("LIKE_COMENTARIO", "Error: ${e.message}")

                Toast.makeText(
                    context ?: return@addOnFailureListener,
                    "No se pudo actualizar. Inténtalo nuevamente.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Muestra @usuario en el campo y recuerda a qué comentario se responderá.
        v.findViewById<TextView>(R.id.btnResponder).setOnClickListener {
            if (esInvitado) {
                Toast.makeText(context, "Inicia sesión para responder", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Authors cannot reply to their own comments; guests were already turned away above.
            if (autorId == uidActual) {
                Toast.makeText(context, "No puedes responderte a ti mismo", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (eliminado) {
                Toast.makeText(context, "No puedes responder a un comentario eliminado", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Si estás en una respuesta, el parentId sigue siendo el comentario RAÍZ.
            val parentRaizId = if (esRespuesta) doc.getString("parentId") ?: doc.id else doc.id

            // Example: replying to reply R under root A stores parentId A, with parentAutorId and
            // parentUsuario taken from R.
            replyTarget = ReplyTarget(
                parentId = parentRaizId,
                parentAutorId = autorId,
                parentUsuario = nombre
            )
            // A reply creates a new comment, so any pending edit is dropped.
            comentarioEditandoId = null
            btnPublicar.text = "Publicar"

            layoutRespondiendoA.visibility = View.VISIBLE
            txtRespondiendoA.text = "Respondiendo a @$nombre"
            etComentario.hint = "Respondiendo a @$nombre..."

            // The inserted mention is what cancelarRespuesta strips again, and notificarMenciones
            // later skips the parent author it names.
            val mencion = "@$nombre "
            etComentario.setText(mencion)
            etComentario.setSelection(etComentario.text.length)
            etComentario.requestFocus()

            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(etComentario, InputMethodManager.SHOW_IMPLICIT)
        }

        btnMenu.setOnClickListener {
            // The values captured at render time are passed on, so the menu works on this snapshot
            // of the comment.
            mostrarMenuOpciones(doc, nombre, textoOriginal, autorId, uidActual, esRespuesta, eliminado)
        }

        // Only root comments get a thread. Each render fetches the reply count for the label, and
        // the toggle keeps hilosAbiertos in step so rebuilds restore what is open.
        if (!esRespuesta) {
            actualizarBotonVerHilo(doc.id, btnVerHilo)
            btnVerHilo.setOnClickListener {
                if (layoutHilo.visibility == View.VISIBLE) {
                    layoutHilo.visibility = View.GONE
                    hilosAbiertos.remove(doc.id)
                    // Closing fetches the count again so the label goes back to "Ver N
                    // respuestas".
                    actualizarBotonVerHilo(doc.id, btnVerHilo)
                } else {
                    layoutHilo.visibility = View.VISIBLE
                    hilosAbiertos.add(doc.id)
                    cargarRespuestas(doc.id, layoutHilo, btnVerHilo)
                }
            }
        } else {
            btnVerHilo.visibility   = View.GONE
            layoutHilo.visibility  = View.GONE
        }

        return v
    }

    /**
     * Runs one count query per root comment on every rebuild; if the query fails, the toggle is
     * hidden.
     */
    private fun actualizarBotonVerHilo(parentId: String, btnVerHilo: TextView) {
        db.collection("tutoriales").document(tutorialId!!)
            .collection("comentarios")
            .whereEqualTo("parentId", parentId)
            .get()
            .addOnSuccessListener { snaps ->
                val total = snaps.size()
                if (total == 0) btnVerHilo.visibility = View.GONE
                else {
                    btnVerHilo.visibility = View.VISIBLE
                    btnVerHilo.text = "↳ Ver $total respuestas"
                }
            }
            .addOnFailureListener { e ->
                Log.e("COMENTARIOS", "Error al contar respuestas: ${e.message}", e)
                btnVerHilo.visibility = View.GONE
            }
    }

    /**
     * Options depend on ownership. Example: the creator opening their own live root comment sees
     * Editar, Eliminar, Copiar and Fijar comentario. The choice is handled by matching the label
     * text, so the strings here and in the when branches must stay identical.
     */
    private fun mostrarMenuOpciones(
        doc: DocumentSnapshot,
        nombre: String,
        texto: String,
        autorId: String,
        uidActual: String?,
        esRespuesta: Boolean,
        eliminado: Boolean
    ) {
        val opciones = mutableListOf<String>()
        val esMio = autorId == uidActual
        if (esMio && !eliminado) opciones.add("Editar")
        if (esMio) opciones.add("Eliminar")
        if (!esMio) opciones.add("Reportar")
        opciones.add("Copiar")

        // Pinning is offered only to the tutorial creator, and only on non-deleted root comments;
        // the label follows the current pin.
        if (creadorTutorialId != null && uidActual == creadorTutorialId && !esRespuesta && !eliminado) {
            opciones.add(if (doc.id == comentarioFijadoId) "Quitar fijado" else "Fijar comentario")
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Opciones")
            .setItems(opciones.toTypedArray()) { _, which ->
                when (opciones[which]) {
                    "Reportar" -> reportarComentario(doc.id)
                    "Copiar" -> {
                        val clipboard =
                            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                        // Copies the stored text, which for a soft-deleted comment is the
                        // placeholder written by confirmarEliminar.
                        val clip = ClipData.newPlainText("comentario", texto)
                        clipboard.setPrimaryClip(clip)

                        Toast.makeText(context, "Comentario copiado", Toast.LENGTH_SHORT).show()
                    }
                    "Editar" -> {
                        // Setting the text fires the watcher, and the button is then forced
                        // enabled in the Guardar state.
                        etComentario.setText(texto)
                        etComentario.setSelection(etComentario.text.length)
                        comentarioEditandoId = doc.id

                        // Al editar se actualiza el mismo comentario, no se esta creando uno nuevo.
                        replyTarget = null
                        layoutRespondiendoA.visibility = View.GONE
                        btnPublicar.text = "Guardar"
                        btnPublicar.isEnabled = true
                        btnPublicar.alpha = 1f
                        etComentario.requestFocus()
                    }
                    "Eliminar" -> confirmarEliminar(doc, esRespuesta)
                    "Fijar comentario", "Quitar fijado" -> alternarFijado(doc.id)
                }
            }
            .show()
    }

    /**
     * A comment with replies is soft-deleted and kept so its thread stays reachable through
     * parentId; without replies it is removed. A pin on it is cleared in both cases.
     */
    private fun confirmarEliminar(doc: DocumentSnapshot, esRespuesta: Boolean) {
        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar comentario")
            .setMessage("¿Seguro que quieres eliminar este comentario?")
            .setPositiveButton("Eliminar") { dialog, _ ->
                db.collection("tutoriales").document(tutorialId!!)
                    .collection("comentarios")
                    .whereEqualTo("parentId", doc.id)
                    .get()
                    .addOnSuccessListener { snaps: QuerySnapshot ->
                        if (snaps.size() > 0) {
                            // Editado is reset so the edited label does not show on the deleted
                            // placeholder.
                            doc.reference.update(mapOf(
                                "eliminado" to true,
                                "texto"     to "Este comentario fue eliminado",
                                "editado"   to false
                            ))
                        } else {
                            doc.reference.delete()
                        }
                        // Removes the tutorial's pin field, so the pin listener stops pointing at
                        // a comment that is gone or deleted.
                        if (doc.id == comentarioFijadoId) {
                            db.collection("tutoriales").document(tutorialId!!)
                                .update("comentarioFijadoId", FieldValue.delete())
                        }
                        Toast.makeText(context ?: return@addOnSuccessListener, "Comentario eliminado", Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        Toast.makeText(
                            context ?: return@addOnFailureListener,
                            "No se pudo eliminar. Inténtalo nuevamente.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                // The dialog closes at once, before the reply query finishes; the result is shown
                // only as a toast.
                dialog.dismiss()
            }
            .setNegativeButton("Cancelar") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The report document id is the reporter's uid, so each user has at most one report per
     * comment and reporting again overwrites the reason.
     */
    private fun reportarComentario(comentarioId: String) {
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
                db.collection("tutoriales").document(tutorialId!!)
                    .collection("comentarios").document(comentarioId)
                    .collection("reportesComentarios").document(uid)
                    .set(data)
                    .addOnSuccessListener {
                        Toast.makeText(context ?: return@addOnSuccessListener, "Reporte enviado. Gracias.", Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        Toast.makeText(context ?: return@addOnFailureListener, "No se pudo enviar el reporte.", Toast.LENGTH_SHORT).show()
                    }
            }
            .show()
    }

    private fun alternarFijado(comentarioId: String) {
        val ref = db.collection("tutoriales").document(tutorialId!!)
        // Choosing the currently pinned comment removes the field. Any other choice replaces the
        // pin, so at most one comment is pinned.
        // Decided before the update: the snapshot listener stores the new value before success.
        val quitar = comentarioFijadoId == comentarioId
        val nuevo = if (quitar) FieldValue.delete() else comentarioId
        // The pin listener sees the new value and rebuilds the list with the new order and badges.
        ref.update("comentarioFijadoId", nuevo)
            .addOnSuccessListener {
                Toast.makeText(
                    context ?: return@addOnSuccessListener,
                    if (quitar) "Fijado quitado" else "Comentario fijado",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .addOnFailureListener {
                Toast.makeText(
                    context ?: return@addOnFailureListener,
                    "No se pudo fijar. Inténtalo nuevamente.",
                    Toast.LENGTH_SHORT
                ).show()
            }
    }

    private fun aplicarTextoConMenciones(textView: TextView, texto: String, eliminado: Boolean) {
        val sp = SpannableString(texto)
        if (eliminado) {
            sp.setSpan(StyleSpan(Typeface.ITALIC), 0, texto.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(ForegroundColorSpan(Color.GRAY), 0, texto.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val regex = Regex("@[\\p{L}0-9_]+")
            regex.findAll(texto).forEach { tag ->
                sp.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF7300")),
                    tag.range.first, tag.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sp.setSpan(StyleSpan(Typeface.BOLD),
                    tag.range.first, tag.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.text = sp
    }

    /**
     * Gives "Usuario" when the field is missing or the read fails, which callers treat as no name
     * found.
     */
    private fun cargarNombreUsuario(uid: String, callback: (String) -> Unit) {
        db.collection("usuarios").document(uid).get()
            .addOnSuccessListener { doc -> callback(doc.getString("usuario") ?: "Usuario") }
            .addOnFailureListener { callback("Usuario") }
    }

    /**
     * Integer division rounds each unit down. Example: 90 minutes gives 5400 s, 90 min and 1 h, so
     * "Hace 1 h"; 8 days gives a dd/MM/yy date. A future timestamp gives a negative difference and
     * "Ahora mismo".
     */
    private fun tiempoBonito(timestamp: Long): String {
        val diff    = System.currentTimeMillis() - timestamp
        val segundos = diff / 1000
        val minutos  = segundos / 60
        val horas    = minutos  / 60
        val dias     = horas    / 24
        return when {
            segundos < 60 -> "Ahora mismo"
            minutos  < 60 -> "Hace $minutos min"
            horas    < 24 -> "Hace $horas h"
            dias     < 7  -> "Hace $dias d"
            else          -> SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(Date(timestamp))
        }
    }

    /**
     * One pass over every comment of the tutorial. Each one with an empty or "Usuario" name and a
     * known author gets the profile name written back, and every such write makes the comments
     * listener rebuild.
     */
    private fun actualizarComentariosAntiguos() {
        tutorialId?.let { id ->
            db.collection("tutoriales").document(id)
                .collection("comentarios").get()
                .addOnSuccessListener { snapshot ->
                    for (doc in snapshot.documents) {
                        val usuarioActual = doc.getString("usuario")
                        if (!usuarioActual.isNullOrEmpty() && usuarioActual != "Usuario") continue

                        val uid = doc.getString("autorId")
                        if (!uid.isNullOrEmpty()) {
                            db.collection("usuarios").document(uid).get()
                                .addOnSuccessListener { userDoc ->
                                    val nombre = userDoc.getString("usuario")
                                    if (!nombre.isNullOrEmpty() && nombre != "Usuario") {
                                        doc.reference.update("usuario", nombre)
                                    }
                                }
                        }
                    }
                }
        }
    }

    /**
     * A root comment notifies the tutorial creator as "comentario". A reply notifies the author of
     * its parent, read from Firestore, as "respuesta"; because parentId is always a root id, a
     * reply to a reply notifies the root comment's author.
     */
    private fun notificarComentario(
        comentarioId: String,
        texto: String,
        nombre: String,
        foto: String,
        uidAutor: String,
        parentId: String?
    ) {
        val tutorialIdLocal = tutorialId ?: return

        if (parentId == null) {
            val creadorId = creadorTutorialId ?: return
            crearNoti(uidAutor, nombre, foto, tutorialIdLocal, comentarioId, parentId, texto, creadorId, "comentario")
        } else {
            db.collection("tutoriales").document(tutorialIdLocal)
                .collection("comentarios").document(parentId)
                .get()
                .addOnSuccessListener { docPadre ->
                    val autorPadreId = docPadre.getString("autorId") ?: return@addOnSuccessListener
                    crearNoti(uidAutor, nombre, foto, tutorialIdLocal, comentarioId, parentId, texto, autorPadreId, "respuesta")
                }
        }
    }

    /**
     * Nothing is sent to oneself. The document id is generated first so it can also be stored in
     * the "id" field, and the message keeps only the first 80 characters.
     */
    private fun crearNoti(
        uidAutor: String, nombre: String, foto: String,
        tutorialIdLocal: String, comentarioId: String, parentId: String?,
        texto: String, destinatarioId: String, tipo: String
    ) {
        if (destinatarioId == uidAutor) return

        val refNoti = db.collection("notificaciones")
            .document(destinatarioId).collection("items").document()

        val noti = hashMapOf(
            "id" to refNoti.id,
            "tipo" to tipo,
            "usuarioOrigenId" to uidAutor,
            "usuarioOrigenNombre" to nombre,
            "usuarioOrigenFoto" to foto,
            "tutorialId" to tutorialIdLocal,
            "tutorialTitulo" to tutorialTitulo,
            "comentarioId" to comentarioId,
            "parentId" to parentId,
            "mensaje" to texto.take(80),
            "timestamp" to Timestamp.now(),
            "leido" to false
        )

        refNoti.set(noti)
    }

    /**
     * The liker's name and photo come from their profile at the time of the like, falling back to
     * "Un usuario" and no photo.
     */
    private fun notificarLikeComentario(
        autorComentarioId: String,
        comentarioId: String,
        parentId: String?,
        uidQueDioLike: String
    ) {
        val tutorialIdLocal = tutorialId ?: return

        db.collection("usuarios").document(uidQueDioLike).get()
            .addOnSuccessListener { userDoc ->
                val miNombre = userDoc.getString("usuario") ?: "Un usuario"
                val miFoto   = userDoc.getString("fotoPerfil") ?: ""
                val refNoti  = db.collection("notificaciones")
                    .document(autorComentarioId).collection("items").document()
                refNoti.set(mapOf(
                    "id"                   to refNoti.id,
                    "tipo"                 to "like_comentario",
                    "usuarioOrigenId"      to uidQueDioLike,
                    "usuarioOrigenNombre"  to miNombre,
                    "usuarioOrigenFoto"    to miFoto,
                    "tutorialId"           to tutorialIdLocal,
                    "tutorialTitulo"       to tutorialTitulo,
                    "comentarioId"         to comentarioId,
                    "parentId"             to parentId,
                    "timestamp"            to Timestamp.now(),
                    "leido"                to false
                ))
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
        val tutorialIdLocal = tutorialId ?: return

        val regex     = Regex("@([\\p{L}0-9_]+)")
        val nombresMencionados = regex.findAll(texto).map { it.groupValues[1] }.distinct().toList()
        if (nombresMencionados.isEmpty()) return

        nombresMencionados.forEach { nombreMencionado ->
            if (nombreMencionado.equals(nombre, ignoreCase = true)) return@forEach

            db.collection("usuarios")
                .whereEqualTo("usuario", nombreMencionado)
                .limit(1)
                .get()
                .addOnSuccessListener { snap ->
                    val userDoc = snap.documents.firstOrNull() ?: return@addOnSuccessListener
                    val uidMencionado = userDoc.id

                    // The author is skipped by uid as well, in case their profile name differs
                    // from the name used above.
                    if (uidMencionado == uidAutor) return@addOnSuccessListener
                    // In a reply, the author recorded in replyTarget gets no mention notification.
                    if (parentId != null && uidMencionado == autorPadreId) return@addOnSuccessListener

                    val refNoti = db.collection("notificaciones")
                        .document(uidMencionado).collection("items").document()

                    refNoti.set(mapOf(
                        "id"                   to refNoti.id,
                        "tipo"                 to "mencion",
                        "usuarioOrigenId"      to uidAutor,
                        "usuarioOrigenNombre"  to nombre,
                        "usuarioOrigenFoto"    to foto,
                        "tutorialId"           to tutorialIdLocal,
                        "tutorialTitulo"       to tutorialTitulo,
                        "comentarioId"         to comentarioId,
                        "parentId"             to parentId,
                        "mensaje"              to texto.take(80),
                        "timestamp"            to Timestamp.now(),
                        "leido"                to false
                    ))
                }
        }
    }

    /**
     * The signed-in user's own profile opens Configuracion; any other author opens PerfilPublico
     * with the uid extra.
     */
    private fun abrirPerfilDeUsuario(ctx: Context, autorId: String) {
        val uidActual = FirebaseAuth.getInstance().currentUser?.uid

        if (uidActual == autorId) {
            ctx.startActivity(
                android.content.Intent(ctx, com.example.fiximaniaproyecto.ui.perfil.Configuracion::class.java)
            )
        } else {
            ctx.startActivity(
                android.content.Intent(ctx, com.example.fiximaniaproyecto.ui.perfil.PerfilPublico::class.java)
                    .putExtra("uid", autorId)
            )
        }
    }

    /**
     * Holds what the reply button captured for the next publish: the root id and the author and
     * name of the comment replied to.
     */
    private data class ReplyTarget(
        val parentId: String,
        val parentAutorId: String,
        val parentUsuario: String
    )
}
