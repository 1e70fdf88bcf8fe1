/*
 * Binds the item_tutorial_lista layout, a LinearLayout row with four ImageViews, a circular user
 * picture, a nested metadata LinearLayout and ten text views, so callers reach each through a
 * typed final field. Both inflate overloads create the tree from that layout and hand its root to
 * bind. bind resolves the sixteen children one by one in a fixed order, stopping at the first
 * absent id and throwing NullPointerException with that id's resource name. Only when all are
 * present does it call the private constructor; the holder is immutable while the views it points
 * to stay mutable.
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

public final class ItemTutorialListaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCompartir;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final ImageView iconGuardar;

  @NonNull
  public final ImageView imgTutorial;

  /**
   * Typed as CircleImageView from the de.hdodenhof library, so the view under R.id.imgUsuario must
   * be that class, not just any ImageView.
   */
  @NonNull
  public final CircleImageView imgUsuario;

  @NonNull
  public final LinearLayout layoutMetadata;

  @NonNull
  public final TextView txtCategoria;

  @NonNull
  public final TextView txtCompartirCount;

  @NonNull
  public final TextView txtDificultad;

  @NonNull
  public final TextView txtFechaPublicacion;

  @NonNull
  public final TextView txtGuardarCount;

  @NonNull
  public final TextView txtLikeCount;

  @NonNull
  public final TextView txtMarca;

  @NonNull
  public final TextView txtTiempo;

  @NonNull
  public final TextView txtTitulo;

  @NonNull
  public final TextView txtUsuario;

  /**
   * Parameter order mirrors the lookup order in bind; many share the type TextView, so a swapped
   * argument still compiles, and both places must change together when a view is added.
   */
  private ItemTutorialListaBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCompartir,
      @NonNull ImageView btnLike, @NonNull ImageView iconGuardar, @NonNull ImageView imgTutorial,
      @NonNull CircleImageView imgUsuario, @NonNull LinearLayout layoutMetadata,
      @NonNull TextView txtCategoria, @NonNull TextView txtCompartirCount,
      @NonNull TextView txtDificultad, @NonNull TextView txtFechaPublicacion,
      @NonNull TextView txtGuardarCount, @NonNull TextView txtLikeCount, @NonNull TextView txtMarca,
      @NonNull TextView txtTiempo, @NonNull TextView txtTitulo, @NonNull TextView txtUsuario) {
    this.rootView = rootView;
    this.btnCompartir = btnCompartir;
    this.btnLike = btnLike;
    this.iconGuardar = iconGuardar;
    this.imgTutorial = imgTutorial;
    this.imgUsuario = imgUsuario;
    this.layoutMetadata = layoutMetadata;
    this.txtCategoria = txtCategoria;
    this.txtCompartirCount = txtCompartirCount;
    this.txtDificultad = txtDificultad;
    this.txtFechaPublicacion = txtFechaPublicacion;
    this.txtGuardarCount = txtGuardarCount;
    this.txtLikeCount = txtLikeCount;
    this.txtMarca = txtMarca;
    this.txtTiempo = txtTiempo;
    this.txtTitulo = txtTitulo;
    this.txtUsuario = txtUsuario;
  }

  /**
   * Returns the row root that bind checked and cast; this is the view to attach, while the fields
   * point to its descendants.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialListaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialListaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the row, not parent; parent only provides layout params
    // here and is attached below when asked, which requires it to be non-null.
    View root = inflater.inflate(R.layout.item_tutorial_lista, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialListaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnCompartir;
      ImageView btnCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartir == null) {
        break missingId;
      }

      id = R.id.btnLike;
      ImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.iconGuardar;
      ImageView iconGuardar = ViewBindings.findChildViewById(rootView, id);
      if (iconGuardar == null) {
        break missingId;
      }

      id = R.id.imgTutorial;
      ImageView imgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorial == null) {
        break missingId;
      }

      // findChildViewById is generic, so this assignment adds a cast to CircleImageView; a plain
      // ImageView at this id throws ClassCastException instead of giving null.
      id = R.id.imgUsuario;
      CircleImageView imgUsuario = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.txtCompartirCount;
      TextView txtCompartirCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCompartirCount == null) {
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

      id = R.id.txtGuardarCount;
      TextView txtGuardarCount = ViewBindings.findChildViewById(rootView, id);
      if (txtGuardarCount == null) {
        break missingId;
      }

      id = R.id.txtLikeCount;
      TextView txtLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (txtLikeCount == null) {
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

      // Reached only when all sixteen lookups succeed; the cast still requires the root to be a
      // LinearLayout.
      return new ItemTutorialListaBinding((LinearLayout) rootView, btnCompartir, btnLike,
          iconGuardar, imgTutorial, imgUsuario, layoutMetadata, txtCategoria, txtCompartirCount,
          txtDificultad, txtFechaPublicacion, txtGuardarCount, txtLikeCount, txtMarca, txtTiempo,
          txtTitulo, txtUsuario);
    }
    // Example: a layout lacking txtLikeCount but having everything before it lets the first eleven
    // lookups succeed, leaves id at R.id.txtLikeCount, and the exception names it even if later
    // views are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
