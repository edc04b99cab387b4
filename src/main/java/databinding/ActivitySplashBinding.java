package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds activity_splash.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivitySplashBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ProgressBar pbJump;

  public final TextView tvProgress;

  public final FrameLayout flAd;

  public final TextView tvAdJump;

  public ActivitySplashBinding(FrameLayout rootView, ProgressBar pbJump, TextView tvProgress,
      FrameLayout flAd, TextView tvAdJump) {
    this.rootView = rootView;
    this.pbJump = pbJump;
    this.tvProgress = tvProgress;
    this.flAd = flAd;
    this.tvAdJump = tvAdJump;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySplashBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.pb_jump;
      ProgressBar pbJump = ViewBindings.findChildViewById(rootView, id);
      if (pbJump == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.fl_ad;
      FrameLayout flAd = ViewBindings.findChildViewById(rootView, id);
      if (flAd == null) {
        break missingId;
      }

      id = R.id.tv_ad_jump;
      TextView tvAdJump = ViewBindings.findChildViewById(rootView, id);
      if (tvAdJump == null) {
        break missingId;
      }

      return new ActivitySplashBinding((FrameLayout) rootView, pbJump, tvProgress, flAd, tvAdJump);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
