/*
 * Holds typed references to the views of one inflated user-info layout. These are a header
 * binding, an avatar group (a LinearLayout, a CardView and two ImageViews), nickname and user-id
 * texts, email and Google rows, and two trailing TextViews. inflate creates the view tree and
 * forwards its root to bind. bind resolves the ids in one fixed order and builds the instance only
 * when all are present. Fields are final, so one instance maps one view tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds activity_user_info.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * The same object that bind was given, cast to LinearLayout.
   */
  public final LinearLayout rootView;

  /**
   * A nested HeaderBinding, built from the view found under title_bar.
   */
  public final HeaderBinding titleBar;

  public final LinearLayout layoutAvatar;

  /**
   * Typed as the androidx CardView, so the view under avatar_card must be that class or a
   * subclass.
   */
  public final CardView avatarCard;

  public final ImageView avatarImage;

  public final ImageView ivVipFrame;

  public final LinearLayout layoutNickname;

  public final TextView tvNickname;

  public final TextView tvUserId;

  public final LinearLayout layoutEmail;

  public final TextView tvEmail;

  public final LinearLayout layoutGoogle;

  public final TextView tvGoogle;

  public final ImageView ivGoogleArrow;

  public final TextView tvLogout;

  public final TextView tvDeleteAccount;

  /**
   * Stores its arguments unchecked. The rule that no field is null holds only for instances that
   * come from bind.
   */
  public ActivityUserInfoBinding(LinearLayout rootView, HeaderBinding titleBar,
      LinearLayout layoutAvatar, CardView avatarCard, ImageView avatarImage, ImageView ivVipFrame,
      LinearLayout layoutNickname, TextView tvNickname, TextView tvUserId, LinearLayout layoutEmail,
      TextView tvEmail, LinearLayout layoutGoogle, TextView tvGoogle, ImageView ivGoogleArrow,
      TextView tvLogout, TextView tvDeleteAccount) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.layoutAvatar = layoutAvatar;
    this.avatarCard = avatarCard;
    this.avatarImage = avatarImage;
    this.ivVipFrame = ivVipFrame;
    this.layoutNickname = layoutNickname;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
    this.layoutEmail = layoutEmail;
    this.tvEmail = tvEmail;
    this.layoutGoogle = layoutGoogle;
    this.tvGoogle = tvGoogle;
    this.ivGoogleArrow = ivGoogleArrow;
    this.tvLogout = tvLogout;
    this.tvDeleteAccount = tvDeleteAccount;
  }

  /**
   * Returns the root typed as LinearLayout rather than View.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and false, so no parent layout params are used and nothing is attached.
   */
  public static ActivityUserInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached. The attach step is separate, which keeps bind working
   * on a root that has no parent.
   */
  public static ActivityUserInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    // A true flag with a null parent fails at addView, so the parent is required whenever
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can fail in two ways. A NullPointerException names the first id not found. A
   * ClassCastException means a found view has a different widget type, or rootView is not a
   * LinearLayout.
   */
  public static ActivityUserInfoBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      // Looked up as plain View, because HeaderBinding.bind does its own typing of the header's
      // children.
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // Built before the remaining lookups, so this happens even in calls that then throw for a
      // later missing id.
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.layout_avatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.avatar_card;
      // Because the lookup is generic, the cast to CardView takes place at this assignment.
      CardView avatarCard = ViewBindings.findChildViewById(rootView, id);
      if (avatarCard == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_vip_frame;
      ImageView ivVipFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivVipFrame == null) {
        break missingId;
      }

      id = R.id.layout_nickname;
      LinearLayout layoutNickname = ViewBindings.findChildViewById(rootView, id);
      if (layoutNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.layout_email;
      LinearLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.layout_google;
      LinearLayout layoutGoogle = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoogle == null) {
        break missingId;
      }

      id = R.id.tv_google;
      TextView tvGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogle == null) {
        break missingId;
      }

      id = R.id.iv_google_arrow;
      ImageView ivGoogleArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGoogleArrow == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_delete_account;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      // The cast of rootView is reached only once every lookup has passed.
      return new ActivityUserInfoBinding((LinearLayout) rootView, titleBar, layoutAvatar,
          avatarCard, avatarImage, ivVipFrame, layoutNickname, tvNickname, tvUserId, layoutEmail,
          tvEmail, layoutGoogle, tvGoogle, ivGoogleArrow, tvLogout, tvDeleteAccount);
    }
    // id still holds the value of the failing check. For example, if layout_email and tv_logout
    // are both missing, the break happens at layout_email, so the message names that id in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
