/*
 * Gives typed access to the six children of the activity_visor_pdf_mio layout, rooted in a
 * ConstraintLayout: three image buttons, a ProgressBar, a RecyclerView and a TextView. inflate
 * builds the tree and hands its root to bind. bind resolves every child by id before calling the
 * private constructor, so a binding either holds all six references or is never created. Its
 * progress bar field is named progressBar rather than the progressPdf of ActivityVisorPdfBinding,
 * and it has no recyclerMiniaturas. Code written against one of the two bindings therefore cannot
 * take the other.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

public final class ActivityVisorPdfMioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCerrarPdf;

  @NonNull
  public final ImageButton btnEditarPdf;

  @NonNull
  public final ImageButton btnEliminarPdf;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerPdf;

  @NonNull
  public final TextView txtPagina;

  /**
   * Private, so bind is the only way to build an instance; it stores the references without
   * checks.
   */
  private ActivityVisorPdfMioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCerrarPdf, @NonNull ImageButton btnEditarPdf,
      @NonNull ImageButton btnEliminarPdf, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerPdf, @NonNull TextView txtPagina) {
    this.rootView = rootView;
    this.btnCerrarPdf = btnCerrarPdf;
    this.btnEditarPdf = btnEditarPdf;
    this.btnEliminarPdf = btnEliminarPdf;
    this.progressBar = progressBar;
    this.recyclerPdf = recyclerPdf;
    this.txtPagina = txtPagina;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisorPdfMioBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisorPdfMioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params. attachToParent true with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_visor_pdf_mio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisorPdfMioBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves its id in "id".
    int id;
    // Any break here skips the return below, so a missing child always ends in the exception,
    // never in a partly filled binding.
    missingId: {
      id = R.id.btnCerrarPdf;
      ImageButton btnCerrarPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPdf == null) {
        break missingId;
      }

      id = R.id.btnEditarPdf;
      ImageButton btnEditarPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnEditarPdf == null) {
        break missingId;
      }

      id = R.id.btnEliminarPdf;
      ImageButton btnEliminarPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarPdf == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerPdf;
      RecyclerView recyclerPdf = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPdf == null) {
        break missingId;
      }

      id = R.id.txtPagina;
      TextView txtPagina = ViewBindings.findChildViewById(rootView, id);
      if (txtPagina == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityVisorPdfMioBinding((ConstraintLayout) rootView, btnCerrarPdf,
          btnEditarPdf, btnEliminarPdf, progressBar, recyclerPdf, txtPagina);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
