/*
 * Gives typed access to the views of the tutorial detail screen so calling code needs no id
 * lookups of its own. The inflate methods build the view tree from the activity_detalle_tutorial
 * layout and hand it to bind, and bind can also be called alone on an already inflated tree. bind
 * resolves each required id in a fixed order and passes every result to the private constructor,
 * so an instance exists only when all lookups succeed. Five of the references are nested
 * ItemRatingBarBinding objects built from included rows, and the root CoordinatorLayout is held
 * twice: once as rootView and once as the public field main.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Immutable holder: every field is final and set once in the constructor, so a binding keeps
 * pointing at the same views for its whole life, even if the tree is later changed.
 */
public final class ActivityDetalleTutorialBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; it is the same object as main, because bind passes
   * the root cast to CoordinatorLayout for both arguments.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ImageView btnCompartir;

  @NonNull
  public final ImageView btnGuardar;

  @NonNull
  public final ImageButton btnVerComentario;

  @NonNull
  public final ImageButton btnVerPdf;

  @NonNull
  public final ImageButton btnVerVideo;

  @NonNull
  public final ImageView icCorazon;

  @NonNull
  public final ImageView icDisgusta;

  @NonNull
  public final ImageView imgTutorial;

  @NonNull
  public final CircleImageView imgUsuarioFoto;

  /**
   * Each itemN is a nested binding rather than a view, built by ItemRatingBarBinding.bind on the
   * included row found under this id, so the row's own children are reached through it.
   */
  @NonNull
  public final ItemRatingBarBinding item1;

  @NonNull
  public final ItemRatingBarBinding item2;

  @NonNull
  public final ItemRatingBarBinding item3;

  @NonNull
  public final ItemRatingBarBinding item4;

  @NonNull
  public final ItemRatingBarBinding item5;

  @NonNull
  public final LinearLayout layoutDistribucion;

  @NonNull
  public final LinearLayout layoutRatingFavorito;

  @NonNull
  public final LinearLayout layoutStars;

  /**
   * Not looked up by id: bind takes it straight from the root view, so main == getRoot() holds for
   * every instance.
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final NestedScrollView scrollDetalleTutorial;

  /**
   * star1 to star5 are five separate ImageViews looked up one by one; bind places none of them in
   * an array or loop, so code that treats them as a group must list all five itself.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtConsejos;

  @NonNull
  public final TextView txtDificultad;

  @NonNull
  public final TextView txtDislikes;

  @NonNull
  public final TextView txtDuracion;

  @NonNull
  public final TextView txtHerramientas;

  @NonNull
  public final TextView txtLikes;

  @NonNull
  public final TextView txtLugar;

  @NonNull
  public final TextView txtMarca;

  @NonNull
  public final TextView txtModelo;

  @NonNull
  public final TextView txtPasos;

  @NonNull
  public final TextView txtProblema;

  @NonNull
  public final TextView txtRatingPromedio;

  @NonNull
  public final TextView txtTitulo;

  @NonNull
  public final TextView txtUsuarioNombre;

  private ActivityDetalleTutorialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ImageView btnCompartir,
      @NonNull ImageView btnGuardar, @NonNull ImageButton btnVerComentario,
      @NonNull ImageButton btnVerPdf, @NonNull ImageButton btnVerVideo,
      @NonNull ImageView icCorazon, @NonNull ImageView icDisgusta, @NonNull ImageView imgTutorial,
      @NonNull CircleImageView imgUsuarioFoto, @NonNull ItemRatingBarBinding item1,
      @NonNull ItemRatingBarBinding item2, @NonNull ItemRatingBarBinding item3,
      @NonNull ItemRatingBarBinding item4, @NonNull ItemRatingBarBinding item5,
      @NonNull LinearLayout layoutDistribucion, @NonNull LinearLayout layoutRatingFavorito,
      @NonNull LinearLayout layoutStars, @NonNull CoordinatorLayout main,
      @NonNull NestedScrollView scrollDetalleTutorial, @NonNull ImageView star1,
      @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4,
      @NonNull ImageView star5, @NonNull Toolbar toolbar, @NonNull TextView txtConsejos,
      @NonNull TextView txtDificultad, @NonNull TextView txtDislikes, @NonNull TextView txtDuracion,
      @NonNull TextView txtHerramientas, @NonNull TextView txtLikes, @NonNull TextView txtLugar,
      @NonNull TextView txtMarca, @NonNull TextView txtModelo, @NonNull TextView txtPasos,
      @NonNull TextView txtProblema, @NonNull TextView txtRatingPromedio,
      @NonNull TextView txtTitulo, @NonNull TextView txtUsuarioNombre) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnCompartir = btnCompartir;
    this.btnGuardar = btnGuardar;
    this.btnVerComentario = btnVerComentario;
    this.btnVerPdf = btnVerPdf;
    this.btnVerVideo = btnVerVideo;
    this.icCorazon = icCorazon;
    this.icDisgusta = icDisgusta;
    this.imgTutorial = imgTutorial;
    this.imgUsuarioFoto = imgUsuarioFoto;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.layoutDistribucion = layoutDistribucion;
    this.layoutRatingFavorito = layoutRatingFavorito;
    this.layoutStars = layoutStars;
    this.main = main;
    this.scrollDetalleTutorial = scrollDetalleTutorial;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.toolbar = toolbar;
    this.txtConsejos = txtConsejos;
    this.txtDificultad = txtDificultad;
    this.txtDislikes = txtDislikes;
    this.txtDuracion = txtDuracion;
    this.txtHerramientas = txtHerramientas;
    this.txtLikes = txtLikes;
    this.txtLugar = txtLugar;
    this.txtMarca = txtMarca;
    this.txtModelo = txtModelo;
    this.txtPasos = txtPasos;
    this.txtProblema = txtProblema;
    this.txtRatingPromedio = txtRatingPromedio;
    this.txtTitulo = txtTitulo;
    this.txtUsuarioNombre = txtUsuarioNombre;
  }

  /**
   * Satisfies ViewBinding; this is the view to pass to setContentView or to return from a
   * fragment.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout attributes on the root that need a parent
   * to take effect are not applied here; use the three-argument form when a parent exists.
   */
  @NonNull
  public static ActivityDetalleTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because it is dereferenced without a
   * check.
   */
  @NonNull
  public static ActivityDetalleTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here even when the caller asks for attaching; the parent is
    // passed only so the root gets its layout parameters, and the attach happens on the next lines
    // by hand.
    View root = inflater.inflate(R.layout.activity_detalle_tutorial, parent, false);
    if (attachToParent) {
      // Attaching before bind means the view is already in the parent even if bind then throws for
      // a missing id.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id it cannot find, and a ClassCastException if
   * the root is not a CoordinatorLayout; nothing is returned partly bound.
   */
  @NonNull
  public static ActivityDetalleTutorialBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block is the only exit path for a failed lookup: falling off its end through a
    // break leads to the throw, while the success path returns from inside it.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id that failed; for
      // example, if btnGuardar is absent, the two earlier lookups succeed, id is left at
      // R.id.btnGuardar, and the message names that id.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnCompartir;
      ImageView btnCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartir == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      ImageView btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnVerComentario;
      ImageButton btnVerComentario = ViewBindings.findChildViewById(rootView, id);
      if (btnVerComentario == null) {
        break missingId;
      }

      id = R.id.btnVerPdf;
      ImageButton btnVerPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnVerPdf == null) {
        break missingId;
      }

      id = R.id.btnVerVideo;
      ImageButton btnVerVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVerVideo == null) {
        break missingId;
      }

      id = R.id.icCorazon;
      ImageView icCorazon = ViewBindings.findChildViewById(rootView, id);
      if (icCorazon == null) {
        break missingId;
      }

      id = R.id.icDisgusta;
      ImageView icDisgusta = ViewBindings.findChildViewById(rootView, id);
      if (icDisgusta == null) {
        break missingId;
      }

      id = R.id.imgTutorial;
      ImageView imgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imgTutorial == null) {
        break missingId;
      }

      id = R.id.imgUsuarioFoto;
      CircleImageView imgUsuarioFoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUsuarioFoto == null) {
        break missingId;
      }

      id = R.id.item1;
      // The include is found as a plain View first; only once it is known to exist is it handed to
      // the nested bind, which does its own lookups and can throw on its own missing ids.
      View item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }
      // The binding is created here, before the remaining ids are checked, so a later failure
      // discards it along with the views already found.
      ItemRatingBarBinding binding_item1 = ItemRatingBarBinding.bind(item1);

      id = R.id.item2;
      View item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }
      ItemRatingBarBinding binding_item2 = ItemRatingBarBinding.bind(item2);

      id = R.id.item3;
      View item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }
      ItemRatingBarBinding binding_item3 = ItemRatingBarBinding.bind(item3);

      id = R.id.item4;
      View item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }
      ItemRatingBarBinding binding_item4 = ItemRatingBarBinding.bind(item4);

      id = R.id.item5;
      View item5 = ViewBindings.findChildViewById(rootView, id);
      if (item5 == null) {
        break missingId;
      }
      ItemRatingBarBinding binding_item5 = ItemRatingBarBinding.bind(item5);

      id = R.id.layoutDistribucion;
      LinearLayout layoutDistribucion = ViewBindings.findChildViewById(rootView, id);
      if (layoutDistribucion == null) {
        break missingId;
      }

      id = R.id.layoutRatingFavorito;
      LinearLayout layoutRatingFavorito = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingFavorito == null) {
        break missingId;
      }

      id = R.id.layoutStars;
      LinearLayout layoutStars = ViewBindings.findChildViewById(rootView, id);
      if (layoutStars == null) {
        break missingId;
      }

      // The cast has no null check and no id step; it cannot break out of the block, and a root of
      // another type fails here with ClassCastException instead of the missing-id message.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      // The remaining lookups follow the same pattern; their order is the order in which a missing
      // view is reported, so with several absent only the first one in this sequence appears in
      // the error.
      id = R.id.scrollDetalleTutorial;
      NestedScrollView scrollDetalleTutorial = ViewBindings.findChildViewById(rootView, id);
      if (scrollDetalleTutorial == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtConsejos;
      TextView txtConsejos = ViewBindings.findChildViewById(rootView, id);
      if (txtConsejos == null) {
        break missingId;
      }

      id = R.id.txtDificultad;
      TextView txtDificultad = ViewBindings.findChildViewById(rootView, id);
      if (txtDificultad == null) {
        break missingId;
      }

      id = R.id.txtDislikes;
      TextView txtDislikes = ViewBindings.findChildViewById(rootView, id);
      if (txtDislikes == null) {
        break missingId;
      }

      id = R.id.txtDuracion;
      TextView txtDuracion = ViewBindings.findChildViewById(rootView, id);
      if (txtDuracion == null) {
        break missingId;
      }

      id = R.id.txtHerramientas;
      TextView txtHerramientas = ViewBindings.findChildViewById(rootView, id);
      if (txtHerramientas == null) {
        break missingId;
      }

      id = R.id.txtLikes;
      TextView txtLikes = ViewBindings.findChildViewById(rootView, id);
      if (txtLikes == null) {
        break missingId;
      }

      id = R.id.txtLugar;
      TextView txtLugar = ViewBindings.findChildViewById(rootView, id);
      if (txtLugar == null) {
        break missingId;
      }

      id = R.id.txtMarca;
      TextView txtMarca = ViewBindings.findChildViewById(rootView, id);
      if (txtMarca == null) {
        break missingId;
      }

      id = R.id.txtModelo;
      TextView txtModelo = ViewBindings.findChildViewById(rootView, id);
      if (txtModelo == null) {
        break missingId;
      }

      id = R.id.txtPasos;
      TextView txtPasos = ViewBindings.findChildViewById(rootView, id);
      if (txtPasos == null) {
        break missingId;
      }

      id = R.id.txtProblema;
      TextView txtProblema = ViewBindings.findChildViewById(rootView, id);
      if (txtProblema == null) {
        break missingId;
      }

      id = R.id.txtRatingPromedio;
      TextView txtRatingPromedio = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingPromedio == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      id = R.id.txtUsuarioNombre;
      TextView txtUsuarioNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioNombre == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null, so the constructor never receives
      // null; the root cast is repeated and is the same object as main.
      return new ActivityDetalleTutorialBinding((CoordinatorLayout) rootView, bottomNav,
          btnCompartir, btnGuardar, btnVerComentario, btnVerPdf, btnVerVideo, icCorazon, icDisgusta,
          imgTutorial, imgUsuarioFoto, binding_item1, binding_item2, binding_item3, binding_item4,
          binding_item5, layoutDistribucion, layoutRatingFavorito, layoutStars, main,
          scrollDetalleTutorial, star1, star2, star3, star4, star5, toolbar, txtConsejos,
          txtDificultad, txtDislikes, txtDuracion, txtHerramientas, txtLikes, txtLugar, txtMarca,
          txtModelo, txtPasos, txtProblema, txtRatingPromedio, txtTitulo, txtUsuarioNombre);
    }
    // Turns the numeric id into its resource name for a readable message; it runs only after a
    // break, when id holds the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception stops the caller, usually during screen setup, instead of letting a
    // null reference surface later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
