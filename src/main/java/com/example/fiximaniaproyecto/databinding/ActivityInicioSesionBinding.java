/*
 * Binds the six child views of the activity_inicio_sesion layout, whose root is a ScrollView, to
 * typed fields. Both inflate methods end in bind. bind looks the views up in a fixed order and
 * constructs an instance only if all of them are found; otherwise it throws with the missing
 * view's resource name.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityInicioSesionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnGoogle;

  @NonNull
  public final Button btnIniciarSesion;

  @NonNull
  public final TextInputEditText correo;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextView txtOlvide;

  @NonNull
  public final TextView txtRegistro;

  /**
   * Private, because bind is the only caller and passes views it has already checked against null.
   */
  private ActivityInicioSesionBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnGoogle, @NonNull Button btnIniciarSesion,
      @NonNull TextInputEditText correo, @NonNull TextInputEditText password,
      @NonNull TextView txtOlvide, @NonNull TextView txtRegistro) {
    this.rootView = rootView;
    this.btnGoogle = btnGoogle;
    this.btnIniciarSesion = btnIniciarSesion;
    this.correo = correo;
    this.password = password;
    this.txtOlvide = txtOlvide;
    this.txtRegistro = txtRegistro;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInicioSesionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated standalone and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInicioSesionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because the branch below does the attaching. That branch needs a
    // non-null parent when attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_inicio_sesion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInicioSesionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first lookup that returns null breaks to the throw below with id still set to that
    // view's id, and later views are not searched.
    missingId: {
      id = R.id.btnGoogle;
      MaterialButton btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.btnIniciarSesion;
      Button btnIniciarSesion = ViewBindings.findChildViewById(rootView, id);
      if (btnIniciarSesion == null) {
        break missingId;
      }

      id = R.id.correo;
      TextInputEditText correo = ViewBindings.findChildViewById(rootView, id);
      if (correo == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.txtOlvide;
      TextView txtOlvide = ViewBindings.findChildViewById(rootView, id);
      if (txtOlvide == null) {
        break missingId;
      }

      id = R.id.txtRegistro;
      TextView txtRegistro = ViewBindings.findChildViewById(rootView, id);
      if (txtRegistro == null) {
        break missingId;
      }

      // Runs only after all six lookups succeeded. The cast fails with ClassCastException if the
      // root view is not a ScrollView.
      return new ActivityInicioSesionBinding((ScrollView) rootView, btnGoogle, btnIniciarSesion,
          correo, password, txtOlvide, txtRegistro);
    }
    // Example: a layout without txtOlvide gets through the lookups for btnGoogle up to password,
    // breaks with id = R.id.txtOlvide, and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
