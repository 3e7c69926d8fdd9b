/*
 * Wraps the view_promo_bar layout and exposes only its root LinearLayout, since no child view is
 * bound. inflate creates the bar, and bind only checks and casts the root.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvalix.passtomsg.R;

public final class ViewPromoBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewPromoBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPromoBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPromoBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. A true attachToParent adds the bar by hand and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_promo_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPromoBarBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast below and produce a binding whose
    // getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ids are checked, so any LinearLayout is accepted as the root; any other type throws
    // ClassCastException.
    return new ViewPromoBarBinding((LinearLayout) rootView);
  }
}
