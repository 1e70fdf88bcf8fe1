/*
 * Binds the item_comentario_reel layout to fifteen typed view fields. inflate builds the tree and
 * hands it to bind, which resolves fourteen children by id in a fixed order. On the first failure
 * it throws with that id's resource name. The fifteenth field, layoutComentario, is the root view
 * itself rather than a child, so it and rootView point at the same LinearLayout. Instances come
 * only from bind through the private constructor, which stores each argument as given.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemComentarioReelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnEditarComentario;

  @NonNull
  public final ImageView btnEliminarComentario;

  @NonNull
  public final TextView btnResponder;

  @NonNull
  public final TextView btnVerHilo;

  /**
   * Typed as the third-party CircleImageView, so the layout must use that class under this id.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView imgComentarioUsuario;

  /**
   * Holds the same object as rootView. bind assigns it from the root without an id lookup.
   */
  @NonNull
  public final LinearLayout layoutComentario;

  @NonNull
  public final LinearLayout layoutHiloRespuestas;

  @NonNull
  public final TextView txtBadgeAutor;

  @NonNull
  public final TextView txtBadgeFijado;

  @NonNull
  public final TextView txtComentarioFecha;

  @NonNull
  public final TextView txtComentarioNombre;

  @NonNull
  public final TextView txtComentarioTexto;

  @NonNull
  public final TextView txtEditado;

  @NonNull
  public final TextView txtLike;

  @NonNull
  public final TextView txtVerMas;

  private ItemComentarioReelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnEditarComentario, @NonNull ImageView btnEliminarComentario,
      @NonNull TextView btnResponder, @NonNull TextView btnVerHilo,
      @NonNull CircleImageView imgComentarioUsuario, @NonNull LinearLayout layoutComentario,
      @NonNull LinearLayout layoutHiloRespuestas, @NonNull TextView txtBadgeAutor,
      @NonNull TextView txtBadgeFijado, @NonNull TextView txtComentarioFecha,
      @NonNull TextView txtComentarioNombre, @NonNull TextView txtComentarioTexto,
      @NonNull TextView txtEditado, @NonNull TextView txtLike, @NonNull TextView txtVerMas) {
    this.rootView = rootView;
    this.btnEditarComentario = btnEditarComentario;
    this.btnEliminarComentario = btnEliminarComentario;
    this.btnResponder = btnResponder;
    this.btnVerHilo = btnVerHilo;
    this.imgComentarioUsuario = imgComentarioUsuario;
    this.layoutComentario = layoutComentario;
    this.layoutHiloRespuestas = layoutHiloRespuestas;
    this.txtBadgeAutor = txtBadgeAutor;
    this.txtBadgeFijado = txtBadgeFijado;
    this.txtComentarioFecha = txtComentarioFecha;
    this.txtComentarioNombre = txtComentarioNombre;
    this.txtComentarioTexto = txtComentarioTexto;
    this.txtEditado = txtEditado;
    this.txtLike = txtLike;
    this.txtVerMas = txtVerMas;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemComentarioReelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's size attributes produce no parent LayoutParams. The caller
    // attaches the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComentarioReelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comentario_reel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComentarioReelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnEditarComentario;
      ImageView btnEditarComentario = ViewBindings.findChildViewById(rootView, id);
      if (btnEditarComentario == null) {
        break missingId;
      }

      id = R.id.btnEliminarComentario;
      ImageView btnEliminarComentario = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarComentario == null) {
        break missingId;
      }

      id = R.id.btnResponder;
      TextView btnResponder = ViewBindings.findChildViewById(rootView, id);
      if (btnResponder == null) {
        break missingId;
      }

      id = R.id.btnVerHilo;
      TextView btnVerHilo = ViewBindings.findChildViewById(rootView, id);
      if (btnVerHilo == null) {
        break missingId;
      }

      id = R.id.imgComentarioUsuario;
      CircleImageView imgComentarioUsuario = ViewBindings.findChildViewById(rootView, id);
      if (imgComentarioUsuario == null) {
        break missingId;
      }

      // No lookup or null check here: the root doubles as layoutComentario. The cast throws
      // ClassCastException if the root is not a LinearLayout, rather than the missing-id error.
      LinearLayout layoutComentario = (LinearLayout) rootView;

      id = R.id.layoutHiloRespuestas;
      LinearLayout layoutHiloRespuestas = ViewBindings.findChildViewById(rootView, id);
      if (layoutHiloRespuestas == null) {
        break missingId;
      }

      id = R.id.txtBadgeAutor;
      TextView txtBadgeAutor = ViewBindings.findChildViewById(rootView, id);
      if (txtBadgeAutor == null) {
        break missingId;
      }

      id = R.id.txtBadgeFijado;
      TextView txtBadgeFijado = ViewBindings.findChildViewById(rootView, id);
      if (txtBadgeFijado == null) {
        break missingId;
      }

      id = R.id.txtComentarioFecha;
      TextView txtComentarioFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtComentarioFecha == null) {
        break missingId;
      }

      id = R.id.txtComentarioNombre;
      TextView txtComentarioNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtComentarioNombre == null) {
        break missingId;
      }

      id = R.id.txtComentarioTexto;
      TextView txtComentarioTexto = ViewBindings.findChildViewById(rootView, id);
      if (txtComentarioTexto == null) {
        break missingId;
      }

      id = R.id.txtEditado;
      TextView txtEditado = ViewBindings.findChildViewById(rootView, id);
      if (txtEditado == null) {
        break missingId;
      }

      id = R.id.txtLike;
      TextView txtLike = ViewBindings.findChildViewById(rootView, id);
      if (txtLike == null) {
        break missingId;
      }

      id = R.id.txtVerMas;
      TextView txtVerMas = ViewBindings.findChildViewById(rootView, id);
      if (txtVerMas == null) {
        break missingId;
      }

      // rootView and layoutComentario are passed in as the same reference.
      return new ItemComentarioReelBinding((LinearLayout) rootView, btnEditarComentario,
          btnEliminarComentario, btnResponder, btnVerHilo, imgComentarioUsuario, layoutComentario,
          layoutHiloRespuestas, txtBadgeAutor, txtBadgeFijado, txtComentarioFecha,
          txtComentarioNombre, txtComentarioTexto, txtEditado, txtLike, txtVerMas);
    }
    // Reached only through a break. For example, if btnEliminarComentario is absent, the lookups
    // stop right after btnEditarComentario and the message ends in
    // com.example.fiximaniaproyecto:id/btnEliminarComentario.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
