/*
 * Binds the twenty-one child views of the activity_lista_tutoriales layout, rooted at a
 * ConstraintLayout, to typed public fields. Callers inflate through either inflate overload, which
 * both finish in bind, or bind an existing root. bind searches for the views one by one in a fixed
 * order and builds the instance only when each lookup returns a view, so the fields are non-null
 * once an instance exists. The first missing view stops the search and raises a
 * NullPointerException carrying its resource name.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Fields are final and assigned only in the private constructor, so a binding keeps the same view
 * references for its whole life.
 */
public final class ActivityListaTutorialesBinding implements ViewBinding {
  /**
   * The root passed to bind. getRoot returns it, and every other field refers to a view found
   * beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this id with no narrower
   * type required.
   */
  @NonNull
  public final View blurFondo;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnBuscar;

  @NonNull
  public final TextView btnFiltroDificultad;

  @NonNull
  public final TextView btnFiltroDuracion;

  @NonNull
  public final ImageView btnFiltroGeneral;

  @NonNull
  public final TextView btnFiltroLugar;

  @NonNull
  public final TextView btnFiltroMarca;

  @NonNull
  public final TextView btnFiltroProblema;

  @NonNull
  public final ImageView btnMicrofono;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final EditText inputBuscar;

  @NonNull
  public final LinearLayout layoutBuscador;

  @NonNull
  public final LinearLayout layoutCategorias;

  @NonNull
  public final LinearLayout layoutFiltros;

  @NonNull
  public final ImageView logoFiximania;

  /**
   * Both RecyclerViews are bound like any other view; adapters and layout managers are not set
   * here, so the caller has to attach them.
   */
  @NonNull
  public final RecyclerView recyclerHistorial;

  @NonNull
  public final RecyclerView recyclerTutoriales;

  @NonNull
  public final HorizontalScrollView scrollCategorias;

  @NonNull
  public final TextView txtSinResultados;

