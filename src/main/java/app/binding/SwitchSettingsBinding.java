/*
 * Binds the switch_settings layout. inflate creates the tree, and bind resolves ten children by
 * id, wrapping the included header with HeaderBinding.bind, before the constructor stores them
 * unchanged. The first child not found ends bind with a NullPointerException naming its id. The
 * root must be a ConstraintLayout for the final cast to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import res.AppResources;

public final class SwitchSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeLinearLayout llLeft;

  @NonNull
  public final ShapeLinearLayout llRight;

  /**
   * Found by the switch_toggle id, not by an id spelled like this field's name.
   */
  @NonNull
  public final SwitchCompat switchWidget;

  @NonNull
  public final View vDivider;

  /**
   * A nested binding built by HeaderBinding.bind from the included root, not the raw include view.
   */
  @NonNull
  public final HeaderBinding includeLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvToastLabel;

  @NonNull
  public final TextView tvToastStatus;

  /**
   * Only stores references and checks nothing, so when it is called directly nothing ties the
   * arguments to one layout tree.
   */
  public SwitchSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout llLeft, @NonNull ShapeLinearLayout llRight,
      @NonNull SwitchCompat switchWidget, @NonNull View vDivider,
      @NonNull HeaderBinding includeLabel, @NonNull TextView tvTitle, @NonNull TextView tvHint,
      @NonNull TextView tvStatus, @NonNull TextView tvToastLabel,
      @NonNull TextView tvToastStatus) {
    this.rootView = rootView;
    this.llLeft = llLeft;
    this.llRight = llRight;
    this.switchWidget = switchWidget;
    this.vDivider = vDivider;
    this.includeLabel = includeLabel;
    this.tvTitle = tvTitle;
    this.tvHint = tvHint;
    this.tvStatus = tvStatus;
    this.tvToastLabel = tvToastLabel;
    this.tvToastStatus = tvToastStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the returned view; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(AppResources.Layouts.switch_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchSettingsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    // id tracks the lookup in progress. The order is ll_left, ll_right, switch_toggle, v_divider,
    // include_label, then the five TextViews, and the first absent id is the one reported.
    missingId: {
      id = AppResources.Ids.ll_left;
      ShapeLinearLayout llLeft = ViewBindings.findChildViewById(rootView, id);
      if (llLeft == null) {
        break missingId;
      }

      id = AppResources.Ids.ll_right;
      ShapeLinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }

      id = AppResources.Ids.switch_toggle;
      SwitchCompat switchWidget = ViewBindings.findChildViewById(rootView, id);
      if (switchWidget == null) {
        break missingId;
      }

      id = AppResources.Ids.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = AppResources.Ids.include_label;
      View includeLabel = ViewBindings.findChildViewById(rootView, id);
      if (includeLabel == null) {
        break missingId;
      }
      // HeaderBinding.bind runs as soon as the include is found, so an exception it throws leaves
      // bind before the TextView lookups and skips the missingId message.
      HeaderBinding binding_includeLabel = HeaderBinding.bind(includeLabel);

      id = AppResources.Ids.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = AppResources.Ids.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = AppResources.Ids.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = AppResources.Ids.tv_toast_label;
      TextView tvToastLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvToastLabel == null) {
        break missingId;
      }

      id = AppResources.Ids.tv_toast_status;
      TextView tvToastStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvToastStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout, even after all
      // ten lookups succeeded.
      return new SwitchSettingsBinding((ConstraintLayout) rootView, llLeft, llRight,
          switchWidget, vDivider, binding_includeLabel, tvTitle, tvHint, tvStatus, tvToastLabel,
          tvToastStatus);
    }
    // Only a break reaches here; getResourceName renders id as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
