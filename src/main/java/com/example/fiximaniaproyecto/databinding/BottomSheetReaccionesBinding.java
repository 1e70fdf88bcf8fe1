/*
 * Binds the bottom_sheet_reacciones layout, a LinearLayout root holding a RecyclerView and a
 * Material TabLayout. inflate creates the views and bind looks up both children by id, throwing if
 * either is absent, so the returned binding always carries both.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.tabs.TabLayout;

public final class BottomSheetReaccionesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerUsuarios;

  @NonNull
  public final TabLayout tabReacciones;

  private BottomSheetReaccionesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerUsuarios, @NonNull TabLayout tabReacciones) {
    this.rootView = rootView;
    this.recyclerUsuarios = recyclerUsuarios;
    this.tabReacciones = tabReacciones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetReaccionesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetReaccionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params. Attaching happens once,
    // in the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_reacciones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetReaccionesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves its id in "id".
    int id;
    // recyclerUsuarios is checked first, so if both children are missing the message names
    // recyclerUsuarios.
    missingId: {
      id = R.id.recyclerUsuarios;
      RecyclerView recyclerUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (recyclerUsuarios == null) {
        break missingId;
      }

      id = R.id.tabReacciones;
      TabLayout tabReacciones = ViewBindings.findChildViewById(rootView, id);
      if (tabReacciones == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a LinearLayout.
      return new BottomSheetReaccionesBinding((LinearLayout) rootView, recyclerUsuarios,
          tabReacciones);
    }
    // The id left over from the failed lookup becomes a resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
