/*
 * Holds typed references to the views of the google_service layout: a title bar wrapped in a
 * HeaderBinding, a row container, its title text and a SwitchCompat. inflate creates the layout
 * and passes the root to bind, which looks up four ids in order and builds the instance only once
 * all are found. A caller may also call bind directly on a root inflated elsewhere.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds google_service.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class GoogleServiceBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * A binding made from the view with id title_bar, not that view.
   */
  public final HeaderBinding titleBar;

  public final LinearLayout switchClickArea;

  public final TextView tvGoogleServiceTitle;

  public final SwitchCompat switchGoogleService;

  public GoogleServiceBinding(LinearLayout rootView, HeaderBinding titleBar,
      LinearLayout switchClickArea, TextView tvGoogleServiceTitle,
      SwitchCompat switchGoogleService) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.switchClickArea = switchClickArea;
    this.tvGoogleServiceTitle = tvGoogleServiceTitle;
    this.switchGoogleService = switchGoogleService;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static GoogleServiceBinding inflate(LayoutInflater inflater) {
    // No parent, so LayoutInflater drops the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  public static GoogleServiceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.google_service, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GoogleServiceBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining three ids
      // are checked.
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.switch_click_area;
      LinearLayout switchClickArea = ViewBindings.findChildViewById(rootView, id);
      if (switchClickArea == null) {
        break missingId;
      }

      id = R.id.tv_google_service_title;
      TextView tvGoogleServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleServiceTitle == null) {
        break missingId;
      }

      id = R.id.switch_google_service;
      SwitchCompat switchGoogleService = ViewBindings.findChildViewById(rootView, id);
      if (switchGoogleService == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to pass.
      return new GoogleServiceBinding((LinearLayout) rootView, titleBar, switchClickArea,
          tvGoogleServiceTitle, switchGoogleService);
    }
    // getResourceName gives the full name of the last id tried, for example the one for
    // switch_google_service when only the switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
