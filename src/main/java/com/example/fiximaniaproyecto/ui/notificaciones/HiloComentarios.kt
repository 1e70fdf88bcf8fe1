/*
 * Opens a comment thread: it reads the tutorial and comment ids from the launching intent, loads
 * that tutorial's comments from Firestore ordered by timestamp, and picks out the target comment
 * and its direct replies.
 */
package com.example.fiximaniaproyecto.ui.notificaciones

import android.os.Bundle
import android.widget.Toast
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class HiloComentarios : InternetActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // A missing extra returns at once, while an empty one shows an error toast and closes the
        // screen.
        val tutorialId = intent.getStringExtra("tutorialId") ?: return
        if (tutorialId.isEmpty()) {
            Toast.makeText(this, "Error: no se recibió el ID del tutorial", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val comentarioId = intent.getStringExtra("comentarioId") ?: return

        val comentariosRef = FirebaseFirestore.getInstance()
            .collection("tutoriales")
            .document(tutorialId)
            .collection("comentarios")

        comentariosRef
            .orderBy("timestamp", Query.Direction.ASCENDING)
            .get()
            .addOnSuccessListener { snaps ->
                val docs = snaps.documents

                val snapshot = docs.firstOrNull { it.id == comentarioId }

                // Replies match on parentId equal to the target id, so only direct children are
                // selected, still in timestamp order.
                val list = docs.filter { it.getString("parentId") == comentarioId }

            }
    }
}
