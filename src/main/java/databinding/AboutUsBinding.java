package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds about_us.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class AboutUsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final HeaderBinding titleBar;

  public final TextView tvVersion;

  public final LinearLayout llTerms;

  public final LinearLayout llPrivacy;

  public AboutUsBinding(LinearLayout rootView, HeaderBinding titleBar, TextView tvVersion,
      LinearLayout llTerms, LinearLayout llPrivacy) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvVersion = tvVersion;
    this.llTerms = llTerms;
    this.llPrivacy = llPrivacy;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AboutUsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AboutUsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AboutUsBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.ll_terms;
      LinearLayout llTerms = ViewBindings.findChildViewById(rootView, id);
      if (llTerms == null) {
        break missingId;
      }

      id = R.id.ll_privacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      return new AboutUsBinding((LinearLayout) rootView, titleBar, tvVersion, llTerms, llPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
