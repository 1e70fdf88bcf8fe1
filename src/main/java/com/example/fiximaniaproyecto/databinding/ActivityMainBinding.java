/*
 * Binds the views of the activity_main layout to typed fields. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up each required child by ID and either builds
 * the binding or throws an exception that names the first ID it could not find. The root must be a
 * ConstraintLayout, and getRoot returns that same object, which is also exposed as main.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Set only through bind, so it is always the view whose children were searched.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnIniciarSesion;

    @NonNull
    public final MaterialButton btnInvitado;

    @NonNull
    public final MaterialButton btnRegistro;

    /**
     * Not found by ID: bind fills it with the root itself, so main and getRoot() are the same
     * view.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final TextView textView2;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
                                @NonNull MaterialButton btnIniciarSesion,
                                @NonNull MaterialButton btnInvitado,
                                @NonNull MaterialButton btnRegistro,
                                @NonNull ConstraintLayout main,
                                @NonNull TextView textView2) {
        this.rootView = rootView;
        this.btnIniciarSesion = btnIniciarSesion;
        this.btnInvitado = btnInvitado;
        this.btnRegistro = btnRegistro;
        this.main = main;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root gets no layout params from a container and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. Attaching is
        // done by addView below, so root stays the inflated layout rather than the parent. Passing
        // attachToParent as true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup, so after a null lookup breaks out it still holds the
        // failing ID. For example, if btnInvitado is absent, the message names btnInvitado and not
        // btnIniciarSesion.
        missingId:
        {
            id = R.id.btnIniciarSesion;
            MaterialButton btnIniciarSesion = ViewBindings.findChildViewById(rootView, id);
            if (btnIniciarSesion != null) {
                id = R.id.btnInvitado;
                MaterialButton btnInvitado = ViewBindings.findChildViewById(rootView, id);
                if (btnInvitado != null) {
                    id = R.id.btnRegistro;
                    MaterialButton btnRegistro = ViewBindings.findChildViewById(rootView, id);
                    if (btnRegistro != null) {
                        // The cast runs before textView2 is searched, so a root that is not a
                        // ConstraintLayout throws ClassCastException here, after the three buttons
                        // are found.
                        ConstraintLayout main = (ConstraintLayout) rootView;
                        id = R.id.textView2;
                        TextView textView2 = ViewBindings.findChildViewById(rootView, id);
                        if (textView2 != null) {
                            return new ActivityMainBinding((ConstraintLayout) rootView,
                                    btnIniciarSesion, btnInvitado, btnRegistro, main, textView2);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // Reached only through a break. getResourceName turns the int ID into its readable
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
