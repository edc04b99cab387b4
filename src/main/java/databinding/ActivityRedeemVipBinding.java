/*
 * Holds typed references to the views of one inflated redeem-VIP layout, so callers use fields
 * instead of repeated id lookups. Control runs one way: inflate builds the view tree and hands its
 * root to bind, or a caller passes an existing root straight to bind. bind checks each id in a
 * fixed order and calls the constructor only after every lookup succeeds. All fields are final and
 * set once, so an instance always describes the one view tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds activity_redeem_vip.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityRedeemVipBinding implements ViewBinding {
  /**
   * getRoot returns this field, and layoutRoot holds the same object.
   */
  public final LinearLayout rootView;

  /** The root view itself. */
  public final LinearLayout layoutRoot;

  /**
   * This is a nested binding rather than a view. bind wraps the view found under the toolbar id in
   * a HeaderBinding, so the header's inner views are reached through this object.
   */
  public final HeaderBinding toolbar;

  public final ImageView ivAvatar;

  public final ImageView ivVipMark;

  public final TextView tvNickname;

  public final LinearLayout cardYearly;

  public final TextView tvPrice;

  public final TextView tvSaveText;

  public final TextView tvRenewDesc;

  public final LinearLayout bottomView;

  public final FrameLayout flVipSubmit;

  public final TextView tvSubmit;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  public final View vSubmitScan;

  public final TextView tvTerms;

  public final TextView tvPrivacy;

  public final TextView tvRestore;

  /**
   * Stores its arguments without checking them. The non-null guarantee comes only from bind, so
   * code that calls this constructor directly must supply every view itself.
   */
  public ActivityRedeemVipBinding(LinearLayout rootView, HeaderBinding toolbar, ImageView ivAvatar,
      ImageView ivVipMark, TextView tvNickname, LinearLayout cardYearly, TextView tvPrice,
      TextView tvSaveText, TextView tvRenewDesc, LinearLayout bottomView, FrameLayout flVipSubmit,
      TextView tvSubmit, View vSubmitScan, TextView tvTerms, TextView tvPrivacy,
      TextView tvRestore) {
    this.rootView = rootView;
    // layoutRoot has no lookup of its own. It is assigned from the rootView argument, so both
    // fields always name the same view.
    this.layoutRoot = rootView;
    this.toolbar = toolbar;
    this.ivAvatar = ivAvatar;
    this.ivVipMark = ivVipMark;
    this.tvNickname = tvNickname;
    this.cardYearly = cardYearly;
    this.tvPrice = tvPrice;
    this.tvSaveText = tvSaveText;
    this.tvRenewDesc = tvRenewDesc;
    this.bottomView = bottomView;
    this.flVipSubmit = flVipSubmit;
    this.tvSubmit = tvSubmit;
    this.vSubmitScan = vSubmitScan;
    this.tvTerms = tvTerms;
    this.tvPrivacy = tvPrivacy;
    this.tvRestore = tvRestore;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and false, so no parent layout params are applied and the root
   * stays detached.
   */
  public static ActivityRedeemVipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityRedeemVipBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_redeem_vip, parent, false);
    // A true flag requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing id ends in a NullPointerException. A view found with the wrong widget type, or a
   * root that is not a LinearLayout, ends in a ClassCastException instead.
   */
  public static ActivityRedeemVipBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the views below rootView. Its result is generic, so the
      // assignment to a typed local is where a type mismatch surfaces.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The header binding is built before the remaining lookups, so it is created even in a call
      // that later breaks out for a missing id.
      HeaderBinding toolbar = HeaderBinding.bind(toolbarView);

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      id = R.id.card_yearly;
      LinearLayout cardYearly = ViewBindings.findChildViewById(rootView, id);
      if (cardYearly == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_save_text;
      TextView tvSaveText = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveText == null) {
        break missingId;
      }

      id = R.id.tv_renew_desc;
      TextView tvRenewDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewDesc == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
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

      id = R.id.v_submit_scan;
      View vSubmitScan = ViewBindings.findChildViewById(rootView, id);
      if (vSubmitScan == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      // rootView is cast only after every lookup has passed, so a wrong root type is reported only
      // when all child ids exist.
      return new ActivityRedeemVipBinding((LinearLayout) rootView, toolbar, ivAvatar, ivVipMark,
          tvNickname, cardYearly, tvPrice, tvSaveText, tvRenewDesc, bottomView, flVipSubmit,
          tvSubmit, vSubmitScan, tvTerms, tvPrivacy, tvRestore);
    }
    // The name comes from the id left by the break. For example, if tv_price and tv_restore are
    // both missing, id still holds R.id.tv_price, because that check runs first. getResourceName
    // then turns it into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
