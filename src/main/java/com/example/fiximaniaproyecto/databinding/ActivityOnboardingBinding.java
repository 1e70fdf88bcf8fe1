/*
 * Binds the activity_onboarding layout: a button, a container for indicator dots and a ViewPager2.
 * inflate builds the tree, optionally attaches it to a parent, then calls bind. bind checks the
 * three IDs in order, builds the binding when all are present, and otherwise throws naming the
 * first missing ID.
 */
package com.example.fiximaniaproyecto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.fiximaniaproyecto.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityOnboardingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnNext;

    @NonNull
    public final LinearLayout dotsIndicatorContainer;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnNext,
                                      @NonNull LinearLayout dotsIndicatorContainer, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.dotsIndicatorContainer = dotsIndicatorContainer;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so no container-derived layout params are applied to
        // the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The inflater never attaches here, so root stays the layout's own view. Attaching is done
        // by addView only when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOnboardingBinding bind(@NonNull View rootView) {
        int id;
        // id is set just before each lookup. When a lookup returns null, control leaves this block
        // with id naming that view.
        missingId:
        {
            id = R.id.btnNext;
            MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext != null) {
                id = R.id.dotsIndicatorContainer;
                LinearLayout dotsIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
                if (dotsIndicatorContainer != null) {
                    id = R.id.viewPager;
                    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
                    if (viewPager != null) {
                        // The ConstraintLayout cast comes after all three lookups; a root of
                        // another type throws ClassCastException here.
                        return new ActivityOnboardingBinding((ConstraintLayout) rootView, btnNext,
                                dotsIndicatorContainer, viewPager);
                    }
                }
            }
        }
        // For example, if dotsIndicatorContainer is absent, viewPager is never searched and the
        // message names dotsIndicatorContainer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
