/*
 * Holds typed references to every view with an id in the dialog_rule layout, so callers reach the
 * rule dialog's buttons, text fields, spinners, switch and groups without searching the tree
 * themselves. Either inflate overload creates the layout and hands its root to bind. bind resolves
 * all twenty-six child views in a fixed order and builds the instance through the private
 * constructor. If any view is missing, bind throws a NullPointerException naming the first missing
 * id, so an instance exists only when every field is non-null. All references are final and point
 * into the one view tree that getRoot returns.
 */
package com.selvalix.passtomsg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.selvalix.passtomsg.R;

public final class DialogRuleBinding implements ViewBinding {
  /**
   * The layout's outermost view, typed as LinearLayout because bind casts the root to it. Read it
   * through getRoot, which returns this same object on every call.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is the child found in bind by the id of the same name. None is ever null,
   * and none is reassigned after construction.
   */
  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnMsgCall;

  @NonNull
  public final MaterialButton btnMsgLms;

  @NonNull
  public final MaterialButton btnMsgMms;

  @NonNull
  public final MaterialButton btnMsgSms;

  @NonNull
  public final MaterialButton btnPickContact;

  @NonNull
  public final MaterialButton btnPickSms;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final EditText editAuthHeader;

  @NonNull
  public final EditText editAuthValue;

  @NonNull
  public final EditText editReplyText;

  @NonNull
  public final EditText editTarget;

  @NonNull
  public final EditText editUrl;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final EditText editValue2;

  @NonNull
  public final ScrollView formScroll;

  @NonNull
  public final LinearLayout httpGroup;

  @NonNull
  public final LinearLayout pickRow;

  @NonNull
  public final TextView replyBizNote;

  @NonNull
  public final TextView smsFailNote;

  @NonNull
  public final Spinner spinnerAuth;

  @NonNull
  public final Spinner spinnerDelivery;

  @NonNull
  public final Spinner spinnerType;

  @NonNull
  public final MaterialSwitch switchAutoReply;

