/*
 * Wraps the item_comentario layout in an object holding typed references to its fourteen named
 * child views, so callers reach them without repeated id lookups. Either inflate overload builds
 * the view tree and passes it to bind. bind resolves each child by id and either returns a filled
 * instance or throws, naming the first id it could not find. The constructor is private and is
 * called only from bind, so any instance has passed every lookup, and its view fields are final.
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

public final class ItemComentarioBinding implements ViewBinding {
  /**
   * Outermost view of the layout, exposed through getRoot. bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMenuOpciones;

  @NonNull
  public final TextView btnResponder;

  @NonNull
  public final TextView btnVerHilo;

  @NonNull
  public final ImageView imgComentarioUsuario;

  /**
   * Unlike the root, this container is looked up as a descendant by its own id, so the layout must
   * declare R.id.layoutComentario.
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

  /**
   * Private so that instances come only from bind, after every view below has been found.
   */
  private ItemComentarioBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMenuOpciones,
      @NonNull TextView btnResponder, @NonNull TextView btnVerHilo,
      @NonNull ImageView imgComentarioUsuario, @NonNull LinearLayout layoutComentario,
      @NonNull LinearLayout layoutHiloRespuestas, @NonNull TextView txtBadgeAutor,
      @NonNull TextView txtBadgeFijado, @NonNull TextView txtComentarioFecha,
      @NonNull TextView txtComentarioNombre, @NonNull TextView txtComentarioTexto,
      @NonNull TextView txtEditado, @NonNull TextView txtLike, @NonNull TextView txtVerMas) {
    this.rootView = rootView;
    this.btnMenuOpciones = btnMenuOpciones;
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
  public static ItemComentarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComentarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comentario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComentarioBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that was not found.
    // A successful pass returns from inside the block, so the code after the block runs only on
    // failure.
    missingId: {
      id = R.id.btnMenuOpciones;
      TextView btnMenuOpciones = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuOpciones == null) {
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
      ImageView imgComentarioUsuario = ViewBindings.findChildViewById(rootView, id);
      if (imgComentarioUsuario == null) {
        break missingId;
      }

      id = R.id.layoutComentario;
      LinearLayout layoutComentario = ViewBindings.findChildViewById(rootView, id);
      if (layoutComentario == null) {
        break missingId;
      }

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

      // The root is cast rather than looked up. A root of another type throws ClassCastException
      // here even though every child was found.
      return new ItemComentarioBinding((LinearLayout) rootView, btnMenuOpciones, btnResponder,
          btnVerHilo, imgComentarioUsuario, layoutComentario, layoutHiloRespuestas, txtBadgeAutor,
          txtBadgeFijado, txtComentarioFecha, txtComentarioNombre, txtComentarioTexto, txtEditado,
          txtLike, txtVerMas);
    }
    // getResourceName turns the int id into package:type/entry form. For example, a missing
    // btnResponder gives a message ending in com.example.fiximaniaproyecto:id/btnResponder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
