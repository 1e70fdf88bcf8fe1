/*
 * Wraps a layout with a LinearLayout root and exposes two image buttons, a text input, a container
 * and a RecyclerView. The inflate overloads build the tree from
 * R.layout.activity_bottomsheet_busqueda and pass it to bind. bind looks up the five children by
 * ID and either builds the instance or throws, naming the first absent view. Nothing is shared
 * between instances, and each field is fixed at construction.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

public final class ActivityBottomsheetBusquedaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMicrofono;

  @NonNull
  public final ImageButton btnRegresar;

  @NonNull
  public final EditText inputBuscar;

  @NonNull
  public final LinearLayout layoutEstadoVacio;

  @NonNull
  public final RecyclerView recyclerHistorial;

  private ActivityBottomsheetBusquedaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnMicrofono, @NonNull ImageButton btnRegresar,
      @NonNull EditText inputBuscar, @NonNull LinearLayout layoutEstadoVacio,
      @NonNull RecyclerView recyclerHistorial) {
    this.rootView = rootView;
    this.btnMicrofono = btnMicrofono;
    this.btnRegresar = btnRegresar;
    this.inputBuscar = inputBuscar;
    this.layoutEstadoVacio = layoutEstadoVacio;
    this.recyclerHistorial = recyclerHistorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomsheetBusquedaBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout parameters and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomsheetBusquedaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. The optional addView below does it instead,
    // which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bottomsheet_busqueda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomsheetBusquedaBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      id = R.id.btnMicrofono;
      // Each id assignment comes before its lookup so the failing ID survives the break. Lookup
      // order is btnMicrofono to recyclerHistorial, and it decides which ID is reported when more
      // than one is missing.
      ImageButton btnMicrofono = ViewBindings.findChildViewById(rootView, id);
      if (btnMicrofono == null) {
        break missingId;
      }

      id = R.id.btnRegresar;
      ImageButton btnRegresar = ViewBindings.findChildViewById(rootView, id);
      if (btnRegresar == null) {
        break missingId;
      }

      id = R.id.inputBuscar;
      EditText inputBuscar = ViewBindings.findChildViewById(rootView, id);
      if (inputBuscar == null) {
        break missingId;
      }

      id = R.id.layoutEstadoVacio;
      LinearLayout layoutEstadoVacio = ViewBindings.findChildViewById(rootView, id);
      if (layoutEstadoVacio == null) {
        break missingId;
      }

      id = R.id.recyclerHistorial;
      RecyclerView recyclerHistorial = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistorial == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root element is a LinearLayout; otherwise a
      // ClassCastException is thrown here rather than the missing-view error.
      return new ActivityBottomsheetBusquedaBinding((LinearLayout) rootView, btnMicrofono,
          btnRegresar, inputBuscar, layoutEstadoVacio, recyclerHistorial);
    }
    // Converts the numeric ID to its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
