/*
 * Holds typed references to the three views of the invite record screen under a LinearLayout root:
 * the iv_back image, the rv_records RecyclerView and the tv_empty TextView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds activity_invite_record.xml. bind fails on the first view missing.
 */
public final class ActivityInviteRecordBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivBack;

  /**
   * The list shows nothing until the caller sets a layout manager and an adapter.
   */
  public final RecyclerView rvRecords;

  public final TextView tvEmpty;

  public ActivityInviteRecordBinding(LinearLayout rootView, ImageView ivBack,
      RecyclerView rvRecords, TextView tvEmpty) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvRecords = rvRecords;
    this.tvEmpty = tvEmpty;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityInviteRecordBinding inflate(LayoutInflater inflater) {
    // There is no parent and no attach, so the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  public static ActivityInviteRecordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout inflates without attaching, so the root itself comes back rather than the parent;
    // addView below attaches it when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_invite_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInviteRecordBinding bind(View rootView) {
    int id;
    // It checks iv_back, rv_records and tv_empty in that order, and the first absent one is named
    // in the thrown message.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException here.
      return new ActivityInviteRecordBinding((LinearLayout) rootView, ivBack, rvRecords, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
