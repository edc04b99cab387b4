package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds language.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class LanguageBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final HeaderBinding titleBar;

  public final RecyclerView rvLanguage;

  public LanguageBinding(LinearLayout rootView, HeaderBinding titleBar, RecyclerView rvLanguage) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.rvLanguage = rvLanguage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LanguageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LanguageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LanguageBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.rv_language;
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      return new LanguageBinding((LinearLayout) rootView, titleBar, rvLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
