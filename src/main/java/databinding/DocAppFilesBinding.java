/*
 * Holds typed references to the views of one inflated layout made of two LinearLayout tabs, a
 * SwipeRefreshLayout, a NestedScrollView, a RecyclerView, and an empty-state LinearLayout with its
 * TextView. inflate creates the tree and passes its root to bind. bind resolves the ids in a fixed
 * order and calls the constructor only when all are found. Fields are final and set once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds doc_app_files.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class DocAppFilesBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout llTabLocal;

  public final LinearLayout llTabApp;

  /**
   * Typed as the androidx SwipeRefreshLayout, so the view under srl_refresh must be that class.
   */
  public final SwipeRefreshLayout srlRefresh;

  public final NestedScrollView appScroll;

  public final RecyclerView rvApps;

  public final LinearLayout llEmpty;

  public final TextView tvEmpty;

  /**
   * Stores its arguments without checks. Only bind guarantees they are non-null.
   */
  public DocAppFilesBinding(LinearLayout rootView, LinearLayout llTabLocal, LinearLayout llTabApp,
      SwipeRefreshLayout srlRefresh, NestedScrollView appScroll, RecyclerView rvApps,
      LinearLayout llEmpty, TextView tvEmpty) {
    this.rootView = rootView;
    this.llTabLocal = llTabLocal;
    this.llTabApp = llTabApp;
    this.srlRefresh = srlRefresh;
    this.appScroll = appScroll;
    this.rvApps = rvApps;
    this.llEmpty = llEmpty;
    this.tvEmpty = tvEmpty;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and false: no parent layout params, and the root stays detached.
   */
  public static DocAppFilesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DocAppFilesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.doc_app_files, parent, false);
    // When attaching, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing id gives a NullPointerException. A wrong widget type under an id, or a root that is
   * not a LinearLayout, gives a ClassCastException.
   */
  public static DocAppFilesBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.ll_tab_local;
      LinearLayout llTabLocal = ViewBindings.findChildViewById(rootView, id);
      if (llTabLocal == null) {
        break missingId;
      }

      id = R.id.ll_tab_app;
      LinearLayout llTabApp = ViewBindings.findChildViewById(rootView, id);
      if (llTabApp == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      // The generic lookup's cast to SwipeRefreshLayout takes effect at this assignment.
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.app_scroll;
      NestedScrollView appScroll = ViewBindings.findChildViewById(rootView, id);
      if (appScroll == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // rootView is cast only after all lookups have passed.
      return new DocAppFilesBinding((LinearLayout) rootView, llTabLocal, llTabApp, srlRefresh,
          appScroll, rvApps, llEmpty, tvEmpty);
    }
    // id keeps the value of the check that broke out. For example, if rv_apps is the first id
    // missing, the message names rv_apps in package:type/entry form, and ll_empty and tv_empty are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
