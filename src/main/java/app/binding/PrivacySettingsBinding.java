/*
 * Gives typed access to the views of the privacy_settings layout: an included header wrapped in
 * its own HeaderBinding, then four rows, each a LinearLayout with a SwitchCompat. Three rows also
 * have a title TextView; the ll_private_storage row has only its switch. Both inflate overloads
 * pass the root to bind, which checks the header first and then each row's views in field order,
 * and builds the binding only when all twelve lookups succeed. The constructor stores the
 * references and checks nothing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds privacy_settings.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class PrivacySettingsBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Nested binding for the included header; its own views are reached through it and have already
   * passed HeaderBinding's checks by the time this field is set.
   */
  public final HeaderBinding headerInclude;

  public final LinearLayout llPrivacy;

  public final TextView tvPrivacyTitle;

  public final SwitchCompat switchPrivacy;

  public final LinearLayout llShakeToHome;

  public final TextView tvShakeTitle;

  public final SwitchCompat switchShakeToHome;

  public final LinearLayout llFlipToHome;

  public final TextView tvFlipTitle;

  public final SwitchCompat switchFlipToHome;

  /**
   * This row has a container and a switch but no title field, unlike the other three rows.
   */
  public final LinearLayout llPrivateStorage;

  public final SwitchCompat switchPrivateStorage;

  /**
   * Takes the thirteen references in field order without checking them, so a direct call can leave
   * fields null, unlike bind.
   */
  public PrivacySettingsBinding(LinearLayout rootView, HeaderBinding headerInclude,
      LinearLayout llPrivacy, TextView tvPrivacyTitle, SwitchCompat switchPrivacy,
      LinearLayout llShakeToHome, TextView tvShakeTitle, SwitchCompat switchShakeToHome,
      LinearLayout llFlipToHome, TextView tvFlipTitle, SwitchCompat switchFlipToHome,
      LinearLayout llPrivateStorage, SwitchCompat switchPrivateStorage) {
    this.rootView = rootView;
    this.headerInclude = headerInclude;
    this.llPrivacy = llPrivacy;
    this.tvPrivacyTitle = tvPrivacyTitle;
    this.switchPrivacy = switchPrivacy;
    this.llShakeToHome = llShakeToHome;
    this.tvShakeTitle = tvShakeTitle;
    this.switchShakeToHome = switchShakeToHome;
    this.llFlipToHome = llFlipToHome;
    this.tvFlipTitle = tvFlipTitle;
    this.switchFlipToHome = switchFlipToHome;
    this.llPrivateStorage = llPrivateStorage;
    this.switchPrivateStorage = switchPrivateStorage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PrivacySettingsBinding inflate(LayoutInflater inflater) {
    // Passes a null parent with attach false, giving a detached root whose layout params come from
    // no parent.
    return inflate(inflater, null, false);
  }

  public static PrivacySettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.privacy_settings, parent, false);
    // Setting attachToParent true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PrivacySettingsBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // The header is checked before any row, so a missing header_include or header child is
      // reported even when row views are also missing.
      id = R.id.header_include;
      View headerIncludeView = ViewBindings.findChildViewById(rootView, id);
      if (headerIncludeView == null) {
        break missingId;
      }
      // Throws from inside HeaderBinding if iv_back, tv_title, iv_right or iv_right_secondary is
      // missing under the include, and the message names that child, not header_include.
      HeaderBinding headerInclude = HeaderBinding.bind(headerIncludeView);

      id = R.id.ll_privacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_privacy_title;
      TextView tvPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyTitle == null) {
        break missingId;
      }

      // Each switch is found from the root like every other view, not from its row's LinearLayout,
      // so moving it inside another row would still bind.
      id = R.id.switch_privacy;
      SwitchCompat switchPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacy == null) {
        break missingId;
      }

      id = R.id.ll_shake_to_home;
      LinearLayout llShakeToHome = ViewBindings.findChildViewById(rootView, id);
      if (llShakeToHome == null) {
        break missingId;
      }

      id = R.id.tv_shake_title;
      TextView tvShakeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShakeTitle == null) {
        break missingId;
      }

      id = R.id.switch_shake_to_home;
      SwitchCompat switchShakeToHome = ViewBindings.findChildViewById(rootView, id);
      if (switchShakeToHome == null) {
        break missingId;
      }

      id = R.id.ll_flip_to_home;
      LinearLayout llFlipToHome = ViewBindings.findChildViewById(rootView, id);
      if (llFlipToHome == null) {
        break missingId;
      }

      id = R.id.tv_flip_title;
      TextView tvFlipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFlipTitle == null) {
        break missingId;
      }

      id = R.id.switch_flip_to_home;
      SwitchCompat switchFlipToHome = ViewBindings.findChildViewById(rootView, id);
      if (switchFlipToHome == null) {
        break missingId;
      }

      id = R.id.ll_private_storage;
      LinearLayout llPrivateStorage = ViewBindings.findChildViewById(rootView, id);
      if (llPrivateStorage == null) {
        break missingId;
      }

      id = R.id.switch_private_storage;
      SwitchCompat switchPrivateStorage = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivateStorage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so a root of another type throws
      // ClassCastException only after all twelve lookups have passed.
      return new PrivacySettingsBinding((LinearLayout) rootView, headerInclude, llPrivacy,
          tvPrivacyTitle, switchPrivacy, llShakeToHome, tvShakeTitle, switchShakeToHome,
          llFlipToHome, tvFlipTitle, switchFlipToHome, llPrivateStorage, switchPrivateStorage);
    }
    // Only a break leads here, so id holds the lookup that returned null; its resource name
    // becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
