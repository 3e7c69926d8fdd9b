/*
 * Binds item_setting, a LinearLayout row, to three TextViews (name, description and value), two
 * ImageViews (leading and trailing) and a MaterialSwitch. inflate creates the row, and bind
 * resolves all six ids in alphabetical order. bind builds the instance only when each view is
 * present, and otherwise throws a NullPointerException naming the first missing one. The instance
 * holds no state beyond these final references and the root returned by getRoot.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.selvalix.passtomsg.R;

public final class ItemSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingDesc;

  @NonNull
  public final ImageView settingIcon;

  @NonNull
  public final TextView settingName;

  @NonNull
  public final MaterialSwitch settingSwitch;

  /**
   * Both settingIcon and settingTrailingIcon are required, so the row layout must contain both
   * ImageViews, even if one is hidden at runtime.
   */
  @NonNull
  public final ImageView settingTrailingIcon;

  @NonNull
  public final TextView settingValue;

  /**
   * Private; bind supplies every argument, and only after all six lookups have succeeded.
   */
  private ItemSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView settingDesc,
      @NonNull ImageView settingIcon, @NonNull TextView settingName,
      @NonNull MaterialSwitch settingSwitch, @NonNull ImageView settingTrailingIcon,
      @NonNull TextView settingValue) {
    this.rootView = rootView;
    this.settingDesc = settingDesc;
    this.settingIcon = settingIcon;
    this.settingName = settingName;
    this.settingSwitch = settingSwitch;
    this.settingTrailingIcon = settingTrailingIcon;
    this.settingValue = settingValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes LayoutParams. The row is added by hand below, so bind receives the row
   * rather than the parent. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // With settingName and settingValue both absent, the block is left at settingName, and
    // settingValue is never looked up.
    missingId: {
      id = R.id.settingDesc;
      TextView settingDesc = ViewBindings.findChildViewById(rootView, id);
      if (settingDesc == null) {
        break missingId;
      }

      id = R.id.settingIcon;
      ImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      id = R.id.settingName;
      TextView settingName = ViewBindings.findChildViewById(rootView, id);
      if (settingName == null) {
        break missingId;
      }

      id = R.id.settingSwitch;
      // The view with this id must be a MaterialSwitch or a subclass, because the result is cast
      // to that type on assignment.
      MaterialSwitch settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.settingTrailingIcon;
      ImageView settingTrailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingTrailingIcon == null) {
        break missingId;
      }

      id = R.id.settingValue;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      // The row's root element must be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemSettingBinding((LinearLayout) rootView, settingDesc, settingIcon, settingName,
          settingSwitch, settingTrailingIcon, settingValue);
    }
    // Names the first missing view by its full resource name, of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
