/*
 * Gives typed access to the views of the launch_loading layout: an icon plus three sets of views
 * named by the cl_launch, cl_upd and cl_download prefixes, each with a LinearLayout container, a
 * title TextView and further text or ProgressBar views. Both inflate overloads pass the new root
 * to bind, which resolves fourteen ids in field order and calls the constructor only when every
 * one is found. The constructor stores the fifteen references unchanged and does no checking. All
 * views come from one inflated tree, so showing one set or another is left to the code that holds
 * the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds launch_loading.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class LaunchLoadingBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Every field below, including those named after a container, is found by searching from the
   * root, so nesting inside cl_launch, cl_upd or cl_download does not affect the lookup.
   */
  public final ImageView ivIcon;

  public final LinearLayout clLaunch;

  public final TextView tvLaunchTitle;

  public final TextView tvLaunchDesc;

  public final ProgressBar pbLaunch;

  public final LinearLayout clUpd;

  public final TextView tvUpdTitle;

  public final TextView tvUpdPercent;

  public final TextView tvUpdCancel;

  public final TextView tvUpdConfirm;

  public final LinearLayout clDownload;

  public final TextView tvDownloadTitle;

  public final TextView tvDownloadPercent;

  public final ProgressBar pbDownload;

  /**
   * Parameters follow the field order exactly; the constructor checks none of them, so only
   * instances from bind are sure to have no null field.
   */
  public LaunchLoadingBinding(LinearLayout rootView, ImageView ivIcon, LinearLayout clLaunch,
      TextView tvLaunchTitle, TextView tvLaunchDesc, ProgressBar pbLaunch, LinearLayout clUpd,
      TextView tvUpdTitle, TextView tvUpdPercent, TextView tvUpdCancel, TextView tvUpdConfirm,
      LinearLayout clDownload, TextView tvDownloadTitle, TextView tvDownloadPercent,
      ProgressBar pbDownload) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.clLaunch = clLaunch;
    this.tvLaunchTitle = tvLaunchTitle;
    this.tvLaunchDesc = tvLaunchDesc;
    this.pbLaunch = pbLaunch;
    this.clUpd = clUpd;
    this.tvUpdTitle = tvUpdTitle;
    this.tvUpdPercent = tvUpdPercent;
    this.tvUpdCancel = tvUpdCancel;
    this.tvUpdConfirm = tvUpdConfirm;
    this.clDownload = clDownload;
    this.tvDownloadTitle = tvDownloadTitle;
    this.tvDownloadPercent = tvDownloadPercent;
    this.pbDownload = pbDownload;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LaunchLoadingBinding inflate(LayoutInflater inflater) {
    // Uses a null parent and attach false, so the returned root is detached and has layout params
    // from no parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static LaunchLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.launch_loading, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LaunchLoadingBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // The fourteen lookups run in this fixed order, so when more than one id is absent the
      // message names the earliest, for example iv_icon ahead of pb_download.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.cl_launch;
      LinearLayout clLaunch = ViewBindings.findChildViewById(rootView, id);
      if (clLaunch == null) {
        break missingId;
      }

      id = R.id.tv_launch_title;
      TextView tvLaunchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchTitle == null) {
        break missingId;
      }

      id = R.id.tv_launch_desc;
      TextView tvLaunchDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchDesc == null) {
        break missingId;
      }

      // Both ProgressBar fields are found by id like the others; the type is set by the declared
      // local, not checked against the layout before use.
      id = R.id.pb_launch;
      ProgressBar pbLaunch = ViewBindings.findChildViewById(rootView, id);
      if (pbLaunch == null) {
        break missingId;
      }

      id = R.id.cl_upd;
      LinearLayout clUpd = ViewBindings.findChildViewById(rootView, id);
      if (clUpd == null) {
        break missingId;
      }

      id = R.id.tv_upd_title;
      TextView tvUpdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdTitle == null) {
        break missingId;
      }

      id = R.id.tv_upd_percent;
      TextView tvUpdPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdPercent == null) {
        break missingId;
      }

      id = R.id.tv_upd_cancel;
      TextView tvUpdCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdCancel == null) {
        break missingId;
      }

      id = R.id.tv_upd_confirm;
      TextView tvUpdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdConfirm == null) {
        break missingId;
      }

      id = R.id.cl_download;
      LinearLayout clDownload = ViewBindings.findChildViewById(rootView, id);
      if (clDownload == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.tv_download_percent;
      TextView tvDownloadPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadPercent == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a root of another type throws
      // ClassCastException after every id was already found.
      return new LaunchLoadingBinding((LinearLayout) rootView, ivIcon, clLaunch, tvLaunchTitle,
          tvLaunchDesc, pbLaunch, clUpd, tvUpdTitle, tvUpdPercent, tvUpdCancel, tvUpdConfirm,
          clDownload, tvDownloadTitle, tvDownloadPercent, pbDownload);
    }
    // Only a break reaches here, so id holds the failing lookup; getResourceName turns that number
    // into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
