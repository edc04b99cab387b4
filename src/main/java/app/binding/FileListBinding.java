/*
 * Gives typed access to the views of the file_list layout: two images and a title, a LinearLayout
 * row with four ShapeTextView chips, a RecyclerView, the ll_empty group, a loading FrameLayout and
 * the btn_add_file image. Either inflate overload hands the inflated root to bind, which resolves
 * twelve ids in field order and builds the binding only when all of them are present. The
 * constructor copies the thirteen references as given and adds no logic of its own. Each view is
 * looked up once, at bind time, so later reads are plain field accesses.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import app.R;

/**
 * Binds file_list.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class FileListBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivBack;

  public final TextView tvTitle;

  public final ImageView ivViewToggle;

  /**
   * Holds the chip row itself; the four chip fields below are looked up from the root, not from
   * this row, so they do not depend on where they sit inside it.
   */
  public final LinearLayout llChipRow;

  public final ShapeTextView chipAll;

  public final ShapeTextView chipImg;

  public final ShapeTextView chipVideo;

  public final ShapeTextView chipDocuments;

  public final RecyclerView rvFiles;

  public final LinearLayout llEmpty;

  public final FrameLayout loading;

  public final ImageView btnAddFile;

  /**
   * Takes the thirteen views in the same order as the fields and checks none of them, so a direct
   * call can leave fields null, unlike bind.
   */
  public FileListBinding(LinearLayout rootView, ImageView ivBack, TextView tvTitle,
      ImageView ivViewToggle, LinearLayout llChipRow, ShapeTextView chipAll, ShapeTextView chipImg,
      ShapeTextView chipVideo, ShapeTextView chipDocuments, RecyclerView rvFiles,
      LinearLayout llEmpty, FrameLayout loading, ImageView btnAddFile) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.ivViewToggle = ivViewToggle;
    this.llChipRow = llChipRow;
    this.chipAll = chipAll;
    this.chipImg = chipImg;
    this.chipVideo = chipVideo;
    this.chipDocuments = chipDocuments;
    this.rvFiles = rvFiles;
    this.llEmpty = llEmpty;
    this.loading = loading;
    this.btnAddFile = btnAddFile;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FileListBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent and attach false, producing a detached root the caller must add
    // to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  public static FileListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.file_list, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FileListBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are absent the exception always names
      // iv_back before tv_title, and so on down the list.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_view_toggle;
      ImageView ivViewToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivViewToggle == null) {
        break missingId;
      }

      id = R.id.ll_chip_row;
      LinearLayout llChipRow = ViewBindings.findChildViewById(rootView, id);
      if (llChipRow == null) {
        break missingId;
      }

      id = R.id.chip_all;
      ShapeTextView chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chip_img;
      ShapeTextView chipImg = ViewBindings.findChildViewById(rootView, id);
      if (chipImg == null) {
        break missingId;
      }

      id = R.id.chip_video;
      ShapeTextView chipVideo = ViewBindings.findChildViewById(rootView, id);
      if (chipVideo == null) {
        break missingId;
      }

      id = R.id.chip_documents;
      ShapeTextView chipDocuments = ViewBindings.findChildViewById(rootView, id);
      if (chipDocuments == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.btn_add_file;
      ImageView btnAddFile = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFile == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked; a layout whose root has another type throws
      // ClassCastException here, after all twelve lookups have succeeded.
      return new FileListBinding((LinearLayout) rootView, ivBack, tvTitle, ivViewToggle, llChipRow,
          chipAll, chipImg, chipVideo, chipDocuments, rvFiles, llEmpty, loading, btnAddFile);
    }
    // Reached only through a break, so id still holds the one lookup that returned null; its
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
