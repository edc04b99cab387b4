/*
 * Holds typed references to the views of the email-binding screen so callers avoid repeated
 * lookups. inflate builds the layout and passes its root to bind. bind finds each child by id in a
 * fixed order, wraps the included title bar in its own HeaderBinding, and casts the root to
 * LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds activity_email_bind.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityEmailBindBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final HeaderBinding titleBar;

  public final EditText etEmail;

  public final TextView emailError;

  public final EditText etCode;

  public final TextView tvSendCode;

  public final Button btnBind;

  /**
   * The constructor is public and checks nothing, so only bind enforces that each view exists.
   */
  public ActivityEmailBindBinding(LinearLayout rootView, HeaderBinding titleBar, EditText etEmail,
      TextView emailError, EditText etCode, TextView tvSendCode, Button btnBind) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.etEmail = etEmail;
    this.emailError = emailError;
    this.etCode = etCode;
    this.tvSendCode = tvSendCode;
    this.btnBind = btnBind;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEmailBindBinding inflate(LayoutInflater inflater) {
    // With a null parent, layout_* attributes on the layout's root are not resolved, since no
    // parent supplies LayoutParams.
    return inflate(inflater, null, false);
  }

  public static ActivityEmailBindBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_email_bind, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEmailBindBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // Views are checked in this order and the first absent one is reported; if both et_code and
      // btn_bind are absent, the message names et_code.
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // Only the include's root is null-checked here; the views inside it are handled by
      // HeaderBinding.bind.
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.et_email;
      // Assigning the generic lookup to EditText casts it, so a view of another type with this id
      // throws ClassCastException rather than the missing-id error.
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.email_error;
      TextView emailError = ViewBindings.findChildViewById(rootView, id);
      if (emailError == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.btn_bind;
      Button btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws, even after each child was found.
      return new ActivityEmailBindBinding((LinearLayout) rootView, titleBar, etEmail, emailError,
          etCode, tvSendCode, btnBind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
