/*
 * Binds the layout R.layout.activity_reel_bottom_sheet_comentarios to eight required views and its
 * LinearLayout root. The inflate overloads inflate the layout and delegate to bind. bind finds
 * each view by id in a fixed order and passes them all to the private constructor, which stores
 * them in public final fields. If any view is absent, bind throws naming that id, so a binding
 * never exists with a null field.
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

public final class ActivityReelBottomSheetComentariosBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, since bind casts the received view to that type. It is exposed only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancelarRespuesta;

  @NonNull
  public final MaterialButton btnPublicarComentarioSheet;

  /**
   * Declared as EditText, so a view with this id must be an EditText or a subclass of it; any
   * other class fails the lookup's cast.
   */
  @NonNull
  public final EditText etComentarioSheet;

  /**
   * Typed as LinearLayout, so a view with this id of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutComentariosSheet;

  @NonNull
  public final LinearLayout layoutRespondiendoA;

  /**
   * Typed as NestedScrollView, so this id must belong to a NestedScrollView or a subclass.
   */
  @NonNull
  public final NestedScrollView scrollComentarios;

  @NonNull
  public final TextView txtAvisoAutorSheet;

  @NonNull
  public final TextView txtRespondiendoA;

  /**
   * Private and reached only after every lookup in bind has succeeded, so the fields it sets are
   * always non-null.
   */
  private ActivityReelBottomSheetComentariosBinding(@NonNull LinearLayout rootView,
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

  /**
   * Narrows the return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReelBottomSheetComentariosBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReelBottomSheetComentariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root and not parent. parent, when
    // given, still supplies layout params, and it must be non-null if attachToParent is true,
    // because parent.addView is called next.
    View root = inflater.inflate(R.layout.activity_reel_bottom_sheet_comentarios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReelBottomSheetComentariosBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step records its id before searching. If, say, btnCancelarRespuesta and
    // btnPublicarComentarioSheet are found but etComentarioSheet is not, the break leaves id at
    // etComentarioSheet, and the later views are never looked up.
    missingId: {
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

      // The LinearLayout cast comes after all eight lookups. A root of another class throws
      // ClassCastException only when no view is missing.
      return new ActivityReelBottomSheetComentariosBinding((LinearLayout) rootView,
          btnCancelarRespuesta, btnPublicarComentarioSheet, etComentarioSheet,
          layoutComentariosSheet, layoutRespondiendoA, scrollComentarios, txtAvisoAutorSheet,
          txtRespondiendoA);
    }
    // The id is turned into its resource name so the exception below can name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind without a binding whenever any of the eight views is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
