/*
 * Binds the item_tutorial layout, a CardView root holding one image and five text views, into
 * final fields. inflate builds the view tree and passes its root to bind, and bind looks up each
 * required child in declaration order, constructing the binding only after all six are found. A
 * missing child ends construction with a NullPointerException that names the resource, so no
 * partly filled binding can exist.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

public final class ItemTutorialBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgTutorial;

  @NonNull
  public final TextView txtCategoria;

  @NonNull
  public final TextView txtDescripcion;

  @NonNull
  public final TextView txtMarca;

  @NonNull
  public final TextView txtProblema;

  @NonNull
  public final TextView txtTitulo;

  private ItemTutorialBinding(@NonNull CardView rootView, @NonNull ImageView imgTutorial,
      @NonNull TextView txtCategoria, @NonNull TextView txtDescripcion, @NonNull TextView txtMarca,
      @NonNull TextView txtProblema, @NonNull TextView txtTitulo) {
    this.rootView = rootView;
    this.imgTutorial = imgTutorial;
    this.txtCategoria = txtCategoria;
    this.txtDescripcion = txtDescripcion;
    this.txtMarca = txtMarca;
    this.txtProblema = txtProblema;
    this.txtTitulo = txtTitulo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the card take that parent's layout params while
    // the returned view stays the card itself; attaching then happens below only when asked.
    View root = inflater.inflate(R.layout.item_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a CardView root; the final cast throws ClassCastException for any other root class.
   */
  @NonNull
  public static ItemTutorialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.imgTutorial;
      ImageView imgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorial == null) {
        break missingId;
      }

      id = R.id.txtCategoria;
      TextView txtCategoria = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoria == null) {
        break missingId;
      }

      id = R.id.txtDescripcion;
      TextView txtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtDescripcion == null) {
        break missingId;
      }

      id = R.id.txtMarca;
      TextView txtMarca = ViewBindings.findChildViewById(rootView, id);
      if (txtMarca == null) {
        break missingId;
      }

      id = R.id.txtProblema;
      TextView txtProblema = ViewBindings.findChildViewById(rootView, id);
      if (txtProblema == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      return new ItemTutorialBinding((CardView) rootView, imgTutorial, txtCategoria, txtDescripcion,
          txtMarca, txtProblema, txtTitulo);
    }
    // Reached only via break; if txtMarca and txtTitulo are both absent, the txtMarca check runs
    // first, so id is R.id.txtMarca and getResourceName gives its package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
