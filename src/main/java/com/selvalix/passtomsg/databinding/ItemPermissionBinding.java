/*
 * Binds item_permission, a MaterialCardView row, to four typed children: a MaterialButton badge,
 * an ImageView icon, and two TextViews for name and description. inflate creates the card, and
 * bind resolves permBadge, permDesc, permIcon and permName in that order. bind stops with a
 * NullPointerException at the first missing id. Callers read the views from the public final
 * fields and the card from getRoot.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.selvalix.passtomsg.R;

public final class ItemPermissionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton permBadge;

  @NonNull
  public final TextView permDesc;

  @NonNull
  public final ImageView permIcon;

  @NonNull
  public final TextView permName;

  /**
   * Private; bind is the only caller and passes only views it has already found.
   */
  private ItemPermissionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton permBadge, @NonNull TextView permDesc, @NonNull ImageView permIcon,
      @NonNull TextView permName) {
    this.rootView = rootView;
    this.permBadge = permBadge;
    this.permDesc = permDesc;
    this.permIcon = permIcon;
    this.permName = permName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams. The card is attached below when requested,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.permBadge;
      // findChildViewById casts to the declared type, so the view with this id must be a
      // MaterialButton or a subclass; a plain TextView here throws ClassCastException.
      MaterialButton permBadge = ViewBindings.findChildViewById(rootView, id);
      if (permBadge == null) {
        break missingId;
      }

      id = R.id.permDesc;
      TextView permDesc = ViewBindings.findChildViewById(rootView, id);
      if (permDesc == null) {
        break missingId;
      }

      id = R.id.permIcon;
      ImageView permIcon = ViewBindings.findChildViewById(rootView, id);
      if (permIcon == null) {
        break missingId;
      }

      id = R.id.permName;
      TextView permName = ViewBindings.findChildViewById(rootView, id);
      if (permName == null) {
        break missingId;
      }

      // Reached only once all four views are found. The root is cast rather than looked up, so it
      // needs no id of its own.
      return new ItemPermissionBinding((MaterialCardView) rootView, permBadge, permDesc, permIcon,
          permName);
    }
    // Names the first id that was not found, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
