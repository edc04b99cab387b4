package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds feedback_image_slot.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class FeedbackImageSlotBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final LinearLayout add;

  public final TextView counter;

  public final ImageView image;

  public final ImageView ivRemove;

  public FeedbackImageSlotBinding(FrameLayout rootView, LinearLayout add, TextView counter,
      ImageView image, ImageView ivRemove) {
    this.rootView = rootView;
    this.add = add;
    this.counter = counter;
    this.image = image;
    this.ivRemove = ivRemove;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FeedbackImageSlotBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FeedbackImageSlotBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.feedback_image_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FeedbackImageSlotBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.add;
      LinearLayout add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.slot_counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      return new FeedbackImageSlotBinding((FrameLayout) rootView, add, counter, image, ivRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
