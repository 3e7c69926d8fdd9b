/*
 * Binds the activity_permission layout. inflate builds the tree from R.layout.activity_permission
 * and hands its root to bind. bind checks the required ids in order and builds the binding only
 * when all are present, wrapping the promoBar view in its own ViewPromoBarBinding.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.selvalix.passtomsg.R;

public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCta;

  @NonNull
  public final LinearLayout permContainer;

  @NonNull
  public final ViewPromoBarBinding promoBar;

  /**
   * Private, so bind is the only way to build an instance, and only with non-null views.
   */
  private ActivityPermissionBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCta,
      @NonNull LinearLayout permContainer, @NonNull ViewPromoBarBinding promoBar) {
    this.rootView = rootView;
    this.btnCta = btnCta;
    this.permContainer = permContainer;
    this.promoBar = promoBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so passing true for attachToParent with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnCta;
      MaterialButton btnCta = ViewBindings.findChildViewById(rootView, id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.permContainer;
      LinearLayout permContainer = ViewBindings.findChildViewById(rootView, id);
      if (permContainer == null) {
        break missingId;
      }

      // The included bar is checked as a plain View, then ViewPromoBarBinding.bind resolves its
      // contents.
      id = R.id.promoBar;
      View promoBar = ViewBindings.findChildViewById(rootView, id);
      if (promoBar == null) {
        break missingId;
      }
      ViewPromoBarBinding binding_promoBar = ViewPromoBarBinding.bind(promoBar);

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new ActivityPermissionBinding((LinearLayout) rootView, btnCta, permContainer,
          binding_promoBar);
    }
    // id is the first missing one; for example, permContainer if btnCta was found but
    // permContainer was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
