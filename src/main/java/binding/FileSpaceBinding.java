/*
 * Holds typed references to the views of the file_space layout, whose root is a scroll view: a
 * local-files container, two text views and two RecyclerViews. inflate creates the layout and
 * hands its root to bind; bind alone serves a root already inflated. bind looks up five ids in a
 * fixed order and builds the instance only when all are found, throwing on the first one absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds file_space.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class FileSpaceBinding implements ViewBinding {
  public final NestedScrollView rootView;

  /** The root view itself. */
  public final NestedScrollView scrollView;

  public final LinearLayout llLocalFiles;

  public final TextView tvCount;

  public final RecyclerView classifyRecycler;

  public final TextView tvFileAppList;

  public final RecyclerView appFileRecycler;

  public FileSpaceBinding(NestedScrollView rootView, LinearLayout llLocalFiles, TextView tvCount,
      RecyclerView classifyRecycler, TextView tvFileAppList, RecyclerView appFileRecycler) {
    this.rootView = rootView;
    // scrollView is the same object as rootView, so bind does no lookup for it and the constructor
    // takes no separate argument.
    this.scrollView = rootView;
    this.llLocalFiles = llLocalFiles;
    this.tvCount = tvCount;
    this.classifyRecycler = classifyRecycler;
    this.tvFileAppList = tvFileAppList;
    this.appFileRecycler = appFileRecycler;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  public static FileSpaceBinding inflate(LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are dropped by LayoutInflater.
    return inflate(inflater, null, false);
  }

  public static FileSpaceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.file_space, parent, false);
    // attachToParent true with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FileSpaceBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // Lookups run in field order; if both ll_local_files and tv_count were missing, only
      // ll_local_files would be named.
      id = R.id.ll_local_files;
      LinearLayout llLocalFiles = ViewBindings.findChildViewById(rootView, id);
      if (llLocalFiles == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.classify_recycler;
      RecyclerView classifyRecycler = ViewBindings.findChildViewById(rootView, id);
      if (classifyRecycler == null) {
        break missingId;
      }

      id = R.id.tv_file_app_list;
      TextView tvFileAppList = ViewBindings.findChildViewById(rootView, id);
      if (tvFileAppList == null) {
        break missingId;
      }

      id = R.id.app_file_recycler;
      RecyclerView appFileRecycler = ViewBindings.findChildViewById(rootView, id);
      if (appFileRecycler == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView.
      return new FileSpaceBinding((NestedScrollView) rootView, llLocalFiles, tvCount,
          classifyRecycler, tvFileAppList, appFileRecycler);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
