/*
 * Binds the layout R.layout.activity_recuperar_contrasena to five required views and its
 * ConstraintLayout root. Both inflate overloads inflate the layout and pass the root to bind. bind
 * either finds every view by id and builds the binding, or throws naming the first missing id.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityRecuperarContrasenaBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It must be a ConstraintLayout, because bind casts the received view
   * to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final Button btnEnviarCorreo;

  @NonNull
  public final TextView descripcion;

  @NonNull
  public final TextInputEditText etCorreo;

  @NonNull
  public final TextView titulo;

  /**
   * Reached only from bind after all five views have been found, so none of the final fields is
   * ever null.
   */
  private ActivityRecuperarContrasenaBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull Button btnEnviarCorreo,
      @NonNull TextView descripcion, @NonNull TextInputEditText etCorreo, @NonNull TextView titulo) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnEnviarCorreo = btnEnviarCorreo;
    this.descripcion = descripcion;
    this.etCorreo = etCorreo;
    this.titulo = titulo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecuperarContrasenaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecuperarContrasenaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root and not parent. When
    // attachToParent is true, parent must be non-null for the addView call that follows.
    View root = inflater.inflate(R.layout.activity_recuperar_contrasena, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecuperarContrasenaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the fixed order bottomNav, btnEnviarCorreo, descripcion, etCorreo, titulo.
    // The first one that returns null stops the sequence, and id then names that view.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnEnviarCorreo;
      Button btnEnviarCorreo = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviarCorreo == null) {
        break missingId;
      }

      id = R.id.descripcion;
      TextView descripcion = ViewBindings.findChildViewById(rootView, id);
      if (descripcion == null) {
        break missingId;
      }

      id = R.id.etCorreo;
      TextInputEditText etCorreo = ViewBindings.findChildViewById(rootView, id);
      if (etCorreo == null) {
        break missingId;
      }

      id = R.id.titulo;
      TextView titulo = ViewBindings.findChildViewById(rootView, id);
      if (titulo == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all five lookups succeed. A root of another
      // type raises ClassCastException instead of the missing-view error.
      return new ActivityRecuperarContrasenaBinding((ConstraintLayout) rootView, bottomNav,
          btnEnviarCorreo, descripcion, etCorreo, titulo);
    }
    // The numeric id is converted to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
