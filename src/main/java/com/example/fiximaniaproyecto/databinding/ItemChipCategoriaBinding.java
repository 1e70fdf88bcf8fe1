/*
 * Wraps the item_chip_categoria layout, whose root is a single Chip with no looked-up children, so
 * bind only checks and casts the root.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.chip.Chip;

public final class ItemChipCategoriaBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ItemChipCategoriaBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipCategoriaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipCategoriaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent only supplies layout params; true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.item_chip_categoria, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipCategoriaBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only null guard; the message is
    // just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a Chip fails here with ClassCastException.
    return new ItemChipCategoriaBinding((Chip) rootView);
  }
}
