package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds widget_slots.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class WidgetSlotsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView title;

  public final TextView hint;

  public final RecyclerView rvSlots;

  public WidgetSlotsBinding(LinearLayout rootView, TextView title, TextView hint,
      RecyclerView rvSlots) {
    this.rootView = rootView;
    this.title = title;
    this.hint = hint;
    this.rvSlots = rvSlots;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WidgetSlotsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WidgetSlotsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.widget_slots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetSlotsBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.rv_slots;
      RecyclerView rvSlots = ViewBindings.findChildViewById(rootView, id);
      if (rvSlots == null) {
        break missingId;
      }

      return new WidgetSlotsBinding((LinearLayout) rootView, title, hint, rvSlots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
