/*
 * Binds the layout R.layout.activity_reel to twenty-two public view fields and its FrameLayout
 * root. inflate builds the tree and passes the root to bind. bind looks up twenty-one child views
 * by id in a fixed order and takes the root itself as reelRoot. Only when every lookup succeeds
 * does bind call the private constructor, which stores the references in final fields. A missing
 * view ends bind with an exception naming its id, so no instance ever holds a null field.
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

public final class ActivityReelBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object that bind stores in reelRoot, so both references
   * point at one FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCerrarReel;

  @NonNull
  public final ImageView btnComentarios;

  @NonNull
  public final ImageView btnCompartir;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final LinearLayout buttonsRight;

  /**
   * Declared as plain View, so any widget class with this id satisfies the lookup.
   */
  @NonNull
  public final View gestureOverlay;

  @NonNull
  public final ImageView heartBig;

  @NonNull
  public final ImageView iconAudio;

  @NonNull
  public final LinearLayout layoutInfoReel;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * PlayerView from the androidx.media3 UI library. bind only finds it and does not attach a
   * player.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Typed as SeekBar despite its name. The view with this id must therefore be a SeekBar, while
   * loadingIndicator is the field typed as ProgressBar.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final LinearLayout progressContainer;

  /**
   * Not looked up by id: bind fills it with the root view itself. It is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout reelRoot;

  @NonNull
  public final TextView txtContadorComentarios;

  @NonNull
  public final TextView txtContadorCompartidos;

  @NonNull
  public final TextView txtContadorLikes;

  @NonNull
  public final TextView txtCurrentTime;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtForward;

  @NonNull
  public final TextView txtRewind;

  @NonNull
  public final TextView txtTituloReel;

  /**
   * Takes already-validated references in declaration order. Because every parameter is a view,
   * swapping two arguments of the same type would still compile, so the argument order in bind
   * must match this list.
   */
  private ActivityReelBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCerrarReel,
      @NonNull ImageView btnComentarios, @NonNull ImageView btnCompartir,
      @NonNull ImageView btnLike, @NonNull LinearLayout buttonsRight,
      @NonNull View gestureOverlay, @NonNull ImageView heartBig, @NonNull ImageView iconAudio,
      @NonNull LinearLayout layoutInfoReel, @NonNull ProgressBar loadingIndicator,
      @NonNull PlayerView playerView, @NonNull SeekBar progressBar,
      @NonNull LinearLayout progressContainer, @NonNull FrameLayout reelRoot,
      @NonNull TextView txtContadorComentarios, @NonNull TextView txtContadorCompartidos,
      @NonNull TextView txtContadorLikes, @NonNull TextView txtCurrentTime,
      @NonNull TextView txtDuration, @NonNull TextView txtForward, @NonNull TextView txtRewind,
      @NonNull TextView txtTituloReel) {
    this.rootView = rootView;
    this.btnCerrarReel = btnCerrarReel;
    this.btnComentarios = btnComentarios;
    this.btnCompartir = btnCompartir;
    this.btnLike = btnLike;
    this.buttonsRight = buttonsRight;
    this.gestureOverlay = gestureOverlay;
    this.heartBig = heartBig;
    this.iconAudio = iconAudio;
    this.layoutInfoReel = layoutInfoReel;
    this.loadingIndicator = loadingIndicator;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.reelRoot = reelRoot;
    this.txtContadorComentarios = txtContadorComentarios;
    this.txtContadorCompartidos = txtContadorCompartidos;
    this.txtContadorLikes = txtContadorLikes;
    this.txtCurrentTime = txtCurrentTime;
    this.txtDuration = txtDuration;
    this.txtForward = txtForward;
    this.txtRewind = txtRewind;
    this.txtTituloReel = txtTituloReel;
  }

  /**
   * Narrows the return type to FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The caller is responsible for placing getRoot() in
   * a window or container.
   */
  @NonNull
  public static ActivityReelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself. Attaching is a
    // separate step, and when attachToParent is true, parent must be non-null for parent.addView.
    View root = inflater.inflate(R.layout.activity_reel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is overwritten before every lookup, so after a break it holds the first failing id. For
    // example, if the four buttons are found but buttonsRight is not, the exception names
    // buttonsRight.
    missingId: {
      id = R.id.btnCerrarReel;
      ImageView btnCerrarReel = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarReel == null) {
        break missingId;
      }

      id = R.id.btnComentarios;
      ImageView btnComentarios = ViewBindings.findChildViewById(rootView, id);
      if (btnComentarios == null) {
        break missingId;
      }

      id = R.id.btnCompartir;
      ImageView btnCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartir == null) {
        break missingId;
      }

      id = R.id.btnLike;
      ImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.buttonsRight;
      LinearLayout buttonsRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRight == null) {
        break missingId;
      }

      id = R.id.gestureOverlay;
      // findChildViewById searches beneath rootView. A view with this id of any class is accepted
      // here, unlike the typed lookups, which fail with ClassCastException on a class mismatch.
      View gestureOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gestureOverlay == null) {
        break missingId;
      }

      id = R.id.heartBig;
      ImageView heartBig = ViewBindings.findChildViewById(rootView, id);
      if (heartBig == null) {
        break missingId;
      }

      id = R.id.iconAudio;
      ImageView iconAudio = ViewBindings.findChildViewById(rootView, id);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.layoutInfoReel;
      LinearLayout layoutInfoReel = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfoReel == null) {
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

      // This cast sits after the first thirteen lookups. A non-FrameLayout root therefore throws
      // ClassCastException only if all thirteen succeed; otherwise the missing-view exception is
      // thrown first.
      FrameLayout reelRoot = (FrameLayout) rootView;

      id = R.id.txtContadorComentarios;
      TextView txtContadorComentarios = ViewBindings.findChildViewById(rootView, id);
      if (txtContadorComentarios == null) {
        break missingId;
      }

      id = R.id.txtContadorCompartidos;
      TextView txtContadorCompartidos = ViewBindings.findChildViewById(rootView, id);
      if (txtContadorCompartidos == null) {
        break missingId;
      }

      id = R.id.txtContadorLikes;
      TextView txtContadorLikes = ViewBindings.findChildViewById(rootView, id);
      if (txtContadorLikes == null) {
        break missingId;
      }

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

      id = R.id.txtTituloReel;
      TextView txtTituloReel = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloReel == null) {
        break missingId;
      }

      // rootView is cast again here, to the same FrameLayout already held in reelRoot. The
      // rootView and reelRoot arguments are therefore identical.
      return new ActivityReelBinding((FrameLayout) rootView, btnCerrarReel, btnComentarios,
          btnCompartir, btnLike, buttonsRight, gestureOverlay, heartBig, iconAudio, layoutInfoReel,
          loadingIndicator, playerView, progressBar, progressContainer, reelRoot,
          txtContadorComentarios, txtContadorCompartidos, txtContadorLikes, txtCurrentTime,
          txtDuration, txtForward, txtRewind, txtTituloReel);
    }
    // Converts the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first missing view only. No binding is returned when any of the twenty-one
    // lookups fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
