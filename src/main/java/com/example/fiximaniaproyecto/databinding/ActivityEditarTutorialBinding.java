/*
 * Binds the views of the activity_editar_tutorial layout to typed fields, so callers reach them
 * without separate findViewById calls. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or pass an already inflated root straight to bind. bind
 * looks up all eighteen child views in a fixed order and builds an instance only when every one is
 * found, so the public fields are never null once an instance exists. A missing view ends the
 * lookup at once and raises an exception naming its id, and a root that is not a CoordinatorLayout
 * fails the cast.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds one reference per looked-up view plus the root. All of them are final and set once in the
 * private constructor, so an instance can only come from bind and never changes afterwards.
 */
public final class ActivityEditarTutorialBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed through getRoot; every public field
   * below refers to a view found beneath it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final LinearLayout btnCambiarArchivo;

  @NonNull
  public final TextView btnCambiarImagen;

  @NonNull
  public final LinearLayout btnCambiarVideo;

  @NonNull
  public final MaterialButton btnGuardarCambios;

  @NonNull
  public final TextInputEditText etConsejos;

  @NonNull
  public final TextInputEditText etHerramientas;

  @NonNull
  public final TextInputEditText etModelo;

  @NonNull
  public final TextInputEditText etPasos;

  @NonNull
  public final TextInputEditText etTitulo;

  @NonNull
  public final ImageView imgTutorial;

  @NonNull
  public final MaterialAutoCompleteTextView spCategoria;

  @NonNull
  public final MaterialAutoCompleteTextView spDificultad;

  @NonNull
  public final MaterialAutoCompleteTextView spDuracion;

  @NonNull
  public final MaterialAutoCompleteTextView spLugar;

  @NonNull
  public final MaterialAutoCompleteTextView spMarca;

  @NonNull
  public final MaterialAutoCompleteTextView spProblema;

  @NonNull
  public final Toolbar toolbarEditar;

  private ActivityEditarTutorialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull LinearLayout btnCambiarArchivo,
      @NonNull TextView btnCambiarImagen, @NonNull LinearLayout btnCambiarVideo,
      @NonNull MaterialButton btnGuardarCambios, @NonNull TextInputEditText etConsejos,
      @NonNull TextInputEditText etHerramientas, @NonNull TextInputEditText etModelo,
      @NonNull TextInputEditText etPasos, @NonNull TextInputEditText etTitulo,
      @NonNull ImageView imgTutorial, @NonNull MaterialAutoCompleteTextView spCategoria,
      @NonNull MaterialAutoCompleteTextView spDificultad,
      @NonNull MaterialAutoCompleteTextView spDuracion,
      @NonNull MaterialAutoCompleteTextView spLugar, @NonNull MaterialAutoCompleteTextView spMarca,
      @NonNull MaterialAutoCompleteTextView spProblema, @NonNull Toolbar toolbarEditar) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnCambiarArchivo = btnCambiarArchivo;
    this.btnCambiarImagen = btnCambiarImagen;
    this.btnCambiarVideo = btnCambiarVideo;
    this.btnGuardarCambios = btnGuardarCambios;
    this.etConsejos = etConsejos;
    this.etHerramientas = etHerramientas;
    this.etModelo = etModelo;
    this.etPasos = etPasos;
    this.etTitulo = etTitulo;
    this.imgTutorial = imgTutorial;
    this.spCategoria = spCategoria;
    this.spDificultad = spDificultad;
    this.spDuracion = spDuracion;
    this.spLugar = spLugar;
    this.spMarca = spMarca;
    this.spProblema = spProblema;
    this.toolbarEditar = toolbarEditar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditarTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root is inflated standalone; with a null parent
    // the inflater has nothing from which to build the root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditarTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot stays false so that the view is added at most once, by the branch below.
    View root = inflater.inflate(R.layout.activity_editar_tutorial, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, because addView is
    // called on it directly and a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and attaching both happen before bind, so if a view is missing, the exception
    // comes after the root may already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditarTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each failed lookup breaks out to the throw after it and skips the constructor
    // call, so a partial binding is never returned.
    missingId: {
      // id is assigned before every lookup so that, after a break, it still holds the id that was
      // not found.
      id = R.id.bottomNav;
      // findChildViewById searches beneath rootView and can yield null when the id is absent; each
      // check below handles that case.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnCambiarArchivo;
      LinearLayout btnCambiarArchivo = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarArchivo == null) {
        break missingId;
      }

      id = R.id.btnCambiarImagen;
      TextView btnCambiarImagen = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarImagen == null) {
        break missingId;
      }

      id = R.id.btnCambiarVideo;
      LinearLayout btnCambiarVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarVideo == null) {
        break missingId;
      }

      id = R.id.btnGuardarCambios;
      MaterialButton btnGuardarCambios = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarCambios == null) {
        break missingId;
      }

      id = R.id.etConsejos;
      TextInputEditText etConsejos = ViewBindings.findChildViewById(rootView, id);
      if (etConsejos == null) {
        break missingId;
      }

      id = R.id.etHerramientas;
      TextInputEditText etHerramientas = ViewBindings.findChildViewById(rootView, id);
      if (etHerramientas == null) {
        break missingId;
      }

      id = R.id.etModelo;
      TextInputEditText etModelo = ViewBindings.findChildViewById(rootView, id);
      if (etModelo == null) {
        break missingId;
      }

      id = R.id.etPasos;
      TextInputEditText etPasos = ViewBindings.findChildViewById(rootView, id);
      if (etPasos == null) {
        break missingId;
      }

      id = R.id.etTitulo;
      TextInputEditText etTitulo = ViewBindings.findChildViewById(rootView, id);
      if (etTitulo == null) {
        break missingId;
      }

      id = R.id.imgTutorial;
      ImageView imgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorial == null) {
        break missingId;
      }

      id = R.id.spCategoria;
      MaterialAutoCompleteTextView spCategoria = ViewBindings.findChildViewById(rootView, id);
      if (spCategoria == null) {
        break missingId;
      }

      id = R.id.spDificultad;
      MaterialAutoCompleteTextView spDificultad = ViewBindings.findChildViewById(rootView, id);
      if (spDificultad == null) {
        break missingId;
      }

      id = R.id.spDuracion;
      MaterialAutoCompleteTextView spDuracion = ViewBindings.findChildViewById(rootView, id);
      if (spDuracion == null) {
        break missingId;
      }

      id = R.id.spLugar;
      MaterialAutoCompleteTextView spLugar = ViewBindings.findChildViewById(rootView, id);
      if (spLugar == null) {
        break missingId;
      }

      id = R.id.spMarca;
      MaterialAutoCompleteTextView spMarca = ViewBindings.findChildViewById(rootView, id);
      if (spMarca == null) {
        break missingId;
      }

      id = R.id.spProblema;
      MaterialAutoCompleteTextView spProblema = ViewBindings.findChildViewById(rootView, id);
      if (spProblema == null) {
        break missingId;
      }

      id = R.id.toolbarEditar;
      Toolbar toolbarEditar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEditar == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a CoordinatorLayout.
      return new ActivityEditarTutorialBinding((CoordinatorLayout) rootView, bottomNav,
          btnCambiarArchivo, btnCambiarImagen, btnCambiarVideo, btnGuardarCambios, etConsejos,
          etHerramientas, etModelo, etPasos, etTitulo, imgTutorial, spCategoria, spDificultad,
          spDuracion, spLugar, spMarca, spProblema, toolbarEditar);
    }
    // Example: if the layout lacks btnCambiarVideo, the first three lookups succeed and id is
    // R.id.btnCambiarVideo at the break, so that resource name is appended to the message. Only
    // the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
