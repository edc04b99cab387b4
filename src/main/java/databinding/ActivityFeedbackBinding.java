/*
 * Binds activity_feedback.xml. bind finds 14 required child views by id under a LinearLayout root,
 * wraps the title bar and the three image slots in their own bindings, and passes everything to
 * the constructor, which also looks up five row views without checking them. inflate creates the
 * view tree and then calls bind, so both paths run the same checks. When a required id is absent,
 * bind stops at the first one in field order and throws with its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds activity_feedback.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Built by HeaderBinding.bind over the title_bar view, so the header's own children are reached
   * through this object, not through fields here.
   */
  public final HeaderBinding titleBar;

  public final TextView tvTypeFeature;

  public final TextView tvTypeBug;

  public final TextView tvTypeBilling;

  public final TextView tvTypeLaunchFailed;

  public final TextView tvTypeOther;

  public final LinearLayout descField;

  public final EditText description;

  public final TextView counter;

  /**
   * Each slot is a separate FeedbackImageSlotBinding built from the view found under its own id,
   * image_slot1 to image_slot3.
   */
  public final FeedbackImageSlotBinding imageSlot1;

  public final FeedbackImageSlotBinding imageSlot2;

  public final FeedbackImageSlotBinding imageSlot3;

  public final EditText etEmail;

  public final TextView btnSubmit;

  /**
   * The five row views come from findViewById in the constructor, and bind does not check them, so
   * each is null when its id is absent from the layout.
   */
  public final View rowFeature;

  public final View rowBug;

  public final View rowBilling;

  public final View rowLaunchFailed;

  public final View rowOther;

  /**
   * Stores the arguments as given without checks, then searches rootView for the rows; a direct
   * call finds the rows only if the root passed in already contains them.
   */
  public ActivityFeedbackBinding(LinearLayout rootView, HeaderBinding titleBar,
      TextView tvTypeFeature, TextView tvTypeBug, TextView tvTypeBilling,
      TextView tvTypeLaunchFailed, TextView tvTypeOther, LinearLayout descField,
      EditText description, TextView counter, FeedbackImageSlotBinding imageSlot1,
      FeedbackImageSlotBinding imageSlot2, FeedbackImageSlotBinding imageSlot3, EditText etEmail,
      TextView btnSubmit) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvTypeFeature = tvTypeFeature;
    this.tvTypeBug = tvTypeBug;
    this.tvTypeBilling = tvTypeBilling;
    this.tvTypeLaunchFailed = tvTypeLaunchFailed;
    this.tvTypeOther = tvTypeOther;
    this.descField = descField;
    this.description = description;
    this.counter = counter;
    this.imageSlot1 = imageSlot1;
    this.imageSlot2 = imageSlot2;
    this.imageSlot3 = imageSlot3;
    this.etEmail = etEmail;
    this.btnSubmit = btnSubmit;
    // The type rows hold the labels above, so they are found beside them.
    this.rowFeature = rootView.findViewById(R.id.row_feature);
    this.rowBug = rootView.findViewById(R.id.row_bug);
    this.rowBilling = rootView.findViewById(R.id.row_billing);
    this.rowLaunchFailed = rootView.findViewById(R.id.row_launch_failed);
    this.rowOther = rootView.findViewById(R.id.row_other);
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityFeedbackBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from a container, and the caller
    // must attach it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; with false
   * it may be null.
   */
  public static ActivityFeedbackBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere. ViewBindings.findChildViewById searches only below
   * rootView and returns null when rootView is not a ViewGroup, so such a view fails at the first
   * check, title_bar.
   */
  public static ActivityFeedbackBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.tv_type_feature;
      TextView tvTypeFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeFeature == null) {
        break missingId;
      }

      // If tv_type_bug and et_email are both absent, the error names tv_type_bug, because the
      // checks run top to bottom and stop at the first miss.
      id = R.id.tv_type_bug;
      TextView tvTypeBug = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeBug == null) {
        break missingId;
      }

      id = R.id.tv_type_billing;
      TextView tvTypeBilling = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeBilling == null) {
        break missingId;
      }

      id = R.id.tv_type_launch_failed;
      TextView tvTypeLaunchFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLaunchFailed == null) {
        break missingId;
      }

      id = R.id.tv_type_other;
      TextView tvTypeOther = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeOther == null) {
        break missingId;
      }

      id = R.id.desc_field;
      LinearLayout descField = ViewBindings.findChildViewById(rootView, id);
      if (descField == null) {
        break missingId;
      }

      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.image_slot1;
      View imageSlot1View = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot1View == null) {
        break missingId;
      }
      FeedbackImageSlotBinding imageSlot1 = FeedbackImageSlotBinding.bind(imageSlot1View);

      id = R.id.image_slot2;
      View imageSlot2View = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot2View == null) {
        break missingId;
      }
      FeedbackImageSlotBinding imageSlot2 = FeedbackImageSlotBinding.bind(imageSlot2View);

      id = R.id.image_slot3;
      View imageSlot3View = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot3View == null) {
        break missingId;
      }
      FeedbackImageSlotBinding imageSlot3 = FeedbackImageSlotBinding.bind(imageSlot3View);

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Reached only when all 14 lookups succeeded; the cast still throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityFeedbackBinding((LinearLayout) rootView, titleBar, tvTypeFeature,
          tvTypeBug, tvTypeBilling, tvTypeLaunchFailed, tvTypeOther, descField, description,
          counter, imageSlot1, imageSlot2, imageSlot3, etEmail, btnSubmit);
    }
    // getResourceName turns the int id into a name of the form package:type/entry, so the message
    // names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
