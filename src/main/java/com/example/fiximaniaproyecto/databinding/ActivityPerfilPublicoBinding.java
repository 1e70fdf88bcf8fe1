/*
 * Binds the layout R.layout.activity_perfil_publico to typed view references. The inflate
 * overloads build the view tree and pass its root to bind. bind looks up fourteen required child
 * views by id and hands them to the private constructor, which stores them in final fields that
 * callers read directly. Because every path ends in bind, each instance holds non-null references
 * to all fourteen views and to the CoordinatorLayout root. If any id is absent, bind throws
 * instead of returning a partial binding.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityPerfilPublicoBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reachable only through getRoot. bind casts the view it receives
   * to CoordinatorLayout, so the layout's top element must be of that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The view fields are public and final. They are assigned once in the constructor and never
   * change for the life of the binding, so callers can keep and reuse them.
   */
  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final CircleImageView imgFotoPublica;

  @NonNull
  public final RecyclerView recyclerTutorialesPerfil;

  @NonNull
  public final TabLayout tabPerfil;

  @NonNull
  public final Toolbar toolbarPerfil;

  @NonNull
  public final TextView txtContadorLikes;

  @NonNull
  public final TextView txtContadorRating;

  @NonNull
  public final TextView txtContadorTutoriales;

  @NonNull
  public final TextView txtDescripcion;

  @NonNull
  public final TextView txtFechaRegistro;

  @NonNull
  public final TextView txtNombrePublico;

  @NonNull
  public final TextView txtOficioPerfil;

  @NonNull
  public final TextView txtSeparadorInfo;

  @NonNull
  public final TextView txtUsernamePerfil;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument is non-null. The constructor itself only stores the references and checks
   * nothing.
   */
  private ActivityPerfilPublicoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull CircleImageView imgFotoPublica,
      @NonNull RecyclerView recyclerTutorialesPerfil, @NonNull TabLayout tabPerfil,
      @NonNull Toolbar toolbarPerfil, @NonNull TextView txtContadorLikes,
      @NonNull TextView txtContadorRating, @NonNull TextView txtContadorTutoriales,
      @NonNull TextView txtDescripcion, @NonNull TextView txtFechaRegistro,
      @NonNull TextView txtNombrePublico, @NonNull TextView txtOficioPerfil,
      @NonNull TextView txtSeparadorInfo, @NonNull TextView txtUsernamePerfil) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.imgFotoPublica = imgFotoPublica;
    this.recyclerTutorialesPerfil = recyclerTutorialesPerfil;
    this.tabPerfil = tabPerfil;
    this.toolbarPerfil = toolbarPerfil;
    this.txtContadorLikes = txtContadorLikes;
    this.txtContadorRating = txtContadorRating;
    this.txtContadorTutoriales = txtContadorTutoriales;
    this.txtDescripcion = txtDescripcion;
    this.txtFechaRegistro = txtFechaRegistro;
    this.txtNombrePublico = txtNombrePublico;
    this.txtOficioPerfil = txtOficioPerfil;
    this.txtSeparadorInfo = txtSeparadorInfo;
    this.txtUsernamePerfil = txtUsernamePerfil;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers get the layout-specific
   * type without a cast. It returns the same object that was passed to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent. The view gets no parent layout params and is not attached anywhere, so
   * the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static ActivityPerfilPublicoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it.
   * When attachToParent is false, parent may be null.
   */
  @NonNull
  public static ActivityPerfilPublicoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root and not
    // parent. A non-null parent still supplies layout params here. Attaching is done in a separate
    // step below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_perfil_publico, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated. rootView must be the root of this layout, and the
   * lookups run in the fixed order below.
   */
  @NonNull
  public static ActivityPerfilPublicoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step writes its id into id before searching, so a null result leaves id naming that
    // view. For example, if bottomNav is found but imgFotoPublica is not, the exception names
    // imgFotoPublica, and any later missing views go unreported.
    missingId: {
      id = R.id.bottomNav;
      // findChildViewById searches the views beneath rootView. The result is cast to the declared
      // type on assignment, so a view with this id but of a different class fails with
      // ClassCastException rather than with the missing-view error.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.imgFotoPublica;
      CircleImageView imgFotoPublica = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoPublica == null) {
        break missingId;
      }

      id = R.id.recyclerTutorialesPerfil;
      RecyclerView recyclerTutorialesPerfil = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTutorialesPerfil == null) {
        break missingId;
      }

      id = R.id.tabPerfil;
      TabLayout tabPerfil = ViewBindings.findChildViewById(rootView, id);
      if (tabPerfil == null) {
        break missingId;
      }

      id = R.id.toolbarPerfil;
      Toolbar toolbarPerfil = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPerfil == null) {
        break missingId;
      }

      id = R.id.txtContadorLikes;
      TextView txtContadorLikes = ViewBindings.findChildViewById(rootView, id);
      if (txtContadorLikes == null) {
        break missingId;
      }

      id = R.id.txtContadorRating;
      TextView txtContadorRating = ViewBindings.findChildViewById(rootView, id);
      if (txtContadorRating == null) {
        break missingId;
      }

      id = R.id.txtContadorTutoriales;
      TextView txtContadorTutoriales = ViewBindings.findChildViewById(rootView, id);
      if (txtContadorTutoriales == null) {
        break missingId;
      }

      id = R.id.txtDescripcion;
      TextView txtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtDescripcion == null) {
        break missingId;
      }

      id = R.id.txtFechaRegistro;
      TextView txtFechaRegistro = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaRegistro == null) {
        break missingId;
      }

      id = R.id.txtNombrePublico;
      TextView txtNombrePublico = ViewBindings.findChildViewById(rootView, id);
      if (txtNombrePublico == null) {
        break missingId;
      }

      id = R.id.txtOficioPerfil;
      TextView txtOficioPerfil = ViewBindings.findChildViewById(rootView, id);
      if (txtOficioPerfil == null) {
        break missingId;
      }

      id = R.id.txtSeparadorInfo;
      TextView txtSeparadorInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtSeparadorInfo == null) {
        break missingId;
      }

      id = R.id.txtUsernamePerfil;
      TextView txtUsernamePerfil = ViewBindings.findChildViewById(rootView, id);
      if (txtUsernamePerfil == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout runs only after all fourteen lookups succeed. A root of
      // another type therefore throws ClassCastException here, and only when no view is missing.
      return new ActivityPerfilPublicoBinding((CoordinatorLayout) rootView, bottomNav,
          imgFotoPublica, recyclerTutorialesPerfil, tabPerfil, toolbarPerfil, txtContadorLikes,
          txtContadorRating, txtContadorTutoriales, txtDescripcion, txtFechaRegistro,
          txtNombrePublico, txtOficioPerfil, txtSeparadorInfo, txtUsernamePerfil);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view and not a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required view ends here. The caller gets an exception and never a
    // binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
