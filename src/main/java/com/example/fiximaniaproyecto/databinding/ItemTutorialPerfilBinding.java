/*
 * Gives typed access to the card layout's image and five text views so callers don't look them up
 * by id. Both inflate overloads create the view from R.layout.item_tutorial_perfil and hand it to
 * bind, which resolves each child by id. bind either returns a binding holding every view or
 * throws a NullPointerException naming the id it could not find.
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

public final class ItemTutorialPerfilBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgTutorialItem;

  @NonNull
  public final TextView txtDislikesItem;

  @NonNull
  public final TextView txtLikesItem;

  @NonNull
  public final TextView txtProblemaItem;

  @NonNull
  public final TextView txtRatingItem;

  @NonNull
  public final TextView txtTituloItem;

  private ItemTutorialPerfilBinding(@NonNull CardView rootView, @NonNull ImageView imgTutorialItem,
      @NonNull TextView txtDislikesItem, @NonNull TextView txtLikesItem,
      @NonNull TextView txtProblemaItem, @NonNull TextView txtRatingItem,
      @NonNull TextView txtTituloItem) {
    this.rootView = rootView;
    this.imgTutorialItem = imgTutorialItem;
    this.txtDislikesItem = txtDislikesItem;
    this.txtLikesItem = txtLikesItem;
    this.txtProblemaItem = txtProblemaItem;
    this.txtRatingItem = txtRatingItem;
    this.txtTituloItem = txtTituloItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the returned view is the layout root rather than
    // the parent, while the parent still supplies layout params; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.item_tutorial_perfil, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialPerfilBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block: the first lookup that returns null breaks out with id still holding that
    // view's id. Checks run in field order, so only the first missing view is reported.
    missingId: {
      id = R.id.imgTutorialItem;
      ImageView imgTutorialItem = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorialItem == null) {
        break missingId;
      }

      id = R.id.txtDislikesItem;
      TextView txtDislikesItem = ViewBindings.findChildViewById(rootView, id);
      if (txtDislikesItem == null) {
        break missingId;
      }

      id = R.id.txtLikesItem;
      TextView txtLikesItem = ViewBindings.findChildViewById(rootView, id);
      if (txtLikesItem == null) {
        break missingId;
      }

      id = R.id.txtProblemaItem;
      TextView txtProblemaItem = ViewBindings.findChildViewById(rootView, id);
      if (txtProblemaItem == null) {
        break missingId;
      }

      id = R.id.txtRatingItem;
      TextView txtRatingItem = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingItem == null) {
        break missingId;
      }

      id = R.id.txtTituloItem;
      TextView txtTituloItem = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloItem == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView; any other root type throws
      // ClassCastException here.
      return new ItemTutorialPerfilBinding((CardView) rootView, imgTutorialItem, txtDislikesItem,
          txtLikesItem, txtProblemaItem, txtRatingItem, txtTituloItem);
    }
    // Converts the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
