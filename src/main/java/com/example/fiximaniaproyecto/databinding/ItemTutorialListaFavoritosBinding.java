/*
 * Binds the item_tutorial_lista_favoritos layout, a LinearLayout row with two images, a nested
 * metadata LinearLayout and seven text views. inflate creates the view tree and always routes it
 * through bind, which resolves the ten children in a fixed order and builds the binding only when
 * every one is present. The first absent id stops the checks and is reported by resource name in a
 * NullPointerException.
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

public final class ItemTutorialListaFavoritosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgTutorial;

  /**
   * Declared as a plain ImageView, so any ImageView subclass under R.id.imgUsuario passes the
   * lookup.
   */
  @NonNull
  public final ImageView imgUsuario;

  @NonNull
  public final LinearLayout layoutMetadata;

  @NonNull
  public final TextView txtCategoria;

  @NonNull
  public final TextView txtDificultad;

  @NonNull
  public final TextView txtFechaPublicacion;

  @NonNull
  public final TextView txtMarca;

  @NonNull
  public final TextView txtTiempo;

  @NonNull
  public final TextView txtTitulo;

  @NonNull
  public final TextView txtUsuario;

  /**
   * Reachable only from bind, after each of the ten references has been checked non-null.
   */
  private ItemTutorialListaFavoritosBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgTutorial, @NonNull ImageView imgUsuario,
      @NonNull LinearLayout layoutMetadata, @NonNull TextView txtCategoria,
      @NonNull TextView txtDificultad, @NonNull TextView txtFechaPublicacion,
      @NonNull TextView txtMarca, @NonNull TextView txtTiempo, @NonNull TextView txtTitulo,
      @NonNull TextView txtUsuario) {
    this.rootView = rootView;
    this.imgTutorial = imgTutorial;
    this.imgUsuario = imgUsuario;
    this.layoutMetadata = layoutMetadata;
    this.txtCategoria = txtCategoria;
    this.txtDificultad = txtDificultad;
    this.txtFechaPublicacion = txtFechaPublicacion;
    this.txtMarca = txtMarca;
    this.txtTiempo = txtTiempo;
    this.txtTitulo = txtTitulo;
    this.txtUsuario = txtUsuario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialListaFavoritosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialListaFavoritosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params during inflation; root remains the row, and
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_tutorial_lista_favoritos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, since the final cast otherwise throws ClassCastException, and
   * must contain all ten ids.
   */
  @NonNull
  public static ItemTutorialListaFavoritosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.imgTutorial;
      ImageView imgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorial == null) {
        break missingId;
      }

      id = R.id.imgUsuario;
      ImageView imgUsuario = ViewBindings.findChildViewById(rootView, id);
      if (imgUsuario == null) {
        break missingId;
      }

      id = R.id.layoutMetadata;
      LinearLayout layoutMetadata = ViewBindings.findChildViewById(rootView, id);
      if (layoutMetadata == null) {
        break missingId;
      }

      id = R.id.txtCategoria;
      TextView txtCategoria = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoria == null) {
        break missingId;
      }

      id = R.id.txtDificultad;
      TextView txtDificultad = ViewBindings.findChildViewById(rootView, id);
      if (txtDificultad == null) {
        break missingId;
      }

      id = R.id.txtFechaPublicacion;
      TextView txtFechaPublicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaPublicacion == null) {
        break missingId;
      }

      id = R.id.txtMarca;
      TextView txtMarca = ViewBindings.findChildViewById(rootView, id);
      if (txtMarca == null) {
        break missingId;
      }

      id = R.id.txtTiempo;
      TextView txtTiempo = ViewBindings.findChildViewById(rootView, id);
      if (txtTiempo == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      id = R.id.txtUsuario;
      TextView txtUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuario == null) {
        break missingId;
      }

      return new ItemTutorialListaFavoritosBinding((LinearLayout) rootView, imgTutorial, imgUsuario,
          layoutMetadata, txtCategoria, txtDificultad, txtFechaPublicacion, txtMarca, txtTiempo,
          txtTitulo, txtUsuario);
    }
    // Only the first absent view is named: with layoutMetadata and txtTiempo both absent, the
    // checks stop at layoutMetadata, third in order, after imgTutorial and imgUsuario were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
