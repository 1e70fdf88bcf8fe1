/*
 * Binds the activity_mis_tutoriales_perfil layout: a bottom navigation bar, a counter container, a
 * list and two text views. The inflate overloads build the tree without attaching it through the
 * inflater, optionally add it to a parent, then hand the root to bind. bind checks the five IDs in
 * a fixed order and returns a binding only if all are present; otherwise it throws naming the
 * first absent one.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityMisTutorialesPerfilBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final LinearLayout layoutContador;

    @NonNull
    public final RecyclerView recyclerMisTutoriales;

    @NonNull
    public final TextView txtContador;

    @NonNull
    public final TextView txtTituloMisTutoriales;

    private ActivityMisTutorialesPerfilBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull BottomNavigationView bottomNav,
                                               @NonNull LinearLayout layoutContador,
                                               @NonNull RecyclerView recyclerMisTutoriales,
                                               @NonNull TextView txtContador,
                                               @NonNull TextView txtTituloMisTutoriales) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.layoutContador = layoutContador;
        this.recyclerMisTutoriales = recyclerMisTutoriales;
        this.txtContador = txtContador;
        this.txtTituloMisTutoriales = txtTituloMisTutoriales;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMisTutorialesPerfilBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attaching: the returned root has no container-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMisTutorialesPerfilBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps root as the layout's own view. When requested,
        // attaching happens separately below, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_mis_tutoriales_perfil, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMisTutorialesPerfilBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup that returns null falls past the remaining nested ifs to the throw after
        // this block.
        missingId:
        {
            // Each assignment to id comes just before its lookup, so id always names the most
            // recent search.
            id = R.id.bottomNav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav != null) {
                id = R.id.layoutContador;
                LinearLayout layoutContador = ViewBindings.findChildViewById(rootView, id);
                if (layoutContador != null) {
                    id = R.id.recyclerMisTutoriales;
                    RecyclerView recyclerMisTutoriales = ViewBindings.findChildViewById(rootView, id);
                    if (recyclerMisTutoriales != null) {
                        id = R.id.txtContador;
                        TextView txtContador = ViewBindings.findChildViewById(rootView, id);
                        if (txtContador != null) {
                            id = R.id.txtTituloMisTutoriales;
                            TextView txtTituloMisTutoriales = ViewBindings.findChildViewById(rootView, id);
                            if (txtTituloMisTutoriales != null) {
                                // The ConstraintLayout cast comes only after all five lookups
                                // succeed. A root of another type fails here with
                                // ClassCastException.
                                return new ActivityMisTutorialesPerfilBinding((ConstraintLayout) rootView,
                                        bottomNav, layoutContador, recyclerMisTutoriales, txtContador,
                                        txtTituloMisTutoriales);
                            }
                        }
                    }
                }
            }
        }
        // If only recyclerMisTutoriales is absent, bottomNav and layoutContador are found first,
        // and id is then R.id.recyclerMisTutoriales. txtContador and txtTituloMisTutoriales are
        // never searched, and the message names recyclerMisTutoriales.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
