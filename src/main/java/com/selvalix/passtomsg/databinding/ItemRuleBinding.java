/*
 * Binds item_rule, a MaterialCardView, to its delete ImageButton, its enable MaterialSwitch, and
 * its title and subtitle TextViews. inflate creates the card without letting the inflater attach
 * it, then hands the card to bind. bind finds btnDelete, subtitle, switchEnabled and title in that
 * order. It builds the instance only when all four exist, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.selvalix.passtomsg.R;

public final class ItemRuleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final MaterialSwitch switchEnabled;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after each of the four lookups has returned a view.
   */
  private ItemRuleBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnDelete,
      @NonNull TextView subtitle, @NonNull MaterialSwitch switchEnabled, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.subtitle = subtitle;
    this.switchEnabled = switchEnabled;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied below rather than passed to the inflater, so bind always gets the
    // card itself. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // The order matters only for the error. With subtitle and title both absent, the message names
    // subtitle, because the block is left at the first null.
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.switchEnabled;
      // The view with this id must be a MaterialSwitch or a subclass; a plain Switch fails the
      // cast that findChildViewById performs.
      MaterialSwitch switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root of item_rule must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemRuleBinding((MaterialCardView) rootView, btnDelete, subtitle, switchEnabled,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
