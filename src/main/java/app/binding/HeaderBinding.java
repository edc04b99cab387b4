package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds header.xml, the title bar that many screens include. The screens name its three parts
 * differently (ivBack/back/backButton, tvTitle/titleView/titleText/title, ivRight/rightAction/...),
 * so each name below is a field holding the same view.
 */
public final class HeaderBinding implements ViewBinding {
  public final LinearLayout rootView;

  /** Back button (iv_back). */
  public final ImageView ivBack;

  public final ImageView back;

  public final ImageView backButton;

  /** Title (tv_title). */
  public final TextView tvTitle;

  public final TextView titleView;

  public final TextView titleText;

  public final TextView title;

  /** Right action (iv_right). */
  public final ImageView ivRight;

  public final ImageView rightAction;

  public final ImageView rightButton;

  public final ImageView rightPrimary;

  public final ImageView rightView;

  public final ImageView right;

  public final ImageView actionView;

  /** Second right action (iv_right_secondary), hidden until a screen shows it. */
  public final ImageView rightSecondary;

  public HeaderBinding(LinearLayout rootView, ImageView ivBack,
      TextView tvTitle, ImageView ivRight, ImageView rightSecondary) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.back = ivBack;
    this.backButton = ivBack;
    this.tvTitle = tvTitle;
    this.titleView = tvTitle;
    this.titleText = tvTitle;
    this.title = tvTitle;
    this.ivRight = ivRight;
    this.rightAction = ivRight;
    this.rightButton = ivRight;
    this.rightPrimary = ivRight;
    this.rightView = ivRight;
    this.right = ivRight;
    this.actionView = ivRight;
    this.rightSecondary = rightSecondary;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HeaderBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_right_secondary;
      ImageView rightSecondary = ViewBindings.findChildViewById(rootView, id);
      if (rightSecondary == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, ivBack, tvTitle, ivRight, rightSecondary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
