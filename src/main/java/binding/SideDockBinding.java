/*
 * Holds typed references to the views of the side_dock layout, whose root is a FrameLayout: a
 * container, a handle frame with its image, a panel, a ShapeLinearLayout, a logo, a divider and a
 * RecyclerView. inflate creates the layout and hands its root to bind; bind also serves a root
 * inflated elsewhere. bind checks eight ids one after another and calls the constructor only when
 * every one is found, so the first missing id stops it with an exception.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import app.R;

/**
 * Binds side_dock.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class SideDockBinding implements ViewBinding {
  public final FrameLayout rootView;

  /** The root view itself. */
  public final FrameLayout dockRoot;

  public final LinearLayout brivoTixContainer;

  public final FrameLayout flBrivoTixHandle;

  public final ImageView svBrivoTixHandle;

  public final LinearLayout llBrivoTixPanel;

  public final ShapeLinearLayout llDock;

  public final ImageView ivBrivoTixLogo;

  /**
   * Typed as plain View, so the divider may be any view class in the layout.
   */
  public final View viewBrivoTixDivider;

  public final RecyclerView rvBrivoTixApps;

  public SideDockBinding(FrameLayout rootView, LinearLayout brivoTixContainer,
      FrameLayout flBrivoTixHandle, ImageView svBrivoTixHandle, LinearLayout llBrivoTixPanel,
      ShapeLinearLayout llDock, ImageView ivBrivoTixLogo, View viewBrivoTixDivider,
      RecyclerView rvBrivoTixApps) {
    this.rootView = rootView;
    // dockRoot is the same object as rootView; bind does not look it up and the constructor takes
    // it only once.
    this.dockRoot = rootView;
    this.brivoTixContainer = brivoTixContainer;
    this.flBrivoTixHandle = flBrivoTixHandle;
    this.svBrivoTixHandle = svBrivoTixHandle;
    this.llBrivoTixPanel = llBrivoTixPanel;
    this.llDock = llDock;
    this.ivBrivoTixLogo = ivBrivoTixLogo;
    this.viewBrivoTixDivider = viewBrivoTixDivider;
    this.rvBrivoTixApps = rvBrivoTixApps;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static SideDockBinding inflate(LayoutInflater inflater) {
    // A null parent means LayoutInflater does not apply the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  public static SideDockBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.side_dock, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SideDockBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // The order of lookups decides which id the exception names when several are missing:
      // brivo_tix_container comes first, rv_brivo_tix_apps last.
      id = R.id.brivo_tix_container;
      LinearLayout brivoTixContainer = ViewBindings.findChildViewById(rootView, id);
      if (brivoTixContainer == null) {
        break missingId;
      }

      id = R.id.fl_brivo_tix_handle;
      FrameLayout flBrivoTixHandle = ViewBindings.findChildViewById(rootView, id);
      if (flBrivoTixHandle == null) {
        break missingId;
      }

      id = R.id.sv_brivo_tix_handle;
      ImageView svBrivoTixHandle = ViewBindings.findChildViewById(rootView, id);
      if (svBrivoTixHandle == null) {
        break missingId;
      }

      id = R.id.ll_brivo_tix_panel;
      LinearLayout llBrivoTixPanel = ViewBindings.findChildViewById(rootView, id);
      if (llBrivoTixPanel == null) {
        break missingId;
      }

      id = R.id.ll_dock;
      // The view with id ll_dock must be a ShapeLinearLayout; the generic result of
      // findChildViewById is cast to that type on assignment.
      ShapeLinearLayout llDock = ViewBindings.findChildViewById(rootView, id);
      if (llDock == null) {
        break missingId;
      }

      id = R.id.iv_brivo_tix_logo;
      ImageView ivBrivoTixLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrivoTixLogo == null) {
        break missingId;
      }

      id = R.id.view_brivo_tix_divider;
      View viewBrivoTixDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBrivoTixDivider == null) {
        break missingId;
      }

      id = R.id.rv_brivo_tix_apps;
      RecyclerView rvBrivoTixApps = ViewBindings.findChildViewById(rootView, id);
      if (rvBrivoTixApps == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root.
      return new SideDockBinding((FrameLayout) rootView, brivoTixContainer, flBrivoTixHandle,
          svBrivoTixHandle, llBrivoTixPanel, llDock, ivBrivoTixLogo, viewBrivoTixDivider,
          rvBrivoTixApps);
    }
    // id is the one whose lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
