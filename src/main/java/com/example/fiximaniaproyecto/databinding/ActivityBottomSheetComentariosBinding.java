/*
 * Wraps one inflated layout, a LinearLayout root holding text, input, button, container and scroll
 * views, and keeps a direct reference to each child that code needs. Both inflate overloads build
 * the view tree and hand it to bind. bind can also wrap a tree inflated elsewhere. bind finds
 * every required child by ID and only then calls the private constructor, so an instance exists
 * only when all eight views were found. The fields are final and are set once, so callers can read
 * them freely after construction.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityBottomSheetComentariosBinding implements ViewBinding {
  /**
   * Root of the tree. The cast in bind requires the layout's top element to be a LinearLayout;
   * otherwise bind throws ClassCastException after all child lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancelarRespuesta;

  @NonNull
  public final MaterialButton btnPublicarComentarioSheet;

  @NonNull
  public final EditText etComentarioSheet;

  @NonNull
  public final LinearLayout layoutComentariosSheet;

  @NonNull
  public final LinearLayout layoutRespondiendoA;

  @NonNull
  public final NestedScrollView scrollComentarios;

  @NonNull
  public final TextView txtAvisoAutorSheet;

  @NonNull
  public final TextView txtRespondiendoA;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * returned a non-null view.
   */
  private ActivityBottomSheetComentariosBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCancelarRespuesta, @NonNull MaterialButton btnPublicarComentarioSheet,
      @NonNull EditText etComentarioSheet, @NonNull LinearLayout layoutComentariosSheet,
      @NonNull LinearLayout layoutRespondiendoA, @NonNull NestedScrollView scrollComentarios,
      @NonNull TextView txtAvisoAutorSheet, @NonNull TextView txtRespondiendoA) {
    this.rootView = rootView;
    this.btnCancelarRespuesta = btnCancelarRespuesta;
    this.btnPublicarComentarioSheet = btnPublicarComentarioSheet;
    this.etComentarioSheet = etComentarioSheet;
    this.layoutComentariosSheet = layoutComentariosSheet;
    this.layoutRespondiendoA = layoutRespondiendoA;
    this.scrollComentarios = scrollComentarios;
    this.txtAvisoAutorSheet = txtAvisoAutorSheet;
    this.txtRespondiendoA = txtRespondiendoA;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomSheetComentariosBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root takes no layout parameters from a container and
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomSheetComentariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, and adds the root by
    // hand below. A non-null parent still supplies layout parameters for the root. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_bottom_sheet_comentarios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child throws only after the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBottomSheetComentariosBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the ID that
      // failed. Checks run in field order, so when several views are absent only the first one is
      // reported.
      id = R.id.btnCancelarRespuesta;
      ImageView btnCancelarRespuesta = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarRespuesta == null) {
        break missingId;
      }

      id = R.id.btnPublicarComentarioSheet;
      MaterialButton btnPublicarComentarioSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnPublicarComentarioSheet == null) {
        break missingId;
      }

      id = R.id.etComentarioSheet;
      EditText etComentarioSheet = ViewBindings.findChildViewById(rootView, id);
      if (etComentarioSheet == null) {
        break missingId;
      }

      id = R.id.layoutComentariosSheet;
      LinearLayout layoutComentariosSheet = ViewBindings.findChildViewById(rootView, id);
      if (layoutComentariosSheet == null) {
        break missingId;
      }

      id = R.id.layoutRespondiendoA;
      LinearLayout layoutRespondiendoA = ViewBindings.findChildViewById(rootView, id);
      if (layoutRespondiendoA == null) {
        break missingId;
      }

      id = R.id.scrollComentarios;
      NestedScrollView scrollComentarios = ViewBindings.findChildViewById(rootView, id);
      if (scrollComentarios == null) {
        break missingId;
      }

      id = R.id.txtAvisoAutorSheet;
      TextView txtAvisoAutorSheet = ViewBindings.findChildViewById(rootView, id);
      if (txtAvisoAutorSheet == null) {
        break missingId;
      }

      id = R.id.txtRespondiendoA;
      TextView txtRespondiendoA = ViewBindings.findChildViewById(rootView, id);
      if (txtRespondiendoA == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views.
      return new ActivityBottomSheetComentariosBinding((LinearLayout) rootView,
          btnCancelarRespuesta, btnPublicarComentarioSheet, etComentarioSheet,
          layoutComentariosSheet, layoutRespondiendoA, scrollComentarios, txtAvisoAutorSheet,
          txtRespondiendoA);
    }
    // getResourceName turns the numeric ID into its full resource name in package:type/entry form,
    // so an absent etComentarioSheet is reported as something like ...:id/etComentarioSheet.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, because every field is declared
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
