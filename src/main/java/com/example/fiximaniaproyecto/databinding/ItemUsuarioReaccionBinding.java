/*
 * Gives typed access to a row layout holding a profile button, a circular user image and a name
 * text. inflate creates the row from R.layout.item_usuario_reaccion and passes it to bind. bind
 * finds the three children by id and returns the binding, or throws naming the first id it cannot
 * find.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemUsuarioReaccionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnVerPerfil;

  @NonNull
  public final CircleImageView imgFotoUsuario;

  @NonNull
  public final TextView txtNombreUsuario;

  private ItemUsuarioReaccionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnVerPerfil, @NonNull CircleImageView imgFotoUsuario,
      @NonNull TextView txtNombreUsuario) {
    this.rootView = rootView;
    this.btnVerPerfil = btnVerPerfil;
    this.imgFotoUsuario = imgFotoUsuario;
    this.txtNombreUsuario = txtNombreUsuario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUsuarioReaccionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUsuarioReaccionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the row root is returned; a non-null parent still supplies its
    // layout params.
    View root = inflater.inflate(R.layout.item_usuario_reaccion, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUsuarioReaccionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out of this block, leaving id set to the failed lookup for the error
    // message.
    missingId: {
      id = R.id.btnVerPerfil;
      MaterialButton btnVerPerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnVerPerfil == null) {
        break missingId;
      }

      id = R.id.imgFotoUsuario;
      CircleImageView imgFotoUsuario = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoUsuario == null) {
        break missingId;
      }

      id = R.id.txtNombreUsuario;
      TextView txtNombreUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreUsuario == null) {
        break missingId;
      }

      // Assumes the inflated root is a LinearLayout; a different root type causes a
      // ClassCastException.
      return new ItemUsuarioReaccionBinding((LinearLayout) rootView, btnVerPerfil, imgFotoUsuario,
          txtNombreUsuario);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
