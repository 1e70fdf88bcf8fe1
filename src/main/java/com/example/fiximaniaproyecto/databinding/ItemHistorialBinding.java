/*
 * Binds the item_historial layout to four typed views under a LinearLayout root: two ImageViews, a
 * Material ShapeableImageView and a TextView. inflate only builds the tree and defers to bind.
 * bind finds the views by id in declaration order and throws on the first absent one, naming its
 * resource; otherwise it returns an instance through the private constructor.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemHistorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAutocompletar;

  @NonNull
  public final ImageView imgIconoIzquierda;

  /**
   * Declared as ShapeableImageView, so the layout must use that class for this id. Otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView imgMiniatura;

  @NonNull
  public final TextView txtBusqueda;

  private ItemHistorialBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnAutocompletar, @NonNull ImageView imgIconoIzquierda,
      @NonNull ShapeableImageView imgMiniatura, @NonNull TextView txtBusqueda) {
    this.rootView = rootView;
    this.btnAutocompletar = btnAutocompletar;
    this.imgIconoIzquierda = imgIconoIzquierda;
    this.imgMiniatura = imgMiniatura;
    this.txtBusqueda = txtBusqueda;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_historial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistorialBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the missing view and feeds the
    // message below. Success returns from inside the block.
    missingId: {
      id = R.id.btnAutocompletar;
      ImageView btnAutocompletar = ViewBindings.findChildViewById(rootView, id);
      if (btnAutocompletar == null) {
        break missingId;
      }

      id = R.id.imgIconoIzquierda;
      ImageView imgIconoIzquierda = ViewBindings.findChildViewById(rootView, id);
      if (imgIconoIzquierda == null) {
        break missingId;
      }

      id = R.id.imgMiniatura;
      ShapeableImageView imgMiniatura = ViewBindings.findChildViewById(rootView, id);
      if (imgMiniatura == null) {
        break missingId;
      }

      id = R.id.txtBusqueda;
      TextView txtBusqueda = ViewBindings.findChildViewById(rootView, id);
      if (txtBusqueda == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a LinearLayout.
      return new ItemHistorialBinding((LinearLayout) rootView, btnAutocompletar, imgIconoIzquierda,
          imgMiniatura, txtBusqueda);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
