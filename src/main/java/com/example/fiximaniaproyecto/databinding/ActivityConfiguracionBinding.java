/*
 * Wraps a layout with a ConstraintLayout root and keeps direct references to sixteen views,
 * including a bottom navigation bar, image and material buttons, a circular image, six text
 * inputs, a plain overlay view, a ProgressBar and two text labels. The inflate overloads create
 * the tree and pass it to bind. bind checks each child by ID in the order of the constructor
 * arguments and builds the instance only when all were found. The root is also exposed as main, so
 * two fields point at one view. All fields are final and set once.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityConfiguracionBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. It is the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ImageView btnDia;

  @NonNull
  public final MaterialButton btnGuardarFotoPerfil;

  @NonNull
  public final ImageView btnNoche;

  /**
   * Typed as CircleImageView, so the layout must declare that view class under this ID. Otherwise
   * the typed assignment after findChildViewById throws ClassCastException.
   */
  @NonNull
  public final CircleImageView imgPerfil;

  @NonNull
  public final EditText inputBio;

  @NonNull
  public final EditText inputCorreo;

  @NonNull
  public final EditText inputFecha;

  @NonNull
  public final EditText inputNombre;

  @NonNull
  public final EditText inputOficio;

  @NonNull
  public final EditText inputUsuario;

  /**
   * Not looked up by ID; bind assigns the root itself here, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * Declared as plain View, so any view type with this ID satisfies the lookup.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ProgressBar progressFoto;

  @NonNull
  public final TextView txtEditarFoto;

  @NonNull
  public final TextView txtQuitarFoto;

  /**
   * Private, so bind is the only caller, and it passes non-null views for all seventeen
   * parameters.
   */
  private ActivityConfiguracionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ImageView btnDia,
      @NonNull MaterialButton btnGuardarFotoPerfil, @NonNull ImageView btnNoche,
      @NonNull CircleImageView imgPerfil, @NonNull EditText inputBio, @NonNull EditText inputCorreo,
      @NonNull EditText inputFecha, @NonNull EditText inputNombre, @NonNull EditText inputOficio,
      @NonNull EditText inputUsuario, @NonNull ConstraintLayout main, @NonNull View overlay,
      @NonNull ProgressBar progressFoto, @NonNull TextView txtEditarFoto,
      @NonNull TextView txtQuitarFoto) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnDia = btnDia;
    this.btnGuardarFotoPerfil = btnGuardarFotoPerfil;
    this.btnNoche = btnNoche;
    this.imgPerfil = imgPerfil;
    this.inputBio = inputBio;
    this.inputCorreo = inputCorreo;
    this.inputFecha = inputFecha;
    this.inputNombre = inputNombre;
    this.inputOficio = inputOficio;
    this.inputUsuario = inputUsuario;
    this.main = main;
    this.overlay = overlay;
    this.progressFoto = progressFoto;
    this.txtEditarFoto = txtEditarFoto;
    this.txtQuitarFoto = txtQuitarFoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the returned root is detached and has no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true the root is added by hand,
    // and a null parent then causes a NullPointerException.
    View root = inflater.inflate(R.layout.activity_configuracion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing child throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityConfiguracionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      id = R.id.bottomNav;
      // id is assigned before every lookup so that, after a break, it holds the failing ID.
      // Lookups follow constructor order, so if both inputFecha and overlay are absent, only
      // inputFecha is reported.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnDia;
      ImageView btnDia = ViewBindings.findChildViewById(rootView, id);
      if (btnDia == null) {
        break missingId;
      }

      id = R.id.btnGuardarFotoPerfil;
      MaterialButton btnGuardarFotoPerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarFotoPerfil == null) {
        break missingId;
      }

      id = R.id.btnNoche;
      ImageView btnNoche = ViewBindings.findChildViewById(rootView, id);
      if (btnNoche == null) {
        break missingId;
      }

      id = R.id.imgPerfil;
      CircleImageView imgPerfil = ViewBindings.findChildViewById(rootView, id);
      if (imgPerfil == null) {
        break missingId;
      }

      id = R.id.inputBio;
      EditText inputBio = ViewBindings.findChildViewById(rootView, id);
      if (inputBio == null) {
        break missingId;
      }

      id = R.id.inputCorreo;
      EditText inputCorreo = ViewBindings.findChildViewById(rootView, id);
      if (inputCorreo == null) {
        break missingId;
      }

      id = R.id.inputFecha;
      EditText inputFecha = ViewBindings.findChildViewById(rootView, id);
      if (inputFecha == null) {
        break missingId;
      }

      id = R.id.inputNombre;
      EditText inputNombre = ViewBindings.findChildViewById(rootView, id);
      if (inputNombre == null) {
        break missingId;
      }

      id = R.id.inputOficio;
      EditText inputOficio = ViewBindings.findChildViewById(rootView, id);
      if (inputOficio == null) {
        break missingId;
      }

      id = R.id.inputUsuario;
      EditText inputUsuario = ViewBindings.findChildViewById(rootView, id);
      if (inputUsuario == null) {
        break missingId;
      }

      // main sits between the lookups to keep constructor order. This cast throws
      // ClassCastException, not the missing-view error, if the root is not a ConstraintLayout, and
      // it does so before overlay and the later views are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.progressFoto;
      ProgressBar progressFoto = ViewBindings.findChildViewById(rootView, id);
      if (progressFoto == null) {
        break missingId;
      }

      id = R.id.txtEditarFoto;
      TextView txtEditarFoto = ViewBindings.findChildViewById(rootView, id);
      if (txtEditarFoto == null) {
        break missingId;
      }

      id = R.id.txtQuitarFoto;
      TextView txtQuitarFoto = ViewBindings.findChildViewById(rootView, id);
      if (txtQuitarFoto == null) {
        break missingId;
      }

      // All fifteen ID lookups succeeded. rootView is passed twice, once cast as the root and once
      // as main.
      return new ActivityConfiguracionBinding((ConstraintLayout) rootView, bottomNav, btnDia,
          btnGuardarFotoPerfil, btnNoche, imgPerfil, inputBio, inputCorreo, inputFecha, inputNombre,
          inputOficio, inputUsuario, main, overlay, progressFoto, txtEditarFoto, txtQuitarFoto);
    }
    // getResourceName maps the numeric ID back to its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a partial binding, since every public field is declared
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
