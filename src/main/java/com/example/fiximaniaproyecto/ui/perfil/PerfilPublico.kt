package com.example.fiximaniaproyecto.ui.perfil

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.TutorialPerfilAdapter
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import de.hdodenhof.circleimageview.CircleImageView

class PerfilPublico : MenuInferior() {

    /**
     * Taken from the "uid" extra, or else from "usuarioId"; every later query reads it.
     */
    private var uidPerfil: String? = null
    private lateinit var db: FirebaseFirestore
    private lateinit var adapter: TutorialPerfilAdapter

    // Guardamos todos los tutoriales originales para poder filtrar
    private var todosLosTutoriales: List<Tutorial> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfil_publico)
        setupBottomNav()

        db = FirebaseFirestore.getInstance()
        uidPerfil = intent.getStringExtra("uid") ?: intent.getStringExtra("usuarioId")
        // Without either extra the activity closes before any view or query is set up.
        if (uidPerfil == null) { finish(); return }

        // --- TOOLBAR ---
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarPerfil)
        toolbar.setNavigationOnClickListener { finish() }

        val tv = android.util.TypedValue()
        // Resolves the theme's colorOnSurface so the back arrow is tinted to match the current
        // theme.
        theme.resolveAttribute(com.google.android.material.R.attr.colorOnSurface, tv, true)
        toolbar.navigationIcon?.setTint(tv.data)

        // --- RECYCLERVIEW ---
        val recycler = findViewById<RecyclerView>(R.id.recyclerTutorialesPerfil)
        recycler.layoutManager = LinearLayoutManager(this)
        // Inicializamos con lista vacía — los datos llegan de Firestore
        adapter = TutorialPerfilAdapter(this, emptyList())
        recycler.adapter = adapter

        // --- TABLAYOUT ---
        val tabLayout = findViewById<TabLayout>(R.id.tabPerfil)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 shows the query order, and any other tab shows a copy sorted by highest
                // ratingPromedio, so the stored list itself is never reordered.
                when (tab.position) {
                    0 -> adapter.actualizar(todosLosTutoriales)
                    else -> adapter.actualizar(
                        todosLosTutoriales.sortedByDescending { it.ratingPromedio }
                    )
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // --- CARGA DE DATOS (orden importante) ---
        // Primero tutoriales para poder usar el fallback de fechaRegistro
        cargarTutoriales { cargarPerfil() }
    }

    /**
     * Fills the header from the usuarios document for this uid; if the document is missing, the
     * layout's own texts stay. Empty username, bio and oficio count as absent.
     */
    private fun cargarPerfil() {
        val uid = uidPerfil ?: return
        db.collection("usuarios").document(uid).get()
            .addOnSuccessListener { d ->
                if (!d.exists()) return@addOnSuccessListener
                // Each field falls back to fixed text. fechaRegistro is read either as
                // milliseconds or as a Timestamp; if it is missing, the oldest fechaTutorial is
                // used, with its seconds times 1000 (1700000000 becomes 1700000000000 ms). A
                // result of zero or null shows the new-member text.
                findViewById<TextView>(R.id.txtNombrePublico).text =
                    d.getString("usuario") ?: "Usuario"
                findViewById<TextView>(R.id.txtUsernamePerfil).text =
                    d.getString("username")?.takeIf { it.isNotEmpty() }?.let { "@$it" } ?: "@usuario"
                findViewById<TextView>(R.id.txtDescripcion).text =
                    d.getString("bio")?.takeIf { it.isNotEmpty() } ?: "Sin biografía"
                findViewById<TextView>(R.id.txtOficioPerfil).text =
                    d.getString("oficio")?.takeIf { it.isNotEmpty() }?.let { "🔧 $it" } ?: "🔧 Sin oficio"

                // fechaRegistro puede venir como Long o como Timestamp
                val fechaGuardada = (d.get("fechaRegistro") as? Number)?.toLong()
                    ?: d.getTimestamp("fechaRegistro")?.toDate()?.time
                // Fallback: si el campo no existe, usa la fecha del tutorial más antiguo
                val fechaFinal = fechaGuardada
                    ?: todosLosTutoriales
                        .filter { it.fechaTutorial != null }
                        .minByOrNull { it.fechaTutorial!!.seconds }
                        ?.fechaTutorial?.let { it.seconds * 1000 }

                // Si tras todo eso sigue siendo null, muestra texto neutro
                findViewById<TextView>(R.id.txtFechaRegistro).text =
                    if (fechaFinal != null && fechaFinal > 0) formatearFecha(fechaFinal)
                    else "📅 Miembro nuevo"

                val foto = d.getString("fotoPerfil")
                val img = findViewById<CircleImageView>(R.id.imgFotoPublica)
                // A null or empty photo URL uses the bundled icon; otherwise Glide loads the URL
                // and crops it to a circle.
                if (foto.isNullOrEmpty()) img.setImageResource(R.drawable.iconousuarioc)
                else Glide.with(this).load(foto).circleCrop().into(img)
            }
    }
    /**
     * onComplete runs on both success and failure, so the profile header still loads if this query
     * fails. On failure the list and the counters keep their current values.
     */
    private fun cargarTutoriales(onComplete: () -> Unit) {
        val uid = uidPerfil ?: return
        db.collection("tutoriales")
            .whereEqualTo("usuarioId", uid)
            .get()
            .addOnSuccessListener { snap ->
                val lista = snap.documents.mapNotNull {
                    // Documents that do not map to Tutorial are dropped, and each kept one gets
                    // its document id.
                    it.toObject(Tutorial::class.java)?.apply { id = it.id }
                }

                // Guardamos la lista original para filtros
                todosLosTutoriales = lista

                // Mostramos todos inicialmente
                adapter.actualizar(lista)

                // Contadores
                val totalTutoriales = lista.size
                // Summed as Long so that many likes cannot overflow an Int.
                val totalLikes = lista.sumOf { it.likesCount.toLong() }

                // Rating promedio ponderado — solo tutoriales con votos reales
                val ratings = lista.filter { it.ratingPromedio > 0.0 && it.totalRatings > 0 }
                // Each rating is weighted by its vote count: 4.0 with 3 votes and 5.0 with 1 vote
                // give (12 + 5) / 4 = 4.25, shown as one decimal.
                val sumaPonderada = ratings.sumOf { it.ratingPromedio * it.totalRatings.toDouble() }
                val totalVotos = ratings.sumOf { it.totalRatings.toLong() }
                // With no voted tutorials the counter shows 0.0 instead of dividing by zero.
                val promedioGlobal = if (totalVotos > 0) sumaPonderada / totalVotos else 0.0

                findViewById<TextView>(R.id.txtContadorTutoriales).text =
                    totalTutoriales.toString()
                findViewById<TextView>(R.id.txtContadorLikes).text =
                    totalLikes.toString()
                findViewById<TextView>(R.id.txtContadorRating).text =
                    "%.1f".format(promedioGlobal)

                onComplete()
            }
            .addOnFailureListener { onComplete() }
    }

    /**
     * Takes milliseconds and formats them in Spanish long form in the device's default time zone.
     */
    private fun formatearFecha(timestamp: Long): String {
        val sdf = java.text.SimpleDateFormat("d 'de' MMMM 'de' yyyy", java.util.Locale("es", "ES"))
        return "📅 Miembro desde ${sdf.format(java.util.Date(timestamp))}"
    }
}
