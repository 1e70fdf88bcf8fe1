/*
 * Binds item_notificacion, whose ConstraintLayout root holds four views found by id. bind checks
 * btnMore, imgUsuarioOrigen, indicatorUnread and txtMensaje in that order and throws with the
 * resource name of the first absent one. rootNotificationItem is not looked up: it is the root
 * itself, so it and getRoot return the same view.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemNotificacionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final CircleImageView imgUsuarioOrigen;

  /**
   * Typed as plain View, so any widget class under this id satisfies bind.
   */
  @NonNull
  public final View indicatorUnread;

  /**
   * Same reference as rootView, assigned in bind directly from the root.
   */
  @NonNull
  public final ConstraintLayout rootNotificationItem;

  @NonNull
  public final TextView txtMensaje;

  private ItemNotificacionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnMore,
      @NonNull CircleImageView imgUsuarioOrigen, @NonNull View indicatorUnread,
      @NonNull ConstraintLayout rootNotificationItem, @NonNull TextView txtMensaje) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.imgUsuarioOrigen = imgUsuarioOrigen;
    this.indicatorUnread = indicatorUnread;
    this.rootNotificationItem = rootNotificationItem;
    this.txtMensaje = txtMensaje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notificacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificacionBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id just tried. A break leaves it pointing at the missing view for the message
    // after the block.
    missingId: {
      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.imgUsuarioOrigen;
      CircleImageView imgUsuarioOrigen = ViewBindings.findChildViewById(rootView, id);
      if (imgUsuarioOrigen == null) {
        break missingId;
      }

      id = R.id.indicatorUnread;
      View indicatorUnread = ViewBindings.findChildViewById(rootView, id);
      if (indicatorUnread == null) {
        break missingId;
      }

      // Cast without a null check or a change to id. If the root is not a ConstraintLayout, this
      // throws ClassCastException instead of the missing-id error.
      ConstraintLayout rootNotificationItem = (ConstraintLayout) rootView;

      id = R.id.txtMensaje;
      TextView txtMensaje = ViewBindings.findChildViewById(rootView, id);
      if (txtMensaje == null) {
        break missingId;
      }

      return new ItemNotificacionBinding((ConstraintLayout) rootView, btnMore, imgUsuarioOrigen,
          indicatorUnread, rootNotificationItem, txtMensaje);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
