package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds activity_widget_edit.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityWidgetEditBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final HeaderBinding titleBar;

  public final LinearLayout container;

  public ActivityWidgetEditBinding(LinearLayout rootView, HeaderBinding titleBar, LinearLayout container) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityWidgetEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityWidgetEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_widget_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityWidgetEditBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new ActivityWidgetEditBinding((LinearLayout) rootView, titleBar, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
