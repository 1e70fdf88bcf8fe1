/*
 * Binds the dialog_input_otro layout, whose root is a TextInputLayout wrapping one
 * TextInputEditText. bind finds that child by id and throws when it is missing, so etOtro is never
 * null in a returned binding.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogInputOtroBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText etOtro;

  private DialogInputOtroBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText etOtro) {
    this.rootView = rootView;
    this.etOtro = etOtro;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputOtroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputOtroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching with a null parent would throw in
    // addView.
    View root = inflater.inflate(R.layout.dialog_input_otro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputOtroBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, its id is reported.
    int id;
    missingId: {
      id = R.id.etOtro;
      TextInputEditText etOtro = ViewBindings.findChildViewById(rootView, id);
      if (etOtro == null) {
        break missingId;
      }

      // The root itself is cast to TextInputLayout, so the layout's top element must be that type.
      // The text field is a separate child found inside it.
      return new DialogInputOtroBinding((TextInputLayout) rootView, etOtro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
