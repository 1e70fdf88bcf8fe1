/*
 * Wraps a layout whose root is a ConstraintLayout and exposes a bottom navigation bar, a button
 * and three text input fields. Inflation goes through bind, which checks each required child in
 * declaration order. bind returns an instance only when all five exist; otherwise it throws with
 * the first missing ID. The binding keeps no other state, and its fields never change after
 * construction.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityCambiarContrasenaBinding implements ViewBinding {
  /**
   * Returned by getRoot. It must be a ConstraintLayout, because bind casts the view it receives to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final Button btnCambiarContrasena;

  @NonNull
  public final TextInputEditText etConfirmarContrasena;

  @NonNull
  public final TextInputEditText etNuevaContrasena;

  @NonNull
  public final TextInputEditText etPasswordActual;

  /**
   * Private so that instances come only from bind after every child was found.
   */
  private ActivityCambiarContrasenaBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull Button btnCambiarContrasena,
      @NonNull TextInputEditText etConfirmarContrasena,
      @NonNull TextInputEditText etNuevaContrasena, @NonNull TextInputEditText etPasswordActual) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnCambiarContrasena = btnCambiarContrasena;
    this.etConfirmarContrasena = etConfirmarContrasena;
    this.etNuevaContrasena = etNuevaContrasena;
    this.etPasswordActual = etPasswordActual;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCambiarContrasenaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, producing a detached root without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCambiarContrasenaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the root is added by hand when attachToParent is true, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_cambiar_contrasena, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCambiarContrasenaBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // Setting id first lets the code after the block know which lookup failed. For example, if
      // bottomNav is found but btnCambiarContrasena is not, id still equals
      // R.id.btnCambiarContrasena when the break happens.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnCambiarContrasena;
      Button btnCambiarContrasena = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarContrasena == null) {
        break missingId;
      }

      id = R.id.etConfirmarContrasena;
      TextInputEditText etConfirmarContrasena = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmarContrasena == null) {
        break missingId;
      }

      id = R.id.etNuevaContrasena;
      TextInputEditText etNuevaContrasena = ViewBindings.findChildViewById(rootView, id);
      if (etNuevaContrasena == null) {
        break missingId;
      }

      id = R.id.etPasswordActual;
      TextInputEditText etPasswordActual = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordActual == null) {
        break missingId;
      }

      // All five lookups passed. The root cast can still fail with ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityCambiarContrasenaBinding((ConstraintLayout) rootView, bottomNav,
          btnCambiarContrasena, etConfirmarContrasena, etNuevaContrasena, etPasswordActual);
    }
    // The full resource name of the missing ID goes into the message, so the exception names the
    // absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
