/*
 * Binds the activity_main layout's views to typed final fields, so callers reach them without
 * repeated id lookups. Callers either call inflate, which builds the tree from
 * R.layout.activity_main and can attach it, or call bind on a tree that already exists. Both paths
 * end in bind. bind looks up every required id under the root in a fixed order and calls the
 * private constructor only when all are found, so a binding never holds a null field. The promoBar
 * view is wrapped in its own ViewPromoBarBinding and kept alongside the plain views.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvalix.passtomsg.R;

/**
 * Holds one reference per required view. Every field is final and set once in the constructor, so
 * a binding reflects only the tree it was bound to and must be rebuilt if that tree is replaced.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to LinearLayout, so getRoot can return
   * that type without a further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appbarSubtitle;

  @NonNull
  public final TextView appbarTitle;

  @NonNull
  public final MaterialButton btnGrant;

  @NonNull
  public final MaterialButton btnStartStop;

  /**
   * Declared as a FrameLayout, not a button type; btnThemeIcon is looked up as its own ImageView
   * field rather than reached through this one.
   */
  @NonNull
  public final FrameLayout btnTheme;

  @NonNull
  public final ImageView btnThemeIcon;

  @NonNull
  public final MaterialButton btnUpdateBanner;

  /**
   * chipAll, chipFail and chipOk are all typed MaterialButton, so the layout must place
   * MaterialButton instances under those ids.
   */
  @NonNull
  public final MaterialButton chipAll;

  @NonNull
  public final MaterialButton chipFail;

  @NonNull
  public final MaterialButton chipOk;

  @NonNull
  public final EditText editDuration;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final NestedScrollView forwardScroll;

  @NonNull
  public final TextView logEmpty;

  @NonNull
  public final LinearLayout manualDurationRow;

  @NonNull
  public final LinearLayout permissionBanner;

  @NonNull
  public final TextView permissionBannerDesc;

  /**
   * Holds the ViewPromoBarBinding that bind creates for the promoBar view, not the view itself.
   */
  @NonNull
  public final ViewPromoBarBinding promoBar;

  /**
   * recycler and recyclerLog are separate ids. Nothing in this class sets an adapter or layout
   * manager on either, so the caller must supply both before anything is shown.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerLog;

  @NonNull
  public final TextView rulesCount;

  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final LinearLayout smsFailBanner;

  @NonNull
  public final TextView smsFailBannerDesc;

  /**
   * Both spinners come back from bind with nothing populated here; spinnerPreset and spinnerUnit
   * need adapters from the caller.
   */
  @NonNull
  public final Spinner spinnerPreset;

  @NonNull
  public final Spinner spinnerUnit;

  /**
   * Typed as plain View, so only generic View methods are available on statusDot without a cast.
   */
  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout tabForward;

  @NonNull
  public final ImageView tabForwardIcon;

  @NonNull
  public final TextView tabForwardLabel;

  @NonNull
  public final LinearLayout tabLog;

  @NonNull
  public final ImageView tabLogIcon;

  @NonNull
  public final TextView tabLogLabel;

  @NonNull
  public final LinearLayout tabSettings;

  @NonNull
  public final ImageView tabSettingsIcon;

  @NonNull
  public final TextView tabSettingsLabel;

  @NonNull
  public final TextView updateBadge;

  @NonNull
  public final LinearLayout updateBanner;

  @NonNull
  public final TextView updateBannerDesc;

  @NonNull
  public final TextView updateBannerTitle;

  @NonNull
  public final FrameLayout viewForward;

  @NonNull
  public final LinearLayout viewLog;

  /**
   * viewSettings is a framework ScrollView, while forwardScroll is an androidx NestedScrollView.
   * Changing either class in the layout means changing the field and local types too, or bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final ScrollView viewSettings;

  /**
   * Private, so bind is the only way to create an instance. It stores its arguments without
   * checks, relying on bind having rejected a null for each of them.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView appbarSubtitle,
      @NonNull TextView appbarTitle, @NonNull MaterialButton btnGrant,
      @NonNull MaterialButton btnStartStop, @NonNull FrameLayout btnTheme,
      @NonNull ImageView btnThemeIcon, @NonNull MaterialButton btnUpdateBanner,
      @NonNull MaterialButton chipAll, @NonNull MaterialButton chipFail,
      @NonNull MaterialButton chipOk, @NonNull EditText editDuration,
      @NonNull LinearLayout emptyView, @NonNull FloatingActionButton fabAdd,
      @NonNull NestedScrollView forwardScroll, @NonNull TextView logEmpty,
      @NonNull LinearLayout manualDurationRow, @NonNull LinearLayout permissionBanner,
      @NonNull TextView permissionBannerDesc, @NonNull ViewPromoBarBinding promoBar,
      @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerLog,
      @NonNull TextView rulesCount, @NonNull LinearLayout settingsContainer,
      @NonNull LinearLayout smsFailBanner, @NonNull TextView smsFailBannerDesc,
      @NonNull Spinner spinnerPreset, @NonNull Spinner spinnerUnit, @NonNull View statusDot,
      @NonNull TextView statusText, @NonNull LinearLayout tabForward,
      @NonNull ImageView tabForwardIcon, @NonNull TextView tabForwardLabel,
      @NonNull LinearLayout tabLog, @NonNull ImageView tabLogIcon, @NonNull TextView tabLogLabel,
      @NonNull LinearLayout tabSettings, @NonNull ImageView tabSettingsIcon,
      @NonNull TextView tabSettingsLabel, @NonNull TextView updateBadge,
      @NonNull LinearLayout updateBanner, @NonNull TextView updateBannerDesc,
      @NonNull TextView updateBannerTitle, @NonNull FrameLayout viewForward,
      @NonNull LinearLayout viewLog, @NonNull ScrollView viewSettings) {
    this.rootView = rootView;
    this.appbarSubtitle = appbarSubtitle;
    this.appbarTitle = appbarTitle;
    this.btnGrant = btnGrant;
    this.btnStartStop = btnStartStop;
    this.btnTheme = btnTheme;
    this.btnThemeIcon = btnThemeIcon;
    this.btnUpdateBanner = btnUpdateBanner;
    this.chipAll = chipAll;
    this.chipFail = chipFail;
    this.chipOk = chipOk;
    this.editDuration = editDuration;
    this.emptyView = emptyView;
    this.fabAdd = fabAdd;
    this.forwardScroll = forwardScroll;
    this.logEmpty = logEmpty;
    this.manualDurationRow = manualDurationRow;
    this.permissionBanner = permissionBanner;
    this.permissionBannerDesc = permissionBannerDesc;
    this.promoBar = promoBar;
    this.recycler = recycler;
    this.recyclerLog = recyclerLog;
    this.rulesCount = rulesCount;
    this.settingsContainer = settingsContainer;
    this.smsFailBanner = smsFailBanner;
    this.smsFailBannerDesc = smsFailBannerDesc;
    this.spinnerPreset = spinnerPreset;
    this.spinnerUnit = spinnerUnit;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.tabForward = tabForward;
    this.tabForwardIcon = tabForwardIcon;
    this.tabForwardLabel = tabForwardLabel;
    this.tabLog = tabLog;
    this.tabLogIcon = tabLogIcon;
    this.tabLogLabel = tabLogLabel;
    this.tabSettings = tabSettings;
    this.tabSettingsIcon = tabSettingsIcon;
    this.tabSettingsLabel = tabSettingsLabel;
    this.updateBadge = updateBadge;
    this.updateBanner = updateBanner;
    this.updateBannerDesc = updateBannerDesc;
    this.updateBannerTitle = updateBannerTitle;
    this.viewForward = viewForward;
    this.viewLog = viewLog;
    this.viewSettings = viewSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment. With a null parent, LayoutInflater has no
    // container to build layout params from, so the root's own layout_* attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so the call returns the layout's own root rather than
    // the parent. Passing the parent still gives the root layout params that suit that parent's
    // type.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attachment is done by hand. If attachToParent is true, parent must not be null, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish in bind, so an inflated layout that lacks a required id fails here
    // just as a caller-supplied tree would.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a LinearLayout and that contains every required id below it,
   * whether it came from inflate or from elsewhere.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out to the error below.
    int id;
    // The labelled block lets the first failed lookup jump past the constructor call to the
    // exception. Control cannot fall off the end of the block, because its last statement returns.
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView, so an id on the root
      // itself is not matched. Its generic result is cast to the local's declared type, so a view
      // of another class under a required id raises ClassCastException rather than the
      // missing-view error.
      id = R.id.appbarSubtitle;
      TextView appbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first null, so the error names only the first missing id. For example,
      // if both btnGrant and chipOk are absent, the message reports btnGrant.
      if (appbarSubtitle == null) {
        break missingId;
      }

      id = R.id.appbarTitle;
      TextView appbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appbarTitle == null) {
        break missingId;
      }

      id = R.id.btnGrant;
      MaterialButton btnGrant = ViewBindings.findChildViewById(rootView, id);
      if (btnGrant == null) {
        break missingId;
      }

      id = R.id.btnStartStop;
      MaterialButton btnStartStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStartStop == null) {
        break missingId;
      }

      id = R.id.btnTheme;
      FrameLayout btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.btnThemeIcon;
      ImageView btnThemeIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeIcon == null) {
        break missingId;
      }

      id = R.id.btnUpdateBanner;
      MaterialButton btnUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateBanner == null) {
        break missingId;
      }

      id = R.id.chipAll;
      MaterialButton chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipFail;
      MaterialButton chipFail = ViewBindings.findChildViewById(rootView, id);
      if (chipFail == null) {
        break missingId;
      }

      id = R.id.chipOk;
      MaterialButton chipOk = ViewBindings.findChildViewById(rootView, id);
      if (chipOk == null) {
        break missingId;
      }

      id = R.id.editDuration;
      EditText editDuration = ViewBindings.findChildViewById(rootView, id);
      if (editDuration == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.forwardScroll;
      NestedScrollView forwardScroll = ViewBindings.findChildViewById(rootView, id);
      if (forwardScroll == null) {
        break missingId;
      }

      id = R.id.logEmpty;
      TextView logEmpty = ViewBindings.findChildViewById(rootView, id);
      if (logEmpty == null) {
        break missingId;
      }

      id = R.id.manualDurationRow;
      LinearLayout manualDurationRow = ViewBindings.findChildViewById(rootView, id);
      if (manualDurationRow == null) {
        break missingId;
      }

      id = R.id.permissionBanner;
      LinearLayout permissionBanner = ViewBindings.findChildViewById(rootView, id);
      if (permissionBanner == null) {
        break missingId;
      }

      id = R.id.permissionBannerDesc;
      TextView permissionBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionBannerDesc == null) {
        break missingId;
      }

      id = R.id.promoBar;
      // The included promo bar is checked here only for presence, as a plain View; its contents
      // are resolved by ViewPromoBarBinding.bind.
      View promoBar = ViewBindings.findChildViewById(rootView, id);
      if (promoBar == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups. It is therefore built even
      // when a later id turns out to be missing and bind throws.
      ViewPromoBarBinding binding_promoBar = ViewPromoBarBinding.bind(promoBar);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recyclerLog;
      RecyclerView recyclerLog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLog == null) {
        break missingId;
      }

      id = R.id.rulesCount;
      TextView rulesCount = ViewBindings.findChildViewById(rootView, id);
      if (rulesCount == null) {
        break missingId;
      }

      id = R.id.settingsContainer;
      LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.smsFailBanner;
      LinearLayout smsFailBanner = ViewBindings.findChildViewById(rootView, id);
      if (smsFailBanner == null) {
        break missingId;
      }

      id = R.id.smsFailBannerDesc;
      TextView smsFailBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (smsFailBannerDesc == null) {
        break missingId;
      }

      id = R.id.spinnerPreset;
      Spinner spinnerPreset = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPreset == null) {
        break missingId;
      }

      id = R.id.spinnerUnit;
      Spinner spinnerUnit = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUnit == null) {
        break missingId;
      }

      // Looked up as View to match the field type, so any view class under this id is accepted.
      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tabForward;
      LinearLayout tabForward = ViewBindings.findChildViewById(rootView, id);
      if (tabForward == null) {
        break missingId;
      }

      id = R.id.tabForwardIcon;
      ImageView tabForwardIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabForwardIcon == null) {
        break missingId;
      }

      id = R.id.tabForwardLabel;
      TextView tabForwardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabForwardLabel == null) {
        break missingId;
      }

      id = R.id.tabLog;
      LinearLayout tabLog = ViewBindings.findChildViewById(rootView, id);
      if (tabLog == null) {
        break missingId;
      }

      id = R.id.tabLogIcon;
      ImageView tabLogIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabLogIcon == null) {
        break missingId;
      }

      id = R.id.tabLogLabel;
      TextView tabLogLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabLogLabel == null) {
        break missingId;
      }

      id = R.id.tabSettings;
      LinearLayout tabSettings = ViewBindings.findChildViewById(rootView, id);
      if (tabSettings == null) {
        break missingId;
      }

      id = R.id.tabSettingsIcon;
      ImageView tabSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabSettingsIcon == null) {
        break missingId;
      }

      id = R.id.tabSettingsLabel;
      TextView tabSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabSettingsLabel == null) {
        break missingId;
      }

      id = R.id.updateBadge;
      TextView updateBadge = ViewBindings.findChildViewById(rootView, id);
      if (updateBadge == null) {
        break missingId;
      }

      id = R.id.updateBanner;
      LinearLayout updateBanner = ViewBindings.findChildViewById(rootView, id);
      if (updateBanner == null) {
        break missingId;
      }

      id = R.id.updateBannerDesc;
      TextView updateBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (updateBannerDesc == null) {
        break missingId;
      }

      id = R.id.updateBannerTitle;
      TextView updateBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateBannerTitle == null) {
        break missingId;
      }

      id = R.id.viewForward;
      FrameLayout viewForward = ViewBindings.findChildViewById(rootView, id);
      if (viewForward == null) {
        break missingId;
      }

      id = R.id.viewLog;
      LinearLayout viewLog = ViewBindings.findChildViewById(rootView, id);
      if (viewLog == null) {
        break missingId;
      }

      // Last required id; passing this check means all 45 lookups succeeded.
      id = R.id.viewSettings;
      ScrollView viewSettings = ViewBindings.findChildViewById(rootView, id);
      if (viewSettings == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a tree whose root is not a
      // LinearLayout. Arguments are positional, and neighbours often share a type, such as the
      // runs of TextView and MaterialButton, so reordering them would still compile but bind views
      // to the wrong fields.
      return new ActivityMainBinding((LinearLayout) rootView, appbarSubtitle, appbarTitle, btnGrant,
          btnStartStop, btnTheme, btnThemeIcon, btnUpdateBanner, chipAll, chipFail, chipOk,
          editDuration, emptyView, fabAdd, forwardScroll, logEmpty, manualDurationRow,
          permissionBanner, permissionBannerDesc, binding_promoBar, recycler, recyclerLog,
          rulesCount, settingsContainer, smsFailBanner, smsFailBannerDesc, spinnerPreset,
          spinnerUnit, statusDot, statusText, tabForward, tabForwardIcon, tabForwardLabel, tabLog,
          tabLogIcon, tabLogLabel, tabSettings, tabSettingsIcon, tabSettingsLabel, updateBadge,
          updateBanner, updateBannerDesc, updateBannerTitle, viewForward, viewLog, viewSettings);
    }
    // Reached only by a break, so id holds the first missing id. getResourceName turns it into a
    // package:type/entry name and throws Resources.NotFoundException if the root's resources do
    // not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a missing view is reported at bind time, before any field could be read
    // as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
