/*
 * Holds typed references to the views of the activity_password layout: a title bar wrapped in its
 * own HeaderBinding, three SettingItemView rows and a RecyclerView. Either create the layout
 * through inflate, which hands the new root to bind, or call bind on a root that is already
 * inflated. bind finds each child by id in a fixed order and passes them all to the constructor in
 * one step, so a caller gets either a full binding or an exception.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;
import com.qualenor.multispace.widget.SettingItemView;

import app.R;

/**
 * Binds activity_password.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityPasswordBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout whose root is another type fails there with a
   * ClassCastException.
   */
  public final LinearLayout rootView;

  /**
   * Not the header view itself but a binding built from the view with id title_bar.
   */
  public final HeaderBinding titleBar;

  public final SettingItemView hitAppPassword;

  public final SettingItemView hitAppLock;

  public final SettingItemView hitFace;

  public final RecyclerView rvSpace;

  public ActivityPasswordBinding(LinearLayout rootView, HeaderBinding titleBar, SettingItemView hitAppPassword,
      SettingItemView hitAppLock, SettingItemView hitFace, RecyclerView rvSpace) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.hitAppPassword = hitAppPassword;
    this.hitAppLock = hitAppLock;
    this.hitFace = hitFace;
    this.rvSpace = rvSpace;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPasswordBinding inflate(LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to make layout params from, so the root's
    // layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  public static ActivityPasswordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPasswordBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.hit_app_password;
      SettingItemView hitAppPassword = ViewBindings.findChildViewById(rootView, id);
      if (hitAppPassword == null) {
        break missingId;
      }

      id = R.id.hit_app_lock;
      SettingItemView hitAppLock = ViewBindings.findChildViewById(rootView, id);
      if (hitAppLock == null) {
        break missingId;
      }

      id = R.id.hit_face;
      SettingItemView hitFace = ViewBindings.findChildViewById(rootView, id);
      if (hitFace == null) {
        break missingId;
      }

      id = R.id.rv_space;
      RecyclerView rvSpace = ViewBindings.findChildViewById(rootView, id);
      if (rvSpace == null) {
        break missingId;
      }

      return new ActivityPasswordBinding((LinearLayout) rootView, titleBar, hitAppPassword, hitAppLock, hitFace,
          rvSpace);
    }
    // Turns the int id left by the last lookup back into its resource name; if hit_face were the
    // missing view, the message would name that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
