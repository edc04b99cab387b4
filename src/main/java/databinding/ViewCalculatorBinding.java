package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds view_calculator.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ViewCalculatorBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView display;

  public final LinearLayout keypadContainer;

  public ViewCalculatorBinding(LinearLayout rootView, TextView display,
      LinearLayout keypadContainer) {
    this.rootView = rootView;
    this.display = display;
    this.keypadContainer = keypadContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewCalculatorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewCalculatorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.view_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewCalculatorBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.display;
      TextView display = ViewBindings.findChildViewById(rootView, id);
      if (display == null) {
        break missingId;
      }

      id = R.id.keypad_container;
      LinearLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadContainer == null) {
        break missingId;
      }

      return new ViewCalculatorBinding((LinearLayout) rootView, display, keypadContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
