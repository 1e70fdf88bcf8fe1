/*
 * Presents a full-height search sheet that lists the saved search history, narrows it as the user
 * types, and submits a query from the keyboard action, a tapped entry or voice input. Typing goes
 * through a debounced coroutine into filtrarHistorial. That method filters the history locally by
 * accent- and case-insensitive tokens, shows the result at once, then merges in suggestions from
 * onBuscarSugerencias when they arrive. Every submission passes through ejecutarBusqueda, which
 * records it in the history before calling onSearch and closing the sheet. onCreateView sets the
 * views, adapter and history manager, so the listeners and list helpers depend on it having run
 * first.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.HistorialBusquedaAdapter
import com.example.fiximaniaproyecto.model.Busqueda
import com.example.fiximaniaproyecto.utils.HistorialManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.Normalizer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Search sheet over the saved history. onSearch gets the trimmed text after it is saved.
 * onBuscarSugerencias gets the raw query and a callback that may answer later.
 * historialUsuario is the signed-in user's history; without it the default user's is used.
 */
class BusquedaBottomSheet(
    private val onSearch: (String) -> Unit,
    private val onBuscarSugerencias: (String, (List<Busqueda>) -> Unit) -> Unit,
    private val historialUsuario: HistorialManager? = null
) : BottomSheetDialogFragment() {

    private lateinit var input: EditText
    private lateinit var btnRegresar: ImageButton
    private lateinit var btnMicrofono: ImageButton
    private lateinit var recycler: RecyclerView
    private lateinit var layoutEstadoVacio: View

    private lateinit var adapter: HistorialBusquedaAdapter
    private lateinit var historialManager: HistorialManager

    /**
     * Holds the pending debounced filter. Each keystroke cancels and replaces it, so only text
     * left unchanged for DEBOUNCE_DELAY milliseconds gets filtered.
     */
    private var busquedaJob: Job? = null
    private val DEBOUNCE_DELAY = 500L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_bottomsheet_busqueda, container, false)

        // Chosen once per view creation. A manager passed to the constructor takes precedence over
        // one built from the fragment's context.
        historialManager = historialUsuario ?: HistorialManager(requireContext())

        input = view.findViewById(R.id.inputBuscar)
        btnRegresar = view.findViewById(R.id.btnRegresar)
        btnMicrofono = view.findViewById(R.id.btnMicrofono)
        recycler = view.findViewById(R.id.recyclerHistorial)
        layoutEstadoVacio = view.findViewById(R.id.layoutEstadoVacio)

        setupRecyclerView()
        setupListeners()
        loadHistorial()

        return view
    }

    private fun setupRecyclerView() {
        recycler.layoutManager = LinearLayoutManager(requireContext())

        // Tapping a row submits it. The autocomplete action only copies the row's text into the
        // field with the cursor at the end, which still triggers the debounced filter. Delete asks
        // for confirmation first.
        adapter = HistorialBusquedaAdapter(
            onClick = { texto ->
                ejecutarBusqueda(texto)
            },
            onAutocompletarClick = { texto ->
                input.setText(texto)
                input.setSelection(texto.length)
            },
            onDeleteClick = { busqueda ->
                confirmarEliminacion(busqueda)
            }
        )

        recycler.adapter = adapter
    }

    private fun setupListeners() {
        btnRegresar.setOnClickListener { dismiss() }
        btnMicrofono.setOnClickListener { iniciarReconocimientoVoz() }

        // Focus and keyboard are requested while the view is still being built; mostrarTeclado
        // defers the actual keyboard call with post.
        input.requestFocus()
        mostrarTeclado()

        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val texto = s.toString()

                // Debounce: se cancela el filtrado pendiente antes de lanzar uno nuevo
                busquedaJob?.cancel()
                // The job runs in the fragment's lifecycleScope. For example, typing "tv" quickly
                // starts a job for "t", cancels it on "v", and only "tv" is filtered 500 ms later.
                busquedaJob = lifecycleScope.launch {
                    delay(DEBOUNCE_DELAY)
                    filtrarHistorial(texto)
                }
            }
        })

        // Any editor action submits the trimmed text. Blank text is ignored, and returning true
        // consumes the action either way.
        input.setOnEditorActionListener { _, _, _ ->
            val texto = input.text.toString().trim()
            if (texto.isNotEmpty()) {
                ejecutarBusqueda(texto)
            }
            true
        }
    }

    private fun normalizar(texto: String): String {
        // NFD splits accented letters into a base letter plus combining marks, and the regex
        // strips the marks, so "Cámara" becomes "Camara". Lowercasing is left to callers.
        val normalized = Normalizer.normalize(texto, Normalizer.Form.NFD)
        return Regex("\\p{InCombiningDiacriticalMarks}+").replace(normalized, "")
    }

    /**
     * Swaps the adapter data, and shows the empty-state layout instead of the list when there are
     * no entries.
     */
    private fun actualizarLista(lista: List<Busqueda>) {
        adapter.update(lista)

        val esVacio = lista.isEmpty()
        layoutEstadoVacio.visibility = if (esVacio) View.VISIBLE else View.GONE
        recycler.visibility = if (esVacio) View.GONE else View.VISIBLE
    }

    private fun loadHistorial() {
        val historial = historialManager.getHistorial()
        actualizarLista(historial)
    }

    private fun filtrarHistorial(query: String) {
        // Blank input restores the full, unfiltered history and skips the suggestion request.
        if (query.isBlank()) {
            loadHistorial()
            return
        }

        val queryRecortada = query.trim()
        val queryLimpia = normalizar(queryRecortada).lowercase()
        // For example, "  Cámara  frontal " becomes the tokens [camara, frontal]. "Cambiar cámara
        // frontal" then matches, while "Cámara trasera" does not.
        val tokens = queryLimpia.split("\\s+".toRegex()).filter { it.isNotEmpty() }

        val todoElHistorial = historialManager.getHistorial()
        val filtrados = todoElHistorial.filter { busqueda ->
            coincideConTokens(tokens, busqueda.texto)
        }
        actualizarLista(filtrados)

        // The callback receives the untrimmed query and may answer later, so its result is checked
        // against the field's current trimmed text before use.
        onBuscarSugerencias.invoke(query) { sugerencias ->
            // Se descartan resultados si el fragment ya no está o el texto cambió
            if (!isAdded || input.text.toString().trim() != queryRecortada) return@invoke
            // distinctBy keeps the first occurrence, so a history entry wins over a suggestion
            // whose text differs only in case or surrounding spaces.
            val combinadas = (filtrados + sugerencias).distinctBy {
                it.texto.lowercase().trim()
            }
            actualizarLista(combinadas)
        }
    }

    private fun coincideConTokens(tokens: List<String>, texto: String): Boolean {
        val textoLimpio = normalizar(texto).lowercase()
        // True only when every token is a substring of the normalized, lowercased text; the order
        // and position of the tokens do not matter.
        return tokens.none { !textoLimpio.contains(it) }
    }

    private fun ejecutarBusqueda(texto: String, urlImagen: String? = null) {
        val textoLimpio = texto.trim()
        if (textoLimpio.isEmpty()) return

        // Stores the query before onSearch runs, then refreshes the list and clears the field.
        // Clearing also fires the text watcher.
        historialManager.addBusqueda(textoLimpio, urlImagen)
        loadHistorial()
        input.setText("")

        ocultarTeclado()

        onSearch.invoke(textoLimpio)
        dismiss()
    }

    private fun confirmarEliminacion(busqueda: Busqueda) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Eliminar del historial")
            .setMessage("¿Eliminar \"${busqueda.texto}\" del historial?")
            .setNegativeButton("Cancelar", null)
            .setPositiveButton("Eliminar") { _, _ ->
                historialManager.removeBusqueda(busqueda.texto)
                loadHistorial()
                Toast.makeText(requireContext(), "Eliminado: ${busqueda.texto}", Toast.LENGTH_SHORT).show()
            }
            .show()
    }

    private fun iniciarReconocimientoVoz() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-MX")
            putExtra(RecognizerIntent.EXTRA_PROMPT, "Habla para buscar...")
        }
        try {
            // Request code 100 is the one onActivityResult checks. If starting the activity
            // throws, the exception is caught and a toast is shown instead.
            startActivityForResult(intent, 100)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Voz no disponible", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (!results.isNullOrEmpty()) {
                // Only the first recognized alternative is used; it is placed in the field and
                // submitted right away.
                val textoEscuchado = results[0]
                input.setText(textoEscuchado)
                input.setSelection(textoEscuchado.length)
                ejecutarBusqueda(textoEscuchado)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // The sheet opens fully expanded, and skipCollapsed makes a drag down hide it instead
            // of stopping at the peek height. Its height is forced to fill the parent.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun mostrarTeclado() {
        // post runs the request after the current layout pass, so the input is attached when the
        // keyboard is asked for.
        input.post {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun ocultarTeclado() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }
}
