/*
 * Gives typed access to the views of the clear_cache layout: a header wrapped in its own
 * HeaderBinding, four TextViews, one LinearLayout group and a RecyclerView. Both inflate overloads
 * end in bind, which resolves the seven ids in field order and calls the constructor only once all
 * of them are found. The constructor just stores what it is given, so every check lives in bind.
 * Each field refers to a view inside the one inflated tree, and the binding keeps no other state.
 */
package app.binding;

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
 * Binds clear_cache.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ClearCacheBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Wraps the included header layout; its back, title and right views are reached through this
   * nested binding, not through fields of this class.
   */
  public final HeaderBinding layoutTitle;

  public final TextView tvCacheSize;

  public final TextView tvClearAppCache;

  public final LinearLayout layoutApps;

  public final TextView tvAppsCacheSize;

  public final TextView tvCleanAll;

  public final RecyclerView rvApps;

  /**
   * Stores the references without checking them, so only an instance built by bind is sure to have
   * no null field.
   */
  public ClearCacheBinding(LinearLayout rootView, HeaderBinding layoutTitle, TextView tvCacheSize,
      TextView tvClearAppCache, LinearLayout layoutApps, TextView tvAppsCacheSize,
      TextView tvCleanAll, RecyclerView rvApps) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
    this.tvCacheSize = tvCacheSize;
    this.tvClearAppCache = tvClearAppCache;
    this.layoutApps = layoutApps;
    this.tvAppsCacheSize = tvAppsCacheSize;
    this.tvCleanAll = tvCleanAll;
    this.rvApps = rvApps;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ClearCacheBinding inflate(LayoutInflater inflater) {
    // A null parent with attach false gives a detached root whose layout params come from no
    // parent; the caller is left to attach it.
    return inflate(inflater, null, false);
  }

  public static ClearCacheBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.clear_cache, parent, false);
    // Passing attachToParent true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ClearCacheBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.layout_title;
      View layoutTitleView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleView == null) {
        break missingId;
      }
      // Finding layout_title is not enough: HeaderBinding.bind throws too if one of the header's
      // four children is missing, and its message names that child's id rather than layout_title.
      HeaderBinding layoutTitle = HeaderBinding.bind(layoutTitleView);

      id = R.id.tv_cache_size;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tv_clear_app_cache;
      TextView tvClearAppCache = ViewBindings.findChildViewById(rootView, id);
      if (tvClearAppCache == null) {
        break missingId;
      }

      id = R.id.layout_apps;
      LinearLayout layoutApps = ViewBindings.findChildViewById(rootView, id);
      if (layoutApps == null) {
        break missingId;
      }

      id = R.id.tv_apps_cache_size;
      TextView tvAppsCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAppsCacheSize == null) {
        break missingId;
      }

      id = R.id.tv_clean_all;
      TextView tvCleanAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanAll == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException even after every id was found.
      return new ClearCacheBinding((LinearLayout) rootView, layoutTitle, tvCacheSize,
          tvClearAppCache, layoutApps, tvAppsCacheSize, tvCleanAll, rvApps);
    }
    // The block is left only by a break, so id always holds the lookup that failed;
    // getResourceName turns that number into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
