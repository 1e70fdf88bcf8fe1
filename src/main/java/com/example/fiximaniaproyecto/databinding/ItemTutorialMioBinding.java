/*
 * Binds the item_tutorial_mio layout, a LinearLayout row with five images, a nested metadata
 * LinearLayout and six text views, exposing each through a final field. The inflate overloads
 * produce the tree and pass its root to bind, which checks the twelve children in declaration
 * order. Only if all twelve are found does it build the binding; otherwise the first absent id is
 * named in a NullPointerException and nothing is returned.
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

public final class ItemTutorialMioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView, like the three fields after it; any ImageView subclass under this id
   * passes the lookup's cast.
   */
  @NonNull
  public final ImageView btnEditarTutorial;

  @NonNull
  public final ImageView btnEliminarTutorial;

  @NonNull
  public final ImageView btnVerDocumento;

  @NonNull
  public final ImageView btnVerVideo;

  @NonNull
  public final ImageView imgTutorial;

  @NonNull
  public final LinearLayout layoutMetadata;

  @NonNull
  public final TextView txtCategoria;

  @NonNull
  public final TextView txtDificultad;

  @NonNull
  public final TextView txtDuracion;

  @NonNull
  public final TextView txtFechaPublicacion;

  @NonNull
  public final TextView txtMarca;

  @NonNull
  public final TextView txtTitulo;

  /**
   * Private; every argument arrives already resolved and non-null from bind, in the same order as
   * the lookups.
   */
  private ItemTutorialMioBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnEditarTutorial, @NonNull ImageView btnEliminarTutorial,
      @NonNull ImageView btnVerDocumento, @NonNull ImageView btnVerVideo,
      @NonNull ImageView imgTutorial, @NonNull LinearLayout layoutMetadata,
      @NonNull TextView txtCategoria, @NonNull TextView txtDificultad, @NonNull TextView txtDuracion,
      @NonNull TextView txtFechaPublicacion, @NonNull TextView txtMarca,
      @NonNull TextView txtTitulo) {
    this.rootView = rootView;
    this.btnEditarTutorial = btnEditarTutorial;
    this.btnEliminarTutorial = btnEliminarTutorial;
    this.btnVerDocumento = btnVerDocumento;
    this.btnVerVideo = btnVerVideo;
    this.imgTutorial = imgTutorial;
    this.layoutMetadata = layoutMetadata;
    this.txtCategoria = txtCategoria;
    this.txtDificultad = txtDificultad;
    this.txtDuracion = txtDuracion;
    this.txtFechaPublicacion = txtFechaPublicacion;
    this.txtMarca = txtMarca;
    this.txtTitulo = txtTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the row itself; callers attach this view, not any of the fields.
    return rootView;
  }

  /**
   * Shorthand with no parent: the row gets no parent layout params during inflation, and nothing
   * is attached.
   */
  @NonNull
  public static ItemTutorialMioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialMioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params; attachToRoot false keeps root as the row so bind sees
    // the expected LinearLayout, and the manual addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tutorial_mio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView may come from inflate or from an already inflated row; either way it must be a
   * LinearLayout with all twelve ids below it.
   */
  @NonNull
  public static ItemTutorialMioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnEditarTutorial;
      ImageView btnEditarTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnEditarTutorial == null) {
        break missingId;
      }

      id = R.id.btnEliminarTutorial;
      ImageView btnEliminarTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarTutorial == null) {
        break missingId;
      }

      id = R.id.btnVerDocumento;
      ImageView btnVerDocumento = ViewBindings.findChildViewById(rootView, id);
      if (btnVerDocumento == null) {
        break missingId;
      }

      id = R.id.btnVerVideo;
      ImageView btnVerVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVerVideo == null) {
        break missingId;
      }

      id = R.id.imgTutorial;
      ImageView imgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorial == null) {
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

      id = R.id.txtDuracion;
      TextView txtDuracion = ViewBindings.findChildViewById(rootView, id);
      if (txtDuracion == null) {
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

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      // All twelve lookups succeeded; the cast of rootView is the last point that can fail, with
      // ClassCastException.
      return new ItemTutorialMioBinding((LinearLayout) rootView, btnEditarTutorial,
          btnEliminarTutorial, btnVerDocumento, btnVerVideo, imgTutorial, layoutMetadata,
          txtCategoria, txtDificultad, txtDuracion, txtFechaPublicacion, txtMarca, txtTitulo);
    }
    // Example: if only btnVerVideo is absent, the first three lookups succeed, id is
    // R.id.btnVerVideo at the break, and getResourceName turns it into a package:type/name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
