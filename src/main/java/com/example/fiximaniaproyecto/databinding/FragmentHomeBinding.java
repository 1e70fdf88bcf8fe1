/*
 * Binds the fragment_home layout: a LinearLayout root with three Chips, a ChipGroup and a
 * RecyclerView. inflate builds the tree and bind resolves all five children before the private
 * constructor runs, so every field is non-null once an instance exists.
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
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipCategoria;

  @NonNull
  public final ChipGroup chipGroupFilters;

  @NonNull
  public final Chip chipModelo;

  @NonNull
  public final Chip chipTiempo;

  @NonNull
  public final RecyclerView recyclerVideos;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores the references as given.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull Chip chipCategoria,
      @NonNull ChipGroup chipGroupFilters, @NonNull Chip chipModelo, @NonNull Chip chipTiempo,
      @NonNull RecyclerView recyclerVideos) {
    this.rootView = rootView;
    this.chipCategoria = chipCategoria;
    this.chipGroupFilters = chipGroupFilters;
    this.chipModelo = chipModelo;
    this.chipTiempo = chipTiempo;
    this.recyclerVideos = recyclerVideos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container-based layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. With attachToParent false the caller
    // must attach the root itself, while true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves its id in "id".
    int id;
    missingId: {
      id = R.id.chipCategoria;
      Chip chipCategoria = ViewBindings.findChildViewById(rootView, id);
      if (chipCategoria == null) {
        break missingId;
      }

      // The chips and the ChipGroup are found independently under the root; nothing here checks
      // that the chips sit inside the group.
      id = R.id.chipGroupFilters;
      ChipGroup chipGroupFilters = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilters == null) {
        break missingId;
      }

      id = R.id.chipModelo;
      Chip chipModelo = ViewBindings.findChildViewById(rootView, id);
      if (chipModelo == null) {
        break missingId;
      }

      id = R.id.chipTiempo;
      Chip chipTiempo = ViewBindings.findChildViewById(rootView, id);
      if (chipTiempo == null) {
        break missingId;
      }

      id = R.id.recyclerVideos;
      RecyclerView recyclerVideos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerVideos == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentHomeBinding((LinearLayout) rootView, chipCategoria, chipGroupFilters,
          chipModelo, chipTiempo, recyclerVideos);
    }
    // id holds the first missing child's id; if chipCategoria and recyclerVideos are both absent,
    // chipCategoria is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
