package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds ad_dialog.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class AdDialogBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout imgAd;

  public final TextView goToShow;

  public final ImageView close;

  public AdDialogBinding(FrameLayout rootView, FrameLayout imgAd, TextView goToShow,
      ImageView close) {
    this.rootView = rootView;
    this.imgAd = imgAd;
    this.goToShow = goToShow;
    this.close = close;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.ad_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdDialogBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.img_ad;
      FrameLayout imgAd = ViewBindings.findChildViewById(rootView, id);
      if (imgAd == null) {
        break missingId;
      }

      id = R.id.go_to_show;
      TextView goToShow = ViewBindings.findChildViewById(rootView, id);
      if (goToShow == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      return new AdDialogBinding((FrameLayout) rootView, imgAd, goToShow, close);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
