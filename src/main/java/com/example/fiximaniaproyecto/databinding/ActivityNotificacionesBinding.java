/*
 * Binds the activity_notificaciones layout: a bottom navigation bar, an image, an empty-state
 * container and a list. inflate builds the tree, attaches it to a parent only on request, and
 * passes the root to bind. bind checks the four IDs in order and returns a binding when all exist,
 * or throws naming the first one it could not find.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityNotificacionesBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; it is the view passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final ImageView imgNotificacionesSilenciadas;

    @NonNull
    public final LinearLayout layoutEstadoVacio;

    @NonNull
    public final RecyclerView rvNotificaciones;

    private ActivityNotificacionesBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull BottomNavigationView bottomNav,
                                          @NonNull ImageView imgNotificacionesSilenciadas,
                                          @NonNull LinearLayout layoutEstadoVacio,
                                          @NonNull RecyclerView rvNotificaciones) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.imgNotificacionesSilenciadas = imgNotificacionesSilenciadas;
        this.layoutEstadoVacio = layoutEstadoVacio;
        this.rvNotificaciones = rvNotificaciones;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotificacionesBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller decides where the root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificacionesBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. addView below attaches the root when
        // attachToParent is true, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_notificaciones, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificacionesBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup drops past the nested ifs to the throw after this block, with id still set
        // to the failing ID.
        missingId:
        {
            id = R.id.bottomNav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav != null) {
                id = R.id.imgNotificacionesSilenciadas;
                ImageView imgNotificacionesSilenciadas = ViewBindings.findChildViewById(rootView, id);
                if (imgNotificacionesSilenciadas != null) {
                    id = R.id.layoutEstadoVacio;
                    LinearLayout layoutEstadoVacio = ViewBindings.findChildViewById(rootView, id);
                    if (layoutEstadoVacio != null) {
                        id = R.id.rvNotificaciones;
                        RecyclerView rvNotificaciones = ViewBindings.findChildViewById(rootView, id);
                        if (rvNotificaciones != null) {
                            // The root is cast only once all four children are found. If it is not
                            // a ConstraintLayout, ClassCastException is thrown here rather than
                            // the missing-view error.
                            return new ActivityNotificacionesBinding((ConstraintLayout) rootView, bottomNav,
                                    imgNotificacionesSilenciadas, layoutEstadoVacio, rvNotificaciones);
                        }
                    }
                }
            }
        }
        // Example: with layoutEstadoVacio absent, id is R.id.layoutEstadoVacio and
        // rvNotificaciones is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