  /**
   * Private, and reached only from bind once all twenty-one views have been found.
   */
  private ActivityListaTutorialesBinding(@NonNull ConstraintLayout rootView,
      @NonNull View blurFondo, @NonNull BottomNavigationView bottomNav, @NonNull ImageView btnBack,
      @NonNull ImageView btnBuscar, @NonNull TextView btnFiltroDificultad,
      @NonNull TextView btnFiltroDuracion, @NonNull ImageView btnFiltroGeneral,
      @NonNull TextView btnFiltroLugar, @NonNull TextView btnFiltroMarca,
      @NonNull TextView btnFiltroProblema, @NonNull ImageView btnMicrofono,
      @NonNull LinearLayout header, @NonNull EditText inputBuscar,
      @NonNull LinearLayout layoutBuscador, @NonNull LinearLayout layoutCategorias,
      @NonNull LinearLayout layoutFiltros, @NonNull ImageView logoFiximania,
      @NonNull RecyclerView recyclerHistorial, @NonNull RecyclerView recyclerTutoriales,
      @NonNull HorizontalScrollView scrollCategorias, @NonNull TextView txtSinResultados) {
    this.rootView = rootView;
    this.blurFondo = blurFondo;
    this.bottomNav = bottomNav;
    this.btnBack = btnBack;
    this.btnBuscar = btnBuscar;
    this.btnFiltroDificultad = btnFiltroDificultad;
    this.btnFiltroDuracion = btnFiltroDuracion;
    this.btnFiltroGeneral = btnFiltroGeneral;
    this.btnFiltroLugar = btnFiltroLugar;
    this.btnFiltroMarca = btnFiltroMarca;
    this.btnFiltroProblema = btnFiltroProblema;
    this.btnMicrofono = btnMicrofono;
    this.header = header;
    this.inputBuscar = inputBuscar;
    this.layoutBuscador = layoutBuscador;
    this.layoutCategorias = layoutCategorias;
    this.layoutFiltros = layoutFiltros;
    this.logoFiximania = logoFiximania;
    this.recyclerHistorial = recyclerHistorial;
    this.recyclerTutoriales = recyclerTutoriales;
    this.scrollCategorias = scrollCategorias;
    this.txtSinResultados = txtSinResultados;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListaTutorialesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the inflater has no parent from which to
    // build the root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListaTutorialesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // root, while adding the root is left to the branch below.
    View root = inflater.inflate(R.layout.activity_lista_tutoriales, parent, false);
    // attachToParent true requires a non-null parent, because addView on null throws a
    // NullPointerException. The root is attached before bind runs, so a later missing-view
    // exception leaves it inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListaTutorialesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as an early exit: any null lookup breaks to the code after the block and
    // skips construction.
    missingId: {
      // id is updated before each search so that a break leaves it pointing at the view that was
      // not found.
      id = R.id.blurFondo;
      View blurFondo = ViewBindings.findChildViewById(rootView, id);
      if (blurFondo == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBuscar;
      ImageView btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnFiltroDificultad;
      TextView btnFiltroDificultad = ViewBindings.findChildViewById(rootView, id);
      if (btnFiltroDificultad == null) {
        break missingId;
      }

      id = R.id.btnFiltroDuracion;
      TextView btnFiltroDuracion = ViewBindings.findChildViewById(rootView, id);
      if (btnFiltroDuracion == null) {
        break missingId;
      }

      id = R.id.btnFiltroGeneral;
      ImageView btnFiltroGeneral = ViewBindings.findChildViewById(rootView, id);
      if (btnFiltroGeneral == null) {
        break missingId;
      }

      id = R.id.btnFiltroLugar;
      TextView btnFiltroLugar = ViewBindings.findChildViewById(rootView, id);
      if (btnFiltroLugar == null) {
        break missingId;
      }

      id = R.id.btnFiltroMarca;
      TextView btnFiltroMarca = ViewBindings.findChildViewById(rootView, id);
      if (btnFiltroMarca == null) {
        break missingId;
      }

      id = R.id.btnFiltroProblema;
      TextView btnFiltroProblema = ViewBindings.findChildViewById(rootView, id);
      if (btnFiltroProblema == null) {
        break missingId;
      }

      id = R.id.btnMicrofono;
      ImageView btnMicrofono = ViewBindings.findChildViewById(rootView, id);
      if (btnMicrofono == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.inputBuscar;
      EditText inputBuscar = ViewBindings.findChildViewById(rootView, id);
      if (inputBuscar == null) {
        break missingId;
      }

      id = R.id.layoutBuscador;
      LinearLayout layoutBuscador = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuscador == null) {
        break missingId;
      }

      id = R.id.layoutCategorias;
      LinearLayout layoutCategorias = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategorias == null) {
        break missingId;
      }

      id = R.id.layoutFiltros;
      LinearLayout layoutFiltros = ViewBindings.findChildViewById(rootView, id);
      if (layoutFiltros == null) {
        break missingId;
      }

      id = R.id.logoFiximania;
      ImageView logoFiximania = ViewBindings.findChildViewById(rootView, id);
      if (logoFiximania == null) {
        break missingId;
      }

      id = R.id.recyclerHistorial;
      RecyclerView recyclerHistorial = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistorial == null) {
        break missingId;
      }

      id = R.id.recyclerTutoriales;
      RecyclerView recyclerTutoriales = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTutoriales == null) {
        break missingId;
      }

      id = R.id.scrollCategorias;
      HorizontalScrollView scrollCategorias = ViewBindings.findChildViewById(rootView, id);
      if (scrollCategorias == null) {
        break missingId;
      }

      id = R.id.txtSinResultados;
      TextView txtSinResultados = ViewBindings.findChildViewById(rootView, id);
      if (txtSinResultados == null) {
        break missingId;
      }

      // Reached only when no check broke out. The cast fails with ClassCastException if rootView
      // is not a ConstraintLayout.
      return new ActivityListaTutorialesBinding((ConstraintLayout) rootView, blurFondo, bottomNav,
          btnBack, btnBuscar, btnFiltroDificultad, btnFiltroDuracion, btnFiltroGeneral,
          btnFiltroLugar, btnFiltroMarca, btnFiltroProblema, btnMicrofono, header, inputBuscar,
          layoutBuscador, layoutCategorias, layoutFiltros, logoFiximania, recyclerHistorial,
          recyclerTutoriales, scrollCategorias, txtSinResultados);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message.
    // Example: if only txtSinResultados is absent, the twenty earlier lookups succeed and the
    // message ends with that id's name. When several views are missing, the lookup order decides
    // which one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