  /**
   * Private, so an instance can only come from bind, which calls this only after every lookup has
   * returned a view. The arguments are stored as given, with no further checks.
   */
  private DialogRuleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionBar,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnMsgCall,
      @NonNull MaterialButton btnMsgLms, @NonNull MaterialButton btnMsgMms,
      @NonNull MaterialButton btnMsgSms, @NonNull MaterialButton btnPickContact,
      @NonNull MaterialButton btnPickSms, @NonNull MaterialButton btnSave,
      @NonNull TextView dialogTitle, @NonNull EditText editAuthHeader,
      @NonNull EditText editAuthValue, @NonNull EditText editReplyText,
      @NonNull EditText editTarget, @NonNull EditText editUrl, @NonNull EditText editValue,
      @NonNull EditText editValue2, @NonNull ScrollView formScroll, @NonNull LinearLayout httpGroup,
      @NonNull LinearLayout pickRow, @NonNull TextView replyBizNote, @NonNull TextView smsFailNote,
      @NonNull Spinner spinnerAuth, @NonNull Spinner spinnerDelivery, @NonNull Spinner spinnerType,
      @NonNull MaterialSwitch switchAutoReply) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnCancel = btnCancel;
    this.btnMsgCall = btnMsgCall;
    this.btnMsgLms = btnMsgLms;
    this.btnMsgMms = btnMsgMms;
    this.btnMsgSms = btnMsgSms;
    this.btnPickContact = btnPickContact;
    this.btnPickSms = btnPickSms;
    this.btnSave = btnSave;
    this.dialogTitle = dialogTitle;
    this.editAuthHeader = editAuthHeader;
    this.editAuthValue = editAuthValue;
    this.editReplyText = editReplyText;
    this.editTarget = editTarget;
    this.editUrl = editUrl;
    this.editValue = editValue;
    this.editValue2 = editValue2;
    this.formScroll = formScroll;
    this.httpGroup = httpGroup;
    this.pickRow = pickRow;
    this.replyBizNote = replyBizNote;
    this.smsFailNote = smsFailNote;
    this.spinnerAuth = spinnerAuth;
    this.spinnerDelivery = spinnerDelivery;
    this.spinnerType = spinnerType;
    this.switchAutoReply = switchAutoReply;
  }

  /**
   * Returns the root that was passed to bind, which is the view to use as dialog content or to add
   * to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's
   * layout_width and layout_height are not applied until something else gives it params.
   */
  @NonNull
  public static DialogRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always false lets the inflater build LayoutParams from the parent without
    // attaching. Attaching by hand below keeps the returned view the layout root; with attachment
    // requested here, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_rule, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Lookups run in alphabetical order of field name, and only the first missing view is
    // reported. For example, with both btnSave and editUrl absent, the block is left at btnSave,
    // and editUrl is never looked up.
    missingId: {
      id = R.id.actionBar;
      // findChildViewById searches the views beneath rootView, not rootView itself, so an id set
      // on the root element would not satisfy any of these lookups.
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnMsgCall;
      MaterialButton btnMsgCall = ViewBindings.findChildViewById(rootView, id);
      if (btnMsgCall == null) {
        break missingId;
      }

      id = R.id.btnMsgLms;
      MaterialButton btnMsgLms = ViewBindings.findChildViewById(rootView, id);
      if (btnMsgLms == null) {
        break missingId;
      }

      id = R.id.btnMsgMms;
      MaterialButton btnMsgMms = ViewBindings.findChildViewById(rootView, id);
      if (btnMsgMms == null) {
        break missingId;
      }

      id = R.id.btnMsgSms;
      MaterialButton btnMsgSms = ViewBindings.findChildViewById(rootView, id);
      if (btnMsgSms == null) {
        break missingId;
      }

      id = R.id.btnPickContact;
      MaterialButton btnPickContact = ViewBindings.findChildViewById(rootView, id);
      if (btnPickContact == null) {
        break missingId;
      }

      id = R.id.btnPickSms;
      MaterialButton btnPickSms = ViewBindings.findChildViewById(rootView, id);
      if (btnPickSms == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.editAuthHeader;
      EditText editAuthHeader = ViewBindings.findChildViewById(rootView, id);
      if (editAuthHeader == null) {
        break missingId;
      }

      id = R.id.editAuthValue;
      EditText editAuthValue = ViewBindings.findChildViewById(rootView, id);
      if (editAuthValue == null) {
        break missingId;
      }

      id = R.id.editReplyText;
      EditText editReplyText = ViewBindings.findChildViewById(rootView, id);
      if (editReplyText == null) {
        break missingId;
      }

      id = R.id.editTarget;
      EditText editTarget = ViewBindings.findChildViewById(rootView, id);
      if (editTarget == null) {
        break missingId;
      }

      id = R.id.editUrl;
      EditText editUrl = ViewBindings.findChildViewById(rootView, id);
      if (editUrl == null) {
        break missingId;
      }

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.editValue2;
      EditText editValue2 = ViewBindings.findChildViewById(rootView, id);
      if (editValue2 == null) {
        break missingId;
      }

      id = R.id.formScroll;
      ScrollView formScroll = ViewBindings.findChildViewById(rootView, id);
      if (formScroll == null) {
        break missingId;
      }

      id = R.id.httpGroup;
      LinearLayout httpGroup = ViewBindings.findChildViewById(rootView, id);
      if (httpGroup == null) {
        break missingId;
      }

      id = R.id.pickRow;
      LinearLayout pickRow = ViewBindings.findChildViewById(rootView, id);
      if (pickRow == null) {
        break missingId;
      }

      id = R.id.replyBizNote;
      TextView replyBizNote = ViewBindings.findChildViewById(rootView, id);
      if (replyBizNote == null) {
        break missingId;
      }

      id = R.id.smsFailNote;
      TextView smsFailNote = ViewBindings.findChildViewById(rootView, id);
      if (smsFailNote == null) {
        break missingId;
      }

      id = R.id.spinnerAuth;
      Spinner spinnerAuth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAuth == null) {
        break missingId;
      }

      id = R.id.spinnerDelivery;
      Spinner spinnerDelivery = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDelivery == null) {
        break missingId;
      }

      id = R.id.spinnerType;
      Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.switchAutoReply;
      MaterialSwitch switchAutoReply = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoReply == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here, even after every lookup has succeeded.
      return new DialogRuleBinding((LinearLayout) rootView, actionBar, btnCancel, btnMsgCall,
          btnMsgLms, btnMsgMms, btnMsgSms, btnPickContact, btnPickSms, btnSave, dialogTitle,
          editAuthHeader, editAuthValue, editReplyText, editTarget, editUrl, editValue, editValue2,
          formScroll, httpGroup, pickRow, replyBizNote, smsFailNote, spinnerAuth, spinnerDelivery,
          spinnerType, switchAutoReply);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message names the
    // view as it is written in the layout, for example ending in id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails at bind time, rather than handing out a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
