/*
 * Wraps a small layout, a ConstraintLayout root holding a ProgressBar and a TextView. The inflate
 * overloads build the tree and pass it to bind. bind treats the root itself as one of the exposed
 * views and looks up the other two by ID. A missing child ends in an exception naming it.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

public final class ActivityCargandoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView and as the value getRoot returns, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textCargando;

  private ActivityCargandoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout main,
      @NonNull ProgressBar progressBar, @NonNull TextView textCargando) {
    this.rootView = rootView;
    this.main = main;
    this.progressBar = progressBar;
    this.textCargando = textCargando;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCargandoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCargandoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_cargando, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCargandoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // main needs no lookup and can never be reported missing. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before any child is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // id is set before each lookup so the block exit leaves the failing ID in place.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textCargando;
      TextView textCargando = ViewBindings.findChildViewById(rootView, id);
      if (textCargando == null) {
        break missingId;
      }

      // rootView is cast a second time to fill the root field, so main and getRoot() refer to one
      // view.
      return new ActivityCargandoBinding((ConstraintLayout) rootView, main, progressBar,
          textCargando);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
