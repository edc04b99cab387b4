/*
 * Holds typed references to the email sign-in screen's views under a LinearLayout root. These are
 * the included title bar, the email and password fields, the iv_password_toggle image, the
 * forgot-password text, the login button and the register text. inflate feeds bind, which resolves
 * them in a fixed order and fails on the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds activity_login.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityLoginBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * This is a nested binding, not a View; its own views come from HeaderBinding.bind on the
   * included root.
   */
  public final HeaderBinding titleBar;

  public final EditText etEmail;

  public final EditText etPassword;

  public final ImageView ivPasswordToggle;

  public final TextView tvForgotPassword;

  public final Button btnLogin;

  public final TextView tvRegister;

  /**
   * Nothing is checked here; only bind guarantees non-null fields.
   */
  public ActivityLoginBinding(LinearLayout rootView, HeaderBinding titleBar, EditText etEmail,
      EditText etPassword, ImageView ivPasswordToggle, TextView tvForgotPassword, Button btnLogin,
      TextView tvRegister) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivPasswordToggle = ivPasswordToggle;
    this.tvForgotPassword = tvForgotPassword;
    this.btnLogin = btnLogin;
    this.tvRegister = tvRegister;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    // With a null parent and no attach, root layout_* attributes are not applied and the caller
    // must add getRoot.
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // The first null ends the block; with et_password and tv_register both absent, the error
      // names et_password.
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // This runs only after titleBarView was found, so HeaderBinding.bind never receives null
      // here.
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      // Assigning the generic lookup casts it, so a non-EditText under this id throws
      // ClassCastException instead of the missing-view error.
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_password_toggle;
      ImageView ivPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordToggle == null) {
        break missingId;
      }

      id = R.id.tv_forgot_password;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes last, after all seven lookups succeed.
      return new ActivityLoginBinding((LinearLayout) rootView, titleBar, etEmail, etPassword,
          ivPasswordToggle, tvForgotPassword, btnLogin, tvRegister);
    }
    // id still holds the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
