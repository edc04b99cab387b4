package binding;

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
 * Binds slots.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class SlotsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView tvTitle;

  public final TextView tvDesc;

  public final RecyclerView rvSlots;

  public SlotsBinding(LinearLayout rootView, TextView tvTitle, TextView tvDesc,
      RecyclerView rvSlots) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.rvSlots = rvSlots;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SlotsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SlotsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.slots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SlotsBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.rv_slots;
      RecyclerView rvSlots = ViewBindings.findChildViewById(rootView, id);
      if (rvSlots == null) {
        break missingId;
      }

      return new SlotsBinding((LinearLayout) rootView, tvTitle, tvDesc, rvSlots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
