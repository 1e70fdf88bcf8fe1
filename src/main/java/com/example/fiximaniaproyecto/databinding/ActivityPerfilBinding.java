/*
 * Binds the activity_perfil layout: a bottom navigation bar, five buttons, a header view, a
 * circular profile image, a list and two text views. inflate creates the tree and passes its root
 * to bind. bind casts the root first, then checks eleven IDs in sequence, breaking out at the
 * first one that is absent. The binding is built only after every lookup succeeds; otherwise the
 * exception names the ID that failed. The root is exposed both by getRoot and as the Perfil field.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityPerfilBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by ID: bind assigns the cast root here, so Perfil and getRoot() are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout Perfil;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnAjustes;

  @NonNull
  public final MaterialButton btnCambiarContrasena;

  @NonNull
  public final MaterialButton btnCerrarSesion;

  @NonNull
  public final MaterialButton btnFavoritos;

  @NonNull
  public final MaterialButton btnLogros;

  /**
   * Typed as View, so nothing can be assumed about the header's widget class beyond View.
   */
  @NonNull
  public final View headerBackground;

  @NonNull
  public final CircleImageView imgPerfil;

  @NonNull
  public final RecyclerView recyclerFavoritos;

  @NonNull
  public final TextView txtCorreo;

  @NonNull
  public final TextView txtUsuario;

  private ActivityPerfilBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout Perfil,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnAjustes,
      @NonNull MaterialButton btnCambiarContrasena, @NonNull MaterialButton btnCerrarSesion,
      @NonNull MaterialButton btnFavoritos, @NonNull MaterialButton btnLogros,
      @NonNull View headerBackground, @NonNull CircleImageView imgPerfil,
      @NonNull RecyclerView recyclerFavoritos, @NonNull TextView txtCorreo,
      @NonNull TextView txtUsuario) {
    this.rootView = rootView;
    this.Perfil = Perfil;
    this.bottomNav = bottomNav;
    this.btnAjustes = btnAjustes;
    this.btnCambiarContrasena = btnCambiarContrasena;
    this.btnCerrarSesion = btnCerrarSesion;
    this.btnFavoritos = btnFavoritos;
    this.btnLogros = btnLogros;
    this.headerBackground = headerBackground;
    this.imgPerfil = imgPerfil;
    this.recyclerFavoritos = recyclerFavoritos;
    this.txtCorreo = txtCorreo;
    this.txtUsuario = txtUsuario;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root. The parent, if any,
    // only shapes layout params, and addView below attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_perfil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerfilBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before a single ID is checked.
      ConstraintLayout Perfil = (ConstraintLayout) rootView;

      // A flat run of guards: each step overwrites id, looks it up, and breaks at the first null,
      // so later IDs are never searched.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnAjustes;
      MaterialButton btnAjustes = ViewBindings.findChildViewById(rootView, id);
      if (btnAjustes == null) {
        break missingId;
      }

      id = R.id.btnCambiarContrasena;
      MaterialButton btnCambiarContrasena = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarContrasena == null) {
        break missingId;
      }

      id = R.id.btnCerrarSesion;
      MaterialButton btnCerrarSesion = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarSesion == null) {
        break missingId;
      }

      id = R.id.btnFavoritos;
      MaterialButton btnFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoritos == null) {
        break missingId;
      }

      id = R.id.btnLogros;
      MaterialButton btnLogros = ViewBindings.findChildViewById(rootView, id);
      if (btnLogros == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      // Typed as a plain View, so a view of any type with this ID is accepted.
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.imgPerfil;
      // The lookup result is assigned to a CircleImageView, so a plain ImageView with this ID
      // would throw ClassCastException here.
      CircleImageView imgPerfil = ViewBindings.findChildViewById(rootView, id);
      if (imgPerfil == null) {
        break missingId;
      }

      id = R.id.recyclerFavoritos;
      RecyclerView recyclerFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFavoritos == null) {
        break missingId;
      }

      id = R.id.txtCorreo;
      TextView txtCorreo = ViewBindings.findChildViewById(rootView, id);
      if (txtCorreo == null) {
        break missingId;
      }

      id = R.id.txtUsuario;
      TextView txtUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuario == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views. The root is passed twice, as
      // rootView and as Perfil.
      return new ActivityPerfilBinding((ConstraintLayout) rootView, Perfil, bottomNav, btnAjustes,
          btnCambiarContrasena, btnCerrarSesion, btnFavoritos, btnLogros, headerBackground,
          imgPerfil, recyclerFavoritos, txtCorreo, txtUsuario);
    }
    // Reached only by a break, with id naming the failed lookup. For example, if txtCorreo is
    // absent, the message names txtCorreo and txtUsuario is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
