/*
 * Binds the reel screen layout to typed view references so callers reach its views through fields
 * instead of calling findViewById. Callers either inflate the layout with one of the inflate
 * methods, which then call bind, or hand an existing view tree to bind directly. bind looks up
 * every required child by resource id in a fixed order and builds the object only after all are
 * found, so each public field is non-null once an instance exists. If any child is missing, no
 * instance is created and bind throws with that view's resource name.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;

public final class ActivityReelMioBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; reelRoot holds the same FrameLayout
   * object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnActualizarReel;

  @NonNull
  public final ImageView btnCerrarReel;

  @NonNull
  public final ImageView btnEliminarVideo;

  @NonNull
  public final LinearLayout buttonsRight;

  @NonNull
  public final View gestureOverlay;

  @NonNull
  public final ImageView iconAudio;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final LinearLayout progressContainer;

  /**
   * Set from the root view itself rather than found by a child lookup, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final FrameLayout reelRoot;

  @NonNull
  public final TextView txtCurrentTime;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtForward;

  @NonNull
  public final TextView txtRewind;

  /**
   * Private, so bind is the only path to an instance, and bind calls it only after every lookup
   * has returned a view.
   */
  private ActivityReelMioBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnActualizarReel, @NonNull ImageView btnCerrarReel,
      @NonNull ImageView btnEliminarVideo, @NonNull LinearLayout buttonsRight,
      @NonNull View gestureOverlay, @NonNull ImageView iconAudio,
      @NonNull ProgressBar loadingIndicator, @NonNull PlayerView playerView,
      @NonNull SeekBar progressBar, @NonNull LinearLayout progressContainer,
      @NonNull FrameLayout reelRoot, @NonNull TextView txtCurrentTime,
      @NonNull TextView txtDuration, @NonNull TextView txtForward, @NonNull TextView txtRewind) {
    this.rootView = rootView;
    this.btnActualizarReel = btnActualizarReel;
    this.btnCerrarReel = btnCerrarReel;
    this.btnEliminarVideo = btnEliminarVideo;
    this.buttonsRight = buttonsRight;
    this.gestureOverlay = gestureOverlay;
    this.iconAudio = iconAudio;
    this.loadingIndicator = loadingIndicator;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.reelRoot = reelRoot;
    this.txtCurrentTime = txtCurrentTime;
    this.txtDuration = txtDuration;
    this.txtForward = txtForward;
    this.txtRewind = txtRewind;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReelMioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no layout params from a parent are applied to
    // the new root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReelMioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the view afterwards when asked; passing parent
    // still lets the inflater build layout params from it. attachToParent true needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_reel_mio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReelMioBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it names the view that was not
    // found.
    int id;
    // Any null lookup breaks out of this labeled block past the return and falls through to the
    // throw. Lookups run in field order, so only the first missing view is reported: if
    // btnActualizarReel is found but btnCerrarReel is not, id is R.id.btnCerrarReel when the block
    // exits.
    missingId: {
      id = R.id.btnActualizarReel;
      ImageView btnActualizarReel = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarReel == null) {
        break missingId;
      }

      id = R.id.btnCerrarReel;
      ImageView btnCerrarReel = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarReel == null) {
        break missingId;
      }

      id = R.id.btnEliminarVideo;
      ImageView btnEliminarVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarVideo == null) {
        break missingId;
      }

      id = R.id.buttonsRight;
      LinearLayout buttonsRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRight == null) {
        break missingId;
      }

      id = R.id.gestureOverlay;
      View gestureOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gestureOverlay == null) {
        break missingId;
      }

      id = R.id.iconAudio;
      ImageView iconAudio = ViewBindings.findChildViewById(rootView, id);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a FrameLayout, before the four text
      // views are looked up.
      FrameLayout reelRoot = (FrameLayout) rootView;

      id = R.id.txtCurrentTime;
      TextView txtCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentTime == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txtForward;
      TextView txtForward = ViewBindings.findChildViewById(rootView, id);
      if (txtForward == null) {
        break missingId;
      }

      id = R.id.txtRewind;
      TextView txtRewind = ViewBindings.findChildViewById(rootView, id);
      if (txtRewind == null) {
        break missingId;
      }

      // Reached only when all 14 lookups succeed; the root is passed twice, once as rootView and
      // once as reelRoot.
      return new ActivityReelMioBinding((FrameLayout) rootView, btnActualizarReel, btnCerrarReel,
          btnEliminarVideo, buttonsRight, gestureOverlay, iconAudio, loadingIndicator, playerView,
          progressBar, progressContainer, reelRoot, txtCurrentTime, txtDuration, txtForward,
          txtRewind);
    }
    // getResourceName turns the numeric id into its full "package:type/entry" name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
