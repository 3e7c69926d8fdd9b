/*
 * Binds the item_log layout, a MaterialCardView holding five TextViews for one log entry, to final
 * typed fields. inflate builds the card and passes it to bind. bind looks up logBadge, logMeta,
 * logPreview, logRoute and logTime in that order and throws a NullPointerException naming the
 * first id it cannot find, so a returned instance never has a null field.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.selvalix.passtomsg.R;

public final class ItemLogBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView logBadge;

  @NonNull
  public final TextView logMeta;

  @NonNull
  public final TextView logPreview;

  @NonNull
  public final TextView logRoute;

  @NonNull
  public final TextView logTime;

  /**
   * Reached only from bind, after all five lookups have returned views.
   */
  private ItemLogBinding(@NonNull MaterialCardView rootView, @NonNull TextView logBadge,
      @NonNull TextView logMeta, @NonNull TextView logPreview, @NonNull TextView logRoute,
      @NonNull TextView logTime) {
    this.rootView = rootView;
    this.logBadge = logBadge;
    this.logMeta = logMeta;
    this.logPreview = logPreview;
    this.logRoute = logRoute;
    this.logTime = logTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded here. The parent only supplies LayoutParams, and the card is
    // added by hand below so that bind receives the card rather than the parent. A true flag needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // With logMeta and logTime both absent, the block is left at logMeta, and the message names
    // only that id.
    missingId: {
      id = R.id.logBadge;
      TextView logBadge = ViewBindings.findChildViewById(rootView, id);
      if (logBadge == null) {
        break missingId;
      }

      id = R.id.logMeta;
      TextView logMeta = ViewBindings.findChildViewById(rootView, id);
      if (logMeta == null) {
        break missingId;
      }

      id = R.id.logPreview;
      TextView logPreview = ViewBindings.findChildViewById(rootView, id);
      if (logPreview == null) {
        break missingId;
      }

      id = R.id.logRoute;
      TextView logRoute = ViewBindings.findChildViewById(rootView, id);
      if (logRoute == null) {
        break missingId;
      }

      id = R.id.logTime;
      TextView logTime = ViewBindings.findChildViewById(rootView, id);
      if (logTime == null) {
        break missingId;
      }

      // The root of item_log must be a MaterialCardView; any other root type throws
      // ClassCastException at this cast.
      return new ItemLogBinding((MaterialCardView) rootView, logBadge, logMeta, logPreview,
          logRoute, logTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name in package:id/entry form, for example ending in
    // id/logRoute when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
