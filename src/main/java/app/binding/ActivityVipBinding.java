/*
 * Holds typed references to the VIP screen's views. These are a header area with the included
 * title bar, and a user block with the avatar card, the avatar, frame and mark images, and the
 * nickname and status texts. They also include a content area with a RecyclerView and a bottom bar
 * with the submit texts, a scan view and a cancel-anytime text. inflate hands the root to bind,
 * which resolves the seventeen children in a fixed order, wraps title_bar in a HeaderBinding and
 * casts the root to LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds activity_vip.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityVipBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * clHeader and titleBar are each looked up from the root, so title_bar is found whether or not
   * it sits inside cl_header.
   */
  public final ConstraintLayout clHeader;

  public final HeaderBinding titleBar;

  public final ConstraintLayout clUserInfo;

  /**
   * The field is typed as the androidx CardView, so the layout must use that class or a subclass
   * under avatar_card.
   */
  public final CardView avatarCard;

  public final ImageView ivAvatar;

  public final ImageView ivVipFrame;

  public final ImageView ivVipMark;

  public final TextView tvNickname;

  public final TextView tvVipStatus;

  public final LinearLayout llContent;

  /**
   * The list shows no rows until the caller gives it a layout manager and an adapter.
   */
  public final RecyclerView recyclerView;

  public final LinearLayout llBottom;

  public final FrameLayout flVipSubmit;

  public final TextView tvSubmit;

  public final TextView tvSubmitSub;

  /**
   * Typed as a plain View, so any widget under v_submit_scan passes the lookup.
   */
  public final View vSubmitScan;

  public final TextView tvCancelAnytime;

  /**
   * Eighteen views go in unchecked; bind is the path that guarantees each is non-null.
   */
  public ActivityVipBinding(LinearLayout rootView, ConstraintLayout clHeader,
      HeaderBinding titleBar, ConstraintLayout clUserInfo, CardView avatarCard, ImageView ivAvatar,
      ImageView ivVipFrame, ImageView ivVipMark, TextView tvNickname, TextView tvVipStatus,
      LinearLayout llContent, RecyclerView recyclerView, LinearLayout llBottom,
      FrameLayout flVipSubmit, TextView tvSubmit, TextView tvSubmitSub, View vSubmitScan,
      TextView tvCancelAnytime) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.titleBar = titleBar;
    this.clUserInfo = clUserInfo;
    this.avatarCard = avatarCard;
    this.ivAvatar = ivAvatar;
    this.ivVipFrame = ivVipFrame;
    this.ivVipMark = ivVipMark;
    this.tvNickname = tvNickname;
    this.tvVipStatus = tvVipStatus;
    this.llContent = llContent;
    this.recyclerView = recyclerView;
    this.llBottom = llBottom;
    this.flVipSubmit = flVipSubmit;
    this.tvSubmit = tvSubmit;
    this.tvSubmitSub = tvSubmitSub;
    this.vSubmitScan = vSubmitScan;
    this.tvCancelAnytime = tvCancelAnytime;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityVipBinding inflate(LayoutInflater inflater) {
    // The result is detached, so the caller must attach getRoot.
    return inflate(inflater, null, false);
  }

  public static ActivityVipBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVipBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // Lookups run in this order and the first null names the error; with tv_nickname and
      // tv_submit both absent, it names tv_nickname.
      id = R.id.cl_header;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // This is reached only once titleBarView is non-null; only the include's root is checked in
      // this method.
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.avatar_card;
      // The assignment casts the generic result, so a non-CardView under avatar_card throws
      // ClassCastException instead of the missing-view error.
      CardView avatarCard = ViewBindings.findChildViewById(rootView, id);
      if (avatarCard == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_vip_frame;
      ImageView ivVipFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivVipFrame == null) {
        break missingId;
      }

      id = R.id.iv_vip_mark;
      ImageView ivVipMark = ViewBindings.findChildViewById(rootView, id);
      if (ivVipMark == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_vip_status;
      TextView tvVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVipStatus == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.fl_vip_submit;
      FrameLayout flVipSubmit = ViewBindings.findChildViewById(rootView, id);
      if (flVipSubmit == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_submit_sub;
      TextView tvSubmitSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitSub == null) {
        break missingId;
      }

      id = R.id.v_submit_scan;
      View vSubmitScan = ViewBindings.findChildViewById(rootView, id);
      if (vSubmitScan == null) {
        break missingId;
      }

      id = R.id.tv_cancel_anytime;
      TextView tvCancelAnytime = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelAnytime == null) {
        break missingId;
      }

      // The root cast runs only after all seventeen lookups succeed; a root of another type throws
      // ClassCastException here.
      return new ActivityVipBinding((LinearLayout) rootView, clHeader, titleBar, clUserInfo,
          avatarCard, ivAvatar, ivVipFrame, ivVipMark, tvNickname, tvVipStatus, llContent,
          recyclerView, llBottom, flVipSubmit, tvSubmit, tvSubmitSub, vSubmitScan, tvCancelAnytime);
    }
    // getResourceName renders the failed id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
