/*
 * Holds typed references to the views of the invite and sign-in screen. These cover the header
 * texts, the sign card with its day list, the new-user gift card, the invite stats and record
 * list, and the submit area. inflate builds the layout and hands its root to bind. bind looks each
 * id up in a fixed order, casts each result to the field's type, and casts the root to
 * LinearLayout. A built instance holds one reference per view and no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds activity_invite.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityInviteBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivClose;

  public final TextView tvInviteDays;

  public final TextView tvSignDayCount;

  /**
   * The field is typed LinearLayout, not Button, so the layout must put a LinearLayout or a
   * subclass under btn_sign.
   */
  public final LinearLayout btnSign;

  public final ImageView ivSignCheck;

  public final TextView tvSignState;

  /**
   * The screen has two RecyclerView fields, rvSignDays and rvInviteRecords; each shows no rows
   * until the caller gives it a layout manager and an adapter.
   */
  public final RecyclerView rvSignDays;

  /**
   * The card is a LinearLayout separate from its btnNewUserGift TextView, so the card and the
   * button can be shown, hidden or clicked independently.
   */
  public final LinearLayout cardNewUserGift;

  public final TextView tvNewUserGiftDesc;

  /**
   * Named as a button but typed TextView, so any TextView subclass in the layout satisfies the
   * lookup.
   */
  public final TextView btnNewUserGift;

  public final LinearLayout llInvite;

  public final TextView tvInviteCount;

  public final TextView tvInviteGrantedVipDays;

  public final LinearLayout llMore;

  public final TextView tvRecordViewAll;

  public final RecyclerView rvInviteRecords;

  public final FrameLayout flInviteSubmit;

  public final TextView btnInvite;

  /**
   * Typed as a plain View, so any widget with id v_invite_scan passes the lookup without a
   * narrower cast.
   */
  public final View vInviteScan;

  /**
   * It takes twenty views and checks none of them; only bind guarantees they are non-null.
   */
  public ActivityInviteBinding(LinearLayout rootView, ImageView ivClose, TextView tvInviteDays,
      TextView tvSignDayCount, LinearLayout btnSign, ImageView ivSignCheck, TextView tvSignState,
      RecyclerView rvSignDays, LinearLayout cardNewUserGift, TextView tvNewUserGiftDesc,
      TextView btnNewUserGift, LinearLayout llInvite, TextView tvInviteCount,
      TextView tvInviteGrantedVipDays, LinearLayout llMore, TextView tvRecordViewAll,
      RecyclerView rvInviteRecords, FrameLayout flInviteSubmit, TextView btnInvite,
      View vInviteScan) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvInviteDays = tvInviteDays;
    this.tvSignDayCount = tvSignDayCount;
    this.btnSign = btnSign;
    this.ivSignCheck = ivSignCheck;
    this.tvSignState = tvSignState;
    this.rvSignDays = rvSignDays;
    this.cardNewUserGift = cardNewUserGift;
    this.tvNewUserGiftDesc = tvNewUserGiftDesc;
    this.btnNewUserGift = btnNewUserGift;
    this.llInvite = llInvite;
    this.tvInviteCount = tvInviteCount;
    this.tvInviteGrantedVipDays = tvInviteGrantedVipDays;
    this.llMore = llMore;
    this.tvRecordViewAll = tvRecordViewAll;
    this.rvInviteRecords = rvInviteRecords;
    this.flInviteSubmit = flInviteSubmit;
    this.btnInvite = btnInvite;
    this.vInviteScan = vInviteScan;
  }

  /**
   * getRoot returns this field as its LinearLayout type, narrower than the View that ViewBinding
   * declares.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityInviteBinding inflate(LayoutInflater inflater) {
    // With no parent and no attach, the result is detached and the caller must add getRoot to a
    // window or container.
    return inflate(inflater, null, false);
  }

  public static ActivityInviteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    if (attachToParent) {
      // This needs a non-null parent; attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInviteBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // Nineteen lookups follow in this order and the first null stops the block; with both
      // ll_more and btn_invite absent, the error names ll_more.
      id = R.id.iv_close;
      // The generic result is cast to ImageView on assignment, so a view of another type with this
      // id throws ClassCastException, not the missing-view error.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_invite_days;
      TextView tvInviteDays = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteDays == null) {
        break missingId;
      }

      id = R.id.tv_sign_day_count;
      TextView tvSignDayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSignDayCount == null) {
        break missingId;
      }

      id = R.id.btn_sign;
      LinearLayout btnSign = ViewBindings.findChildViewById(rootView, id);
      if (btnSign == null) {
        break missingId;
      }

      id = R.id.iv_sign_check;
      ImageView ivSignCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSignCheck == null) {
        break missingId;
      }

      id = R.id.tv_sign_state;
      TextView tvSignState = ViewBindings.findChildViewById(rootView, id);
      if (tvSignState == null) {
        break missingId;
      }

      id = R.id.rv_sign_days;
      RecyclerView rvSignDays = ViewBindings.findChildViewById(rootView, id);
      if (rvSignDays == null) {
        break missingId;
      }

      id = R.id.card_new_user_gift;
      LinearLayout cardNewUserGift = ViewBindings.findChildViewById(rootView, id);
      if (cardNewUserGift == null) {
        break missingId;
      }

      id = R.id.tv_new_user_gift_desc;
      TextView tvNewUserGiftDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNewUserGiftDesc == null) {
        break missingId;
      }

      id = R.id.btn_new_user_gift;
      TextView btnNewUserGift = ViewBindings.findChildViewById(rootView, id);
      if (btnNewUserGift == null) {
        break missingId;
      }

      id = R.id.ll_invite;
      LinearLayout llInvite = ViewBindings.findChildViewById(rootView, id);
      if (llInvite == null) {
        break missingId;
      }

      id = R.id.tv_invite_count;
      TextView tvInviteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCount == null) {
        break missingId;
      }

      id = R.id.tv_invite_granted_vip_days;
      TextView tvInviteGrantedVipDays = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteGrantedVipDays == null) {
        break missingId;
      }

      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.tv_record_view_all;
      TextView tvRecordViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordViewAll == null) {
        break missingId;
      }

      id = R.id.rv_invite_records;
      RecyclerView rvInviteRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvInviteRecords == null) {
        break missingId;
      }

      id = R.id.fl_invite_submit;
      FrameLayout flInviteSubmit = ViewBindings.findChildViewById(rootView, id);
      if (flInviteSubmit == null) {
        break missingId;
      }

      id = R.id.btn_invite;
      TextView btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.v_invite_scan;
      // This is the last lookup; reaching the constructor below means all nineteen ids resolved.
      View vInviteScan = ViewBindings.findChildViewById(rootView, id);
      if (vInviteScan == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root type fails here after each
      // child was found.
      return new ActivityInviteBinding((LinearLayout) rootView, ivClose, tvInviteDays,
          tvSignDayCount, btnSign, ivSignCheck, tvSignState, rvSignDays, cardNewUserGift,
          tvNewUserGiftDesc, btnNewUserGift, llInvite, tvInviteCount, tvInviteGrantedVipDays,
          llMore, tvRecordViewAll, rvInviteRecords, flInviteSubmit, btnInvite, vInviteScan);
    }
    // getResourceName renders the failed id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
