/*
 * Binds the activity_mis_favoritos_perfil layout, turning a bottom navigation bar, an icon, a
 * counter container, a list and two text views into typed public fields. inflate creates the tree
 * detached and passes its root to bind. bind searches the six IDs in field order and returns a
 * binding only when every one is found. A missing ID ends the search and is reported by name. The
 * root is cast to ConstraintLayout only at the end, once all lookups succeed.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMisFavoritosPerfilBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; it is the same view that was given to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final ImageView iconFavoritos;

    @NonNull
    public final LinearLayout layoutContador;

    @NonNull
    public final RecyclerView recyclerFavoritosLista;

    @NonNull
    public final TextView txtContadorFavoritos;

    @NonNull
    public final TextView txtTituloFavoritos;

    private ActivityMisFavoritosPerfilBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull BottomNavigationView bottomNav,
                                              @NonNull ImageView iconFavoritos,
                                              @NonNull LinearLayout layoutContador,
                                              @NonNull RecyclerView recyclerFavoritosLista,
                                              @NonNull TextView txtContadorFavoritos,
                                              @NonNull TextView txtTituloFavoritos) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.iconFavoritos = iconFavoritos;
        this.layoutContador = layoutContador;
        this.recyclerFavoritosLista = recyclerFavoritosLista;
        this.txtContadorFavoritos = txtContadorFavoritos;
        this.txtTituloFavoritos = txtTituloFavoritos;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMisFavoritosPerfilBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with no attaching, for callers that place the returned root
        // themselves.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMisFavoritosPerfilBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root even when a
        // parent is given. That parent supplies only layout params, and addView below does the
        // attaching, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_mis_favoritos_perfil, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMisFavoritosPerfilBinding bind(@NonNull View rootView) {
        int id;
        // There is no break here: a null lookup skips the rest of the nested ifs and falls off the
        // end of this block onto the throw.
        missingId:
        {
            // The lookup order decides which ID is reported. If both iconFavoritos and
            // txtTituloFavoritos are absent, only iconFavoritos is named, because the search stops
            // at the first null.
            id = R.id.bottomNav;
            // Each lookup assumes the view with that ID has the declared type. A different widget
            // type throws ClassCastException instead of the missing-view error.
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav != null) {
                id = R.id.iconFavoritos;
                ImageView iconFavoritos = ViewBindings.findChildViewById(rootView, id);
                if (iconFavoritos != null) {
                    id = R.id.layoutContador;
                    LinearLayout layoutContador = ViewBindings.findChildViewById(rootView, id);
                    if (layoutContador != null) {
                        id = R.id.recyclerFavoritosLista;
                        RecyclerView recyclerFavoritosLista = ViewBindings.findChildViewById(rootView, id);
                        if (recyclerFavoritosLista != null) {
                            id = R.id.txtContadorFavoritos;
                            TextView txtContadorFavoritos = ViewBindings.findChildViewById(rootView, id);
                            if (txtContadorFavoritos != null) {
                                id = R.id.txtTituloFavoritos;
                                TextView txtTituloFavoritos = ViewBindings.findChildViewById(rootView, id);
                                if (txtTituloFavoritos != null) {
                                    // All six children are non-null by this point. The root cast
                                    // is the last check, so a root of another type throws
                                    // ClassCastException here instead of the missing-view error.
                                    return new ActivityMisFavoritosPerfilBinding(
                                            (ConstraintLayout) rootView,
                                            bottomNav,
                                            iconFavoritos,
                                            layoutContador,
                                            recyclerFavoritosLista,
                                            txtContadorFavoritos,
                                            txtTituloFavoritos
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }

        // id still holds the ID whose lookup returned null, because each assignment comes right
        // before its lookup.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
