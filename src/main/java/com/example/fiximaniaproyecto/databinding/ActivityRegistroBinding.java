/*
 * Binds the registration screen layout to typed view references so callers use fields rather than
 * looking views up by hand. An instance comes either from inflating the layout, which ends in
 * bind, or from calling bind on an existing view tree. bind resolves each required child by id in
 * a fixed order and constructs the object only when all of them are present. A missing view means
 * no instance and a NullPointerException that names the missing resource.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityRegistroBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the given view to FrameLayout when it
   * builds the instance.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnShowConfirm;

  @NonNull
  public final ImageView btnShowPass;

  @NonNull
  public final Button button4;

  @NonNull
  public final EditText etConfirmar;

  /**
   * Holds the view found under R.id.etContraseña; the field name differs from that id name, so
   * search for the id when tracing it in the layout.
   */
  @NonNull
  public final EditText etContraseA;

  @NonNull
  public final EditText etCorreo;

  @NonNull
  public final EditText etNombre;

  @NonNull
  public final EditText etUsuario;

  @NonNull
  public final CircleImageView imgSeleccionarFoto;

  @NonNull
  public final View overlayFoto;

  @NonNull
  public final ProgressBar progressFoto;

  @NonNull
  public final TextView txtSeleccionarFoto;

  /**
   * Private, so instances come only from bind, and only after all twelve child views have been
   * found.
   */
  private ActivityRegistroBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnShowConfirm, @NonNull ImageView btnShowPass, @NonNull Button button4,
      @NonNull EditText etConfirmar, @NonNull EditText etContraseA, @NonNull EditText etCorreo,
      @NonNull EditText etNombre, @NonNull EditText etUsuario,
      @NonNull CircleImageView imgSeleccionarFoto, @NonNull View overlayFoto,
      @NonNull ProgressBar progressFoto, @NonNull TextView txtSeleccionarFoto) {
    this.rootView = rootView;
    this.btnShowConfirm = btnShowConfirm;
    this.btnShowPass = btnShowPass;
    this.button4 = button4;
    this.etConfirmar = etConfirmar;
    this.etContraseA = etContraseA;
    this.etCorreo = etCorreo;
    this.etNombre = etNombre;
    this.etUsuario = etUsuario;
    this.imgSeleccionarFoto = imgSeleccionarFoto;
    this.overlayFoto = overlayFoto;
    this.progressFoto = progressFoto;
    this.txtSeleccionarFoto = txtSeleccionarFoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistroBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand when requested; attachToParent true
    // needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_registro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistroBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved, so after a break it identifies the missing view for
    // the error message.
    int id;
    // A break from any failed lookup skips the return and reaches the throw below; only the first
    // missing view, in the order listed, is reported.
    missingId: {
      id = R.id.btnShowConfirm;
      ImageView btnShowConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnShowConfirm == null) {
        break missingId;
      }

      id = R.id.btnShowPass;
      ImageView btnShowPass = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPass == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.etConfirmar;
      EditText etConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmar == null) {
        break missingId;
      }

      // The lookup id is R.id.etContraseña, while the result is stored under the name etContraseA.
      id = R.id.etContraseña;
      EditText etContraseA = ViewBindings.findChildViewById(rootView, id);
      if (etContraseA == null) {
        break missingId;
      }

      id = R.id.etCorreo;
      EditText etCorreo = ViewBindings.findChildViewById(rootView, id);
      if (etCorreo == null) {
        break missingId;
      }

      id = R.id.etNombre;
      EditText etNombre = ViewBindings.findChildViewById(rootView, id);
      if (etNombre == null) {
        break missingId;
      }

      id = R.id.etUsuario;
      EditText etUsuario = ViewBindings.findChildViewById(rootView, id);
      if (etUsuario == null) {
        break missingId;
      }

      id = R.id.imgSeleccionarFoto;
      CircleImageView imgSeleccionarFoto = ViewBindings.findChildViewById(rootView, id);
      if (imgSeleccionarFoto == null) {
        break missingId;
      }

      id = R.id.overlayFoto;
      View overlayFoto = ViewBindings.findChildViewById(rootView, id);
      if (overlayFoto == null) {
        break missingId;
      }

      id = R.id.progressFoto;
      ProgressBar progressFoto = ViewBindings.findChildViewById(rootView, id);
      if (progressFoto == null) {
        break missingId;
      }

      id = R.id.txtSeleccionarFoto;
      TextView txtSeleccionarFoto = ViewBindings.findChildViewById(rootView, id);
      if (txtSeleccionarFoto == null) {
        break missingId;
      }

      // Unlike the other binding classes, this one casts the root only here, so a root that is not
      // a FrameLayout fails with ClassCastException only after all twelve lookups succeed.
      return new ActivityRegistroBinding((FrameLayout) rootView, btnShowConfirm, btnShowPass,
          button4, etConfirmar, etContraseA, etCorreo, etNombre, etUsuario, imgSeleccionarFoto,
          overlayFoto, progressFoto, txtSeleccionarFoto);
    }
    // getResourceName gives the full "package:type/entry" form of the id that failed, used in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
