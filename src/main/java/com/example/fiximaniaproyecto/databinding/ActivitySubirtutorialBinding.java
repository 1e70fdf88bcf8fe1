/*
 * Binds the tutorial upload screen layout to typed view references: its text fields, spinners,
 * buttons, preview image, loading overlay, toolbar and bottom navigation. Callers inflate the
 * layout through one of the inflate methods, which hand the new tree to bind, or call bind on a
 * tree they already have. bind looks up each required child by id in a fixed order and returns an
 * instance only if every lookup finds a view, so all public fields are non-null on any instance.
 * When a view is missing, bind throws a NullPointerException naming the first absent resource id
 * instead of returning a partly filled binding.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

public final class ActivitySubirtutorialBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; the public field main holds the same
   * ConstraintLayout object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnImagen;

  @NonNull
  public final MaterialButton btnSubir;

  @NonNull
  public final MaterialButton btnVideo;

  @NonNull
  public final EditText etCodigoModelo;

  @NonNull
  public final EditText etConsejos;

  @NonNull
  public final EditText etHerramientasUtilizadas;

  @NonNull
  public final EditText etPalabrasClave;

  @NonNull
  public final EditText etPasos;

  @NonNull
  public final EditText etTitulo;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final Toolbar logo;

  /**
   * Not found by a child lookup but assigned from the root view itself, so it and getRoot refer to
   * one object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final MaterialButton manual;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Spinner spCategoria;

  @NonNull
  public final Spinner spDificultad;

  @NonNull
  public final Spinner spDuracion;

  @NonNull
  public final Spinner spLugar;

  @NonNull
  public final Spinner spMarca;

  @NonNull
  public final Spinner spProblema;

  private ActivitySubirtutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnImagen,
      @NonNull MaterialButton btnSubir, @NonNull MaterialButton btnVideo,
      @NonNull EditText etCodigoModelo, @NonNull EditText etConsejos,
      @NonNull EditText etHerramientasUtilizadas, @NonNull EditText etPalabrasClave,
      @NonNull EditText etPasos, @NonNull EditText etTitulo, @NonNull ImageView imgPreview,
      @NonNull FrameLayout loadingOverlay, @NonNull Toolbar logo, @NonNull ConstraintLayout main,
      @NonNull MaterialButton manual, @NonNull ProgressBar progressCircular,
      @NonNull ScrollView scrollView, @NonNull Spinner spCategoria, @NonNull Spinner spDificultad,
      @NonNull Spinner spDuracion, @NonNull Spinner spLugar, @NonNull Spinner spMarca,
      @NonNull Spinner spProblema) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnImagen = btnImagen;
    this.btnSubir = btnSubir;
    this.btnVideo = btnVideo;
    this.etCodigoModelo = etCodigoModelo;
    this.etConsejos = etConsejos;
    this.etHerramientasUtilizadas = etHerramientasUtilizadas;
    this.etPalabrasClave = etPalabrasClave;
    this.etPasos = etPasos;
    this.etTitulo = etTitulo;
    this.imgPreview = imgPreview;
    this.loadingOverlay = loadingOverlay;
    this.logo = logo;
    this.main = main;
    this.manual = manual;
    this.progressCircular = progressCircular;
    this.scrollView = scrollView;
    this.spCategoria = spCategoria;
    this.spDificultad = spDificultad;
    this.spDuracion = spDuracion;
    this.spLugar = spLugar;
    this.spMarca = spMarca;
    this.spProblema = spProblema;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubirtutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubirtutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand only when attachToParent is true; the parent
    // is still passed so the inflater can create layout params from it. attachToParent true
    // requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_subirtutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubirtutorialBinding bind(@NonNull View rootView) {
    // Carries the id of the lookup in progress; after a break it is the id of the view that was
    // not found, which the throw below uses.
    int id;
    // Each lookup that returns null breaks out of this labeled block, skipping the return and
    // falling through to the throw. Because lookups run in the listed order, only the first
    // missing view is reported: if bottomNav and btnImagen are found but btnSubir is absent, id is
    // R.id.btnSubir when control leaves the block.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnImagen;
      MaterialButton btnImagen = ViewBindings.findChildViewById(rootView, id);
      if (btnImagen == null) {
        break missingId;
      }

      id = R.id.btnSubir;
      MaterialButton btnSubir = ViewBindings.findChildViewById(rootView, id);
      if (btnSubir == null) {
        break missingId;
      }

      id = R.id.btnVideo;
      MaterialButton btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.etCodigoModelo;
      EditText etCodigoModelo = ViewBindings.findChildViewById(rootView, id);
      if (etCodigoModelo == null) {
        break missingId;
      }

      id = R.id.etConsejos;
      EditText etConsejos = ViewBindings.findChildViewById(rootView, id);
      if (etConsejos == null) {
        break missingId;
      }

      id = R.id.etHerramientasUtilizadas;
      EditText etHerramientasUtilizadas = ViewBindings.findChildViewById(rootView, id);
      if (etHerramientasUtilizadas == null) {
        break missingId;
      }

      id = R.id.etPalabrasClave;
      EditText etPalabrasClave = ViewBindings.findChildViewById(rootView, id);
      if (etPalabrasClave == null) {
        break missingId;
      }

      id = R.id.etPasos;
      EditText etPasos = ViewBindings.findChildViewById(rootView, id);
      if (etPasos == null) {
        break missingId;
      }

      id = R.id.etTitulo;
      EditText etTitulo = ViewBindings.findChildViewById(rootView, id);
      if (etTitulo == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.logo;
      Toolbar logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root is cast here, between the logo and manual lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException before manual and the later views are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.manual;
      MaterialButton manual = ViewBindings.findChildViewById(rootView, id);
      if (manual == null) {
        break missingId;
      }

      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spCategoria;
      Spinner spCategoria = ViewBindings.findChildViewById(rootView, id);
      if (spCategoria == null) {
        break missingId;
      }

      id = R.id.spDificultad;
      Spinner spDificultad = ViewBindings.findChildViewById(rootView, id);
      if (spDificultad == null) {
        break missingId;
      }

      id = R.id.spDuracion;
      Spinner spDuracion = ViewBindings.findChildViewById(rootView, id);
      if (spDuracion == null) {
        break missingId;
      }

      id = R.id.spLugar;
      Spinner spLugar = ViewBindings.findChildViewById(rootView, id);
      if (spLugar == null) {
        break missingId;
      }

      id = R.id.spMarca;
      Spinner spMarca = ViewBindings.findChildViewById(rootView, id);
      if (spMarca == null) {
        break missingId;
      }

      id = R.id.spProblema;
      Spinner spProblema = ViewBindings.findChildViewById(rootView, id);
      if (spProblema == null) {
        break missingId;
      }

      // Reached only after every lookup above succeeded; the root is passed twice, as rootView and
      // as main.
      return new ActivitySubirtutorialBinding((ConstraintLayout) rootView, bottomNav, btnImagen,
          btnSubir, btnVideo, etCodigoModelo, etConsejos, etHerramientasUtilizadas,
          etPalabrasClave, etPasos, etTitulo, imgPreview, loadingOverlay, logo, main, manual,
          progressCircular, scrollView, spCategoria, spDificultad, spDuracion, spLugar, spMarca,
          spProblema);
    }
    // getResourceName turns the numeric id into its full "package:type/entry" name, so the message
    // shows which layout entry is missing rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
