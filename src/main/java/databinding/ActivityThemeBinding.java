/*
 * Holds typed references to the views of one inflated theme layout: a header binding plus three
 * groups of fields sharing a system, light or dark suffix. Each group is a LinearLayout, an
 * ImageView, a TextView and a second ImageView. inflate creates the tree and passes its root to
 * bind. bind resolves the ids in a fixed order and calls the constructor only when all of them are
 * found. Fields are final, so the references never change after construction.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.HeaderBinding;

import app.R;

/**
 * Binds activity_theme.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityThemeBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * This is a HeaderBinding, not a view. Header children are reached through its own fields.
   */
  public final HeaderBinding titleBar;

  public final LinearLayout followSystemBtn;

  public final ImageView ivSystem;

  public final TextView tvSystem;

  public final ImageView checkSystem;

  public final LinearLayout lightModeBtn;

  public final ImageView ivLight;

  public final TextView tvLight;

  public final ImageView checkLight;

  public final LinearLayout darkModeBtn;

  public final ImageView ivDark;

  public final TextView tvDark;

  public final ImageView checkDark;

  /**
   * Copies the arguments without checks. Only bind proves that each one is non-null.
   */
  public ActivityThemeBinding(LinearLayout rootView, HeaderBinding titleBar,
      LinearLayout followSystemBtn, ImageView ivSystem, TextView tvSystem, ImageView checkSystem,
      LinearLayout lightModeBtn, ImageView ivLight, TextView tvLight, ImageView checkLight,
      LinearLayout darkModeBtn, ImageView ivDark, TextView tvDark, ImageView checkDark) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.followSystemBtn = followSystemBtn;
    this.ivSystem = ivSystem;
    this.tvSystem = tvSystem;
    this.checkSystem = checkSystem;
    this.lightModeBtn = lightModeBtn;
    this.ivLight = ivLight;
    this.tvLight = tvLight;
    this.checkLight = checkLight;
    this.darkModeBtn = darkModeBtn;
    this.ivDark = ivDark;
    this.tvDark = tvDark;
    this.checkDark = checkDark;
  }

  /**
   * Returns the same LinearLayout object that bind received, typed narrowly.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout is inflated without parent layout params and is
   * left unattached.
   */
  public static ActivityThemeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityThemeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_theme, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides the NullPointerException for an absent id, a found view of the wrong widget type, or a
   * root that is not a LinearLayout, raises a ClassCastException.
   */
  public static ActivityThemeBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      // Fetched as plain View, because HeaderBinding.bind takes the view and builds its own typed
      // fields from it.
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // This runs before any of the group lookups. A later missing id still throws after the
      // header has already been bound.
      HeaderBinding titleBar = HeaderBinding.bind(titleBarView);

      id = R.id.follow_system_btn;
      LinearLayout followSystemBtn = ViewBindings.findChildViewById(rootView, id);
      if (followSystemBtn == null) {
        break missingId;
      }

      id = R.id.iv_system;
      ImageView ivSystem = ViewBindings.findChildViewById(rootView, id);
      if (ivSystem == null) {
        break missingId;
      }

      id = R.id.tv_system;
      TextView tvSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvSystem == null) {
        break missingId;
      }

      id = R.id.check_system;
      // The generic lookup casts to ImageView at this assignment, so a different widget under
      // check_system fails here.
      ImageView checkSystem = ViewBindings.findChildViewById(rootView, id);
      if (checkSystem == null) {
        break missingId;
      }

      id = R.id.light_mode_btn;
      LinearLayout lightModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (lightModeBtn == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.tv_light;
      TextView tvLight = ViewBindings.findChildViewById(rootView, id);
      if (tvLight == null) {
        break missingId;
      }

      id = R.id.check_light;
      ImageView checkLight = ViewBindings.findChildViewById(rootView, id);
      if (checkLight == null) {
        break missingId;
      }

      id = R.id.dark_mode_btn;
      LinearLayout darkModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (darkModeBtn == null) {
        break missingId;
      }

      id = R.id.iv_dark;
      ImageView ivDark = ViewBindings.findChildViewById(rootView, id);
      if (ivDark == null) {
        break missingId;
      }

      id = R.id.tv_dark;
      TextView tvDark = ViewBindings.findChildViewById(rootView, id);
      if (tvDark == null) {
        break missingId;
      }

      id = R.id.check_dark;
      ImageView checkDark = ViewBindings.findChildViewById(rootView, id);
      if (checkDark == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups have passed.
      return new ActivityThemeBinding((LinearLayout) rootView, titleBar, followSystemBtn, ivSystem,
          tvSystem, checkSystem, lightModeBtn, ivLight, tvLight, checkLight, darkModeBtn, ivDark,
          tvDark, checkDark);
    }
    // For example, if check_light is the first id not found, the break leaves id at
    // R.id.check_light. The message then ends with that id's package:type/entry name, and later
    // ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
