package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds activity_notification_manager.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityNotificationManagerBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final HeaderBinding titleBar;

  public final TextView tvToggleAll;

  public final RecyclerView rvApps;

  public final TextView tvEmpty;

  public ActivityNotificationManagerBinding(LinearLayout rootView, HeaderBinding titleBar,
      TextView tvToggleAll, RecyclerView rvApps, TextView tvEmpty) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvToggleAll = tvToggleAll;
    this.rvApps = rvApps;
    this.tvEmpty = tvEmpty;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityNotificationManagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNotificationManagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_notification_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNotificationManagerBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.tv_toggle_all;
      TextView tvToggleAll = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleAll == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ActivityNotificationManagerBinding((LinearLayout) rootView, titleBar, tvToggleAll,
          rvApps, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
