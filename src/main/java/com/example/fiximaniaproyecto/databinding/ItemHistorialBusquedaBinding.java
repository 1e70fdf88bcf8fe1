/*
 * Binds item_historial_busqueda, whose whole layout is a single TextView. It exposes that view
 * both as the root and as txtItem.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.fiximaniaproyecto.R;

public final class ItemHistorialBusquedaBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView. bind takes it from the root rather than by an id lookup.
   */
  @NonNull
  public final TextView txtItem;

  private ItemHistorialBusquedaBinding(@NonNull TextView rootView, @NonNull TextView txtItem) {
    this.rootView = rootView;
    this.txtItem = txtItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistorialBusquedaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistorialBusquedaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_historial_busqueda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistorialBusquedaBinding bind(@NonNull View rootView) {
    // Explicit check needed because there is no id lookup. Without it, a null rootView would pass
    // the cast and be stored unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView. No resource name is reported in
    // that case.
    TextView txtItem = (TextView) rootView;

    return new ItemHistorialBusquedaBinding((TextView) rootView, txtItem);
  }
}
