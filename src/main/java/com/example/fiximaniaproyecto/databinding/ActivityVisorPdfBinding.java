/*
 * Gives typed, non-null access to the eleven child views of the activity_visor_pdf layout, whose
 * root is a ConstraintLayout: five image buttons, one LinearLayout, a ProgressBar, two
 * RecyclerViews and two TextViews. Both inflate overloads build the view tree and pass its root to
 * bind. bind is the only caller of the private constructor, so an instance exists only once every
 * child has been found. The fields hold references to the inflated views, so anything set through
 * them shows on screen.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

public final class ActivityVisorPdfBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, which returns this same object on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAbrirConOtraApp;

  @NonNull
  public final ImageButton btnCerrarPdf;

  @NonNull
  public final ImageButton btnCompartirPdf;

  @NonNull
  public final ImageButton btnModoLectura;

  @NonNull
  public final ImageButton btnModoNoche;

  @NonNull
  public final LinearLayout layoutCargaPdf;

  @NonNull
  public final ProgressBar progressPdf;

  @NonNull
  public final RecyclerView recyclerMiniaturas;

  @NonNull
  public final RecyclerView recyclerPdf;

  @NonNull
  public final TextView txtCargandoPdf;

  @NonNull
  public final TextView txtPagina;

  /**
   * Stores the references it receives without checking them. Nulls are kept out because bind
   * branches to an exception before ever calling this.
   */
  private ActivityVisorPdfBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAbrirConOtraApp, @NonNull ImageButton btnCerrarPdf,
      @NonNull ImageButton btnCompartirPdf, @NonNull ImageButton btnModoLectura,
      @NonNull ImageButton btnModoNoche, @NonNull LinearLayout layoutCargaPdf,
      @NonNull ProgressBar progressPdf, @NonNull RecyclerView recyclerMiniaturas,
      @NonNull RecyclerView recyclerPdf, @NonNull TextView txtCargandoPdf,
      @NonNull TextView txtPagina) {
    this.rootView = rootView;
    this.btnAbrirConOtraApp = btnAbrirConOtraApp;
    this.btnCerrarPdf = btnCerrarPdf;
    this.btnCompartirPdf = btnCompartirPdf;
    this.btnModoLectura = btnModoLectura;
    this.btnModoNoche = btnModoNoche;
    this.layoutCargaPdf = layoutCargaPdf;
    this.progressPdf = progressPdf;
    this.recyclerMiniaturas = recyclerMiniaturas;
    this.recyclerPdf = recyclerPdf;
    this.txtCargandoPdf = txtCargandoPdf;
    this.txtPagina = txtPagina;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisorPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere. The caller must place it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisorPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, when given, only supplies layout params, and
    // attaching is done by the explicit addView below. Passing attachToParent as true with a null
    // parent makes that addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_visor_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisorPdfBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves its id in "id".
    int id;
    // Breaking out of this labelled block skips the return and lands on the error path, so no
    // binding is built with a null field. The order is fixed, so only the first absent id is
    // reported: if both btnCerrarPdf and txtPagina are missing, the message names btnCerrarPdf.
    missingId: {
      id = R.id.btnAbrirConOtraApp;
      ImageButton btnAbrirConOtraApp = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirConOtraApp == null) {
        break missingId;
      }

      id = R.id.btnCerrarPdf;
      ImageButton btnCerrarPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPdf == null) {
        break missingId;
      }

      id = R.id.btnCompartirPdf;
      ImageButton btnCompartirPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirPdf == null) {
        break missingId;
      }

      id = R.id.btnModoLectura;
      ImageButton btnModoLectura = ViewBindings.findChildViewById(rootView, id);
      if (btnModoLectura == null) {
        break missingId;
      }

      id = R.id.btnModoNoche;
      ImageButton btnModoNoche = ViewBindings.findChildViewById(rootView, id);
      if (btnModoNoche == null) {
        break missingId;
      }

      id = R.id.layoutCargaPdf;
      LinearLayout layoutCargaPdf = ViewBindings.findChildViewById(rootView, id);
      if (layoutCargaPdf == null) {
        break missingId;
      }

      id = R.id.progressPdf;
      ProgressBar progressPdf = ViewBindings.findChildViewById(rootView, id);
      if (progressPdf == null) {
        break missingId;
      }

      id = R.id.recyclerMiniaturas;
      RecyclerView recyclerMiniaturas = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMiniaturas == null) {
        break missingId;
      }

      id = R.id.recyclerPdf;
      RecyclerView recyclerPdf = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPdf == null) {
        break missingId;
      }

      id = R.id.txtCargandoPdf;
      TextView txtCargandoPdf = ViewBindings.findChildViewById(rootView, id);
      if (txtCargandoPdf == null) {
        break missingId;
      }

      id = R.id.txtPagina;
      TextView txtPagina = ViewBindings.findChildViewById(rootView, id);
      if (txtPagina == null) {
        break missingId;
      }

      // This cast requires the layout root to be a ConstraintLayout. Any other root fails with
      // ClassCastException even when every child was found.
      return new ActivityVisorPdfBinding((ConstraintLayout) rootView, btnAbrirConOtraApp,
          btnCerrarPdf, btnCompartirPdf, btnModoLectura, btnModoNoche, layoutCargaPdf, progressPdf,
          recyclerMiniaturas, recyclerPdf, txtCargandoPdf, txtPagina);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
