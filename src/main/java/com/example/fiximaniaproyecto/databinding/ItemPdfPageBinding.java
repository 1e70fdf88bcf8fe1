/*
 * Binds item_pdf_page, whose whole layout is one ZoomImageView. That single view is exposed both
 * as the root and as zoomImageView.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.fiximaniaproyecto.R;
import com.example.fiximaniaproyecto.ui.tutorial.ZoomImageView;

public final class ItemPdfPageBinding implements ViewBinding {
  @NonNull
  private final ZoomImageView rootView;

  /**
   * Same object as rootView; no child lookup happens.
   */
  @NonNull
  public final ZoomImageView zoomImageView;

  private ItemPdfPageBinding(@NonNull ZoomImageView rootView, @NonNull ZoomImageView zoomImageView) {
    this.rootView = rootView;
    this.zoomImageView = zoomImageView;
  }

  @Override
  @NonNull
  public ZoomImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdfPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pdf_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPdfPageBinding bind(@NonNull View rootView) {
    // bind does no id lookups, so this is where a null root is rejected, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a ZoomImageView.
    ZoomImageView zoomImageView = (ZoomImageView) rootView;

    return new ItemPdfPageBinding((ZoomImageView) rootView, zoomImageView);
  }
}
