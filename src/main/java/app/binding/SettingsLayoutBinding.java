/*
 * Binds the settings_layout screen in two stages. bind looks up 34 child views by AppResources
 * ids, wrapping the included header with HeaderBinding.bind, and passes them to the constructor.
 * The constructor stores those and then looks up 30 more views by R.id through requireView, so
 * that second group is checked even when the constructor is called directly. Both stages fail on
 * the first absent view with the same NullPointerException message naming its id. includedRow is a
 * second name for the same HeaderBinding held in includeLabel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.hjq.shape.view.ShapeTextView;

import res.AppResources;

public final class SettingsLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cvAppCard;

  @NonNull
  public final ImageView ivCardIcon;

  @NonNull
  public final ConstraintLayout formRowControl;

  @NonNull
  public final LinearLayoutCompat formRowLabelControl;

  @NonNull
  public final FrameLayout frameContent;

  @NonNull
  public final CardView cvAppIcon;

  /**
   * First of three status images, ivStatusA to ivStatusC, found by the iv_status_a to iv_status_c
   * ids.
   */
  @NonNull
  public final ImageView ivStatusA;

  @NonNull
  public final ImageView ivStatusB;

  @NonNull
  public final ImageView ivStatusC;

  /**
   * First of nine LinearLayout rows, llRowA to llRowI, each found by bind under the matching
   * ll_row_a to ll_row_i id.
   */
  @NonNull
  public final LinearLayout llRowA;

  @NonNull
  public final LinearLayout llRowB;

  @NonNull
  public final LinearLayout llRowC;

  @NonNull
  public final LinearLayout llRowD;

  @NonNull
  public final LinearLayout llRowE;

  @NonNull
  public final LinearLayout llRowF;

  @NonNull
  public final LinearLayout llRowG;

  @NonNull
  public final LinearLayout llRowH;

  @NonNull
  public final LinearLayout llRowI;

  @NonNull
  public final LinearLayoutCompat llSetL;

  @NonNull
  public final LinearLayoutCompat llSetR;

  /**
   * First of eight LinearLayouts, llSquare1 to llSquare8, each found under its own ll_squareN id.
   */
  @NonNull
  public final LinearLayout llSquare1;

  @NonNull
  public final LinearLayout llSquare2;

  @NonNull
  public final LinearLayout llSquare3;

  @NonNull
  public final LinearLayout llSquare4;

  @NonNull
  public final LinearLayout llSquare5;

  @NonNull
  public final LinearLayout llSquare6;

  @NonNull
  public final LinearLayout llSquare7;

  @NonNull
  public final LinearLayout llSquare8;

  /**
   * Found by the switch_widget id; it is a different lookup from toggleSwitch, which the
   * constructor finds by R.id.toggle_switch.
   */
  @NonNull
  public final SwitchCompat switchWidget;

  /**
   * Holds the nested binding that HeaderBinding.bind returns for the include's root, not the raw
   * include view.
   */
  @NonNull
  public final HeaderBinding includeLabel;

  @NonNull
  public final TextView tvArrow;

  /**
   * Looked up by the tv_label id, so a missing view is reported as tv_label, not under a name
   * matching this field.
   */
  @NonNull
  public final TextView tvDropdownLabel;

  /**
   * A ShapeTextView from the com.hjq.shape library, found by the tv_top_badge_left id; its partner
   * uses tv_top_badge_right.
   */
  @NonNull
  public final ShapeTextView tvTopBadgeLeftL;

  @NonNull
  public final ShapeTextView tvTopBadgeRightL;

  // Views the screen code uses beyond the set above, looked up in the constructor.
  @NonNull
  public final HeaderBinding includedRow;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final LinearLayout llLoginEmail;

  @NonNull
  public final ConstraintLayout clLogin;

  @NonNull
  public final CardView avatarCard;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView ivVipFrame;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout clVip;

  @NonNull
  public final TextView tvVipTitle;

  @NonNull
  public final TextView tvVipContent;

  @NonNull
  public final ImageView ivVipArrow;

  @NonNull
  public final LinearLayout llInviteCode;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llPrivacySetting;

  @NonNull
  public final LinearLayout llSimulationPrivacy;

  @NonNull
  public final LinearLayout llGoogleService;

  @NonNull
  public final LinearLayout llNotificationManager;

  @NonNull
  public final LinearLayout llKeepAlive;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final LinearLayout llClearCache;

  @NonNull
  public final LinearLayout llHomeWidgets;

  @NonNull
  public final LinearLayout llTheme;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final LinearLayout llRedeem;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llJoinCommunity;

  @NonNull
  public final LinearLayout llScore;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llAbout;

  /**
   * Stores the 34 views that bind found, then performs 30 further lookups under rootView. Calling
   * it directly with a tree that lacks any of those R.id views throws NullPointerException even
   * when every argument is valid.
   */
  public SettingsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvAppCard, @NonNull ImageView ivCardIcon,
      @NonNull ConstraintLayout formRowControl, @NonNull LinearLayoutCompat formRowLabelControl,
      @NonNull FrameLayout frameContent, @NonNull CardView cvAppIcon,
      @NonNull ImageView ivStatusA, @NonNull ImageView ivStatusB,
      @NonNull ImageView ivStatusC, @NonNull LinearLayout llRowA, @NonNull LinearLayout llRowB,
      @NonNull LinearLayout llRowC, @NonNull LinearLayout llRowD, @NonNull LinearLayout llRowE,
      @NonNull LinearLayout llRowF, @NonNull LinearLayout llRowG, @NonNull LinearLayout llRowH,
      @NonNull LinearLayout llRowI, @NonNull LinearLayoutCompat llSetL,
      @NonNull LinearLayoutCompat llSetR, @NonNull LinearLayout llSquare1,
      @NonNull LinearLayout llSquare2, @NonNull LinearLayout llSquare3,
      @NonNull LinearLayout llSquare4, @NonNull LinearLayout llSquare5,
      @NonNull LinearLayout llSquare6, @NonNull LinearLayout llSquare7,
      @NonNull LinearLayout llSquare8, @NonNull SwitchCompat switchWidget,
      @NonNull HeaderBinding includeLabel, @NonNull TextView tvArrow,
      @NonNull TextView tvDropdownLabel, @NonNull ShapeTextView tvTopBadgeLeftL,
      @NonNull ShapeTextView tvTopBadgeRightL) {
    this.rootView = rootView;
    this.cvAppCard = cvAppCard;
    this.ivCardIcon = ivCardIcon;
    this.formRowControl = formRowControl;
    this.formRowLabelControl = formRowLabelControl;
    this.frameContent = frameContent;
    this.cvAppIcon = cvAppIcon;
    this.ivStatusA = ivStatusA;
    this.ivStatusB = ivStatusB;
    this.ivStatusC = ivStatusC;
    this.llRowA = llRowA;
    this.llRowB = llRowB;
    this.llRowC = llRowC;
    this.llRowD = llRowD;
    this.llRowE = llRowE;
    this.llRowF = llRowF;
    this.llRowG = llRowG;
    this.llRowH = llRowH;
    this.llRowI = llRowI;
    this.llSetL = llSetL;
    this.llSetR = llSetR;
    this.llSquare1 = llSquare1;
    this.llSquare2 = llSquare2;
    this.llSquare3 = llSquare3;
    this.llSquare4 = llSquare4;
    this.llSquare5 = llSquare5;
    this.llSquare6 = llSquare6;
    this.llSquare7 = llSquare7;
    this.llSquare8 = llSquare8;
    this.switchWidget = switchWidget;
    this.includeLabel = includeLabel;
    this.tvArrow = tvArrow;
    this.tvDropdownLabel = tvDropdownLabel;
    this.tvTopBadgeLeftL = tvTopBadgeLeftL;
    this.tvTopBadgeRightL = tvTopBadgeRightL;
    // This is an alias, not a second bind: both fields hold the same HeaderBinding instance, so
    // whatever is reached through one is reached through the other.
    this.includedRow = includeLabel;
    // requireView runs in this order, so the first missing id in the list is the one named,
    // starting with ll_login. Each result's class is checked only when it is assigned to the typed
    // field, which throws ClassCastException on a mismatch. These lookups use the rootView
    // argument, so it must be the root of the inflated layout tree.
    this.llLogin = requireView(rootView, R.id.ll_login);
    this.llLoginEmail = requireView(rootView, R.id.ll_login_email);
    this.clLogin = requireView(rootView, R.id.cl_login);
    this.avatarCard = requireView(rootView, R.id.avatar_card);
    this.avatarImage = requireView(rootView, R.id.avatar_image);
    this.ivVipFrame = requireView(rootView, R.id.iv_vip_frame);
    this.subtitleText = requireView(rootView, R.id.subtitle_text);
    this.titleText = requireView(rootView, R.id.title_text);
    this.clVip = requireView(rootView, R.id.cl_vip);
    this.tvVipTitle = requireView(rootView, R.id.tv_vip_title);
    this.tvVipContent = requireView(rootView, R.id.tv_vip_content);
    this.ivVipArrow = requireView(rootView, R.id.iv_vip_arrow);
    this.llInviteCode = requireView(rootView, R.id.ll_invite_code);
    this.llPassword = requireView(rootView, R.id.ll_password);
    this.llPrivacySetting = requireView(rootView, R.id.ll_privacy_setting);
    this.llSimulationPrivacy = requireView(rootView, R.id.ll_simulation_privacy);
    this.llGoogleService = requireView(rootView, R.id.ll_google_service);
    this.llNotificationManager = requireView(rootView, R.id.ll_notification_manager);
    this.llKeepAlive = requireView(rootView, R.id.ll_keep_alive);
    this.toggleSwitch = requireView(rootView, R.id.toggle_switch);
    this.llClearCache = requireView(rootView, R.id.ll_clear_cache);
    this.llHomeWidgets = requireView(rootView, R.id.ll_home_widgets);
    this.llTheme = requireView(rootView, R.id.ll_theme);
    this.llLanguage = requireView(rootView, R.id.ll_language);
    this.llRedeem = requireView(rootView, R.id.ll_redeem);
    this.llShare = requireView(rootView, R.id.ll_share);
    this.llJoinCommunity = requireView(rootView, R.id.ll_join_community);
    this.llScore = requireView(rootView, R.id.ll_score);
    this.llFeedback = requireView(rootView, R.id.ll_feedback);
    this.llAbout = requireView(rootView, R.id.ll_about);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params and is not attached; the caller
    // places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; a
    // non-null parent only supplies layout params.
    View root = inflater.inflate(AppResources.Layouts.settings_layout, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    // id holds the lookup in progress, so after a break it names the first of the 34 views that is
    // absent, in the order written below.
    missingId: {
      id = AppResources.Ids.cv_app_card;
      CardView cvAppCard = ViewBindings.findChildViewById(rootView, id);
      if (cvAppCard == null) {
        break missingId;
      }

      id = AppResources.Ids.iv_card_icon;
      ImageView ivCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCardIcon == null) {
        break missingId;
      }

      id = AppResources.Ids.form_row_control;
      ConstraintLayout formRowControl = ViewBindings.findChildViewById(rootView, id);
      if (formRowControl == null) {
        break missingId;
      }

      id = AppResources.Ids.form_row_label_control;
      LinearLayoutCompat formRowLabelControl = ViewBindings.findChildViewById(rootView, id);
      if (formRowLabelControl == null) {
        break missingId;
      }

      id = AppResources.Ids.frame_content;
      FrameLayout frameContent = ViewBindings.findChildViewById(rootView, id);
      if (frameContent == null) {
        break missingId;
      }

      id = AppResources.Ids.cv_app_icon;
      CardView cvAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (cvAppIcon == null) {
        break missingId;
      }

      id = AppResources.Ids.iv_status_a;
      ImageView ivStatusA = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusA == null) {
        break missingId;
      }

      id = AppResources.Ids.iv_status_b;
      ImageView ivStatusB = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusB == null) {
        break missingId;
      }

      id = AppResources.Ids.iv_status_c;
      ImageView ivStatusC = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusC == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_a;
      LinearLayout llRowA = ViewBindings.findChildViewById(rootView, id);
      if (llRowA == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_b;
      LinearLayout llRowB = ViewBindings.findChildViewById(rootView, id);
      if (llRowB == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_c;
      LinearLayout llRowC = ViewBindings.findChildViewById(rootView, id);
      if (llRowC == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_d;
      LinearLayout llRowD = ViewBindings.findChildViewById(rootView, id);
      if (llRowD == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_e;
      LinearLayout llRowE = ViewBindings.findChildViewById(rootView, id);
      if (llRowE == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_f;
      LinearLayout llRowF = ViewBindings.findChildViewById(rootView, id);
      if (llRowF == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_g;
      LinearLayout llRowG = ViewBindings.findChildViewById(rootView, id);
      if (llRowG == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_h;
      LinearLayout llRowH = ViewBindings.findChildViewById(rootView, id);
      if (llRowH == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_row_i;
      LinearLayout llRowI = ViewBindings.findChildViewById(rootView, id);
      if (llRowI == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_set_l;
      LinearLayoutCompat llSetL = ViewBindings.findChildViewById(rootView, id);
      if (llSetL == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_set_r;
      LinearLayoutCompat llSetR = ViewBindings.findChildViewById(rootView, id);
      if (llSetR == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square1;
      LinearLayout llSquare1 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare1 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square2;
      LinearLayout llSquare2 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare2 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square3;
      LinearLayout llSquare3 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare3 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square4;
      LinearLayout llSquare4 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare4 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square5;
      LinearLayout llSquare5 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare5 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square6;
      LinearLayout llSquare6 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare6 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square7;
      LinearLayout llSquare7 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare7 == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_square8;
      LinearLayout llSquare8 = ViewBindings.findChildViewById(rootView, id);
      if (llSquare8 == null) {
        break missingId;
      }

      id = AppResources.Ids.switch_widget;
      SwitchCompat switchWidget = ViewBindings.findChildViewById(rootView, id);
      if (switchWidget == null) {
        break missingId;
      }

      // The include's root is found as a plain View and then passed to HeaderBinding.bind to
      // produce the nested binding. Anything that call throws propagates out of bind unchanged,
      // skips the lookups that follow and bypasses the missingId message below.
      id = AppResources.Ids.include_label;
      View includeLabel = ViewBindings.findChildViewById(rootView, id);
      if (includeLabel == null) {
        break missingId;
      }
      HeaderBinding binding_includeLabel = HeaderBinding.bind(includeLabel);

      id = AppResources.Ids.tv_arrow;
      TextView tvArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow == null) {
        break missingId;
      }

      // The tv_label id feeds the tvDropdownLabel field and parameter, so a failure here is
      // reported as tv_label.
      id = AppResources.Ids.tv_label;
      TextView tvDropdownLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDropdownLabel == null) {
        break missingId;
      }

      id = AppResources.Ids.tv_top_badge_left;
      ShapeTextView tvTopBadgeLeftL = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBadgeLeftL == null) {
        break missingId;
      }

      id = AppResources.Ids.tv_top_badge_right;
      ShapeTextView tvTopBadgeRightL = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBadgeRightL == null) {
        break missingId;
      }

      // Only the 34 views found above go to the constructor, which then runs its own 30 lookups. A
      // bind that passes every check here can still end in the constructor's NullPointerException.
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new SettingsLayoutBinding((ConstraintLayout) rootView, cvAppCard, ivCardIcon,
          formRowControl, formRowLabelControl, frameContent, cvAppIcon,
          ivStatusA, ivStatusB, ivStatusC, llRowA, llRowB, llRowC, llRowD, llRowE, llRowF, llRowG,
          llRowH, llRowI, llSetL, llSetR, llSquare1, llSquare2, llSquare3, llSquare4, llSquare5,
          llSquare6, llSquare7, llSquare8, switchWidget, binding_includeLabel, tvArrow,
          tvDropdownLabel, tvTopBadgeLeftL, tvTopBadgeRightL);
    }
    // Only a break reaches here, with id holding the first missing id in lookup order;
    // getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** Looks a view up under the root; a missing one fails like bind does. */
  @NonNull
  private static <T extends View> T requireView(@NonNull View rootView, int id) {
    // T is inferred from the caller's target field. Because of erasure, the type check happens at
    // the caller's assignment, not inside this method.
    T view = ViewBindings.findChildViewById(rootView, id);
    // Uses the same message format as bind, so a missing view reads alike whichever stage finds it
    // absent.
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
