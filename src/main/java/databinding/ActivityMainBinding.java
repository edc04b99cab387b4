/*
 * Binds activity_main.xml by finding 33 views by id under a root that must be a ConstraintLayout,
 * and keeps them in final fields. inflate builds the view tree and hands it to bind. bind runs the
 * lookups in a fixed order and either calls the constructor with all of them or throws, naming the
 * first id it could not find. The constructor only stores what it is given, so code that builds an
 * instance directly must supply every view itself. Three fields are ConstraintLayout Group
 * helpers, which apply one visibility to all the views they reference.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenor.multispace.widget.GuideMaskView;
import com.qualenor.multispace.widget.SlideLayout;

import app.R;

/**
 * Binds activity_main.xml. bind looks every view up by id and fails on the first one
 * missing, so no field is null on a built instance.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object bind was given, returned by getRoot; it is not the result of a lookup.
   */
  public final ConstraintLayout rootView;

  /**
   * fl_file_space is the first id bind checks; when several views are missing, the error names
   * whichever comes earliest in this field order.
   */
  public final FrameLayout flFileSpace;

  public final ConstraintLayout clHeader;

  public final LinearLayout llSpaceTitle;

  public final ImageView imageView;

  public final ImageView imageFile;

  public final TextView tvSpaceName;

  public final ImageView ivSpaceArrow;

  public final ImageView ivSpaceEdit;

  public final ImageView ivSetting;

  public final ImageView ivSearch;

  /**
   * vipIconWrapper and flVip are looked up separately, so each needs its own id in the layout
   * wherever it sits in the tree.
   */
  public final FrameLayout vipIconWrapper;

  public final FrameLayout flVip;

  public final ImageView ivVip;

  public final ImageView ivInvite;

  /**
   * The lookup's result is cast to SlideLayout on assignment, so if slide_layout is on a view of
   * another class, bind throws ClassCastException instead of the missing-view error.
   */
  public final SlideLayout slideLayout;

  public final ConstraintLayout contentView;

  /**
   * The binding attaches no adapter, so the list shows nothing until the screen sets one.
   */
  public final RecyclerView rvApps;

  public final ImageView ivEmptyIcon;

  public final TextView tvEmptyHint;

  /**
   * A ConstraintLayout Group: its visibility is applied to every view it references, and that list
   * comes from the XML, not from this class.
   */
  public final Group group;

  public final ImageView ivAddApp;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  public final View viewMask;

  public final LinearLayout llLock;

  /**
   * Cast to GuideMaskView on assignment, so a view of another class under drag_guide_view ends in
   * ClassCastException.
   */
  public final GuideMaskView dragGuideView;

  public final ImageView ivMainDragGuideArrowLeft;

  public final ImageView ivMainDragGuideArrowRight;

  public final View vMainDragGuideConnector;

  public final TextView tvMainDragGuideText;

  public final TextView tvMainDragGuideConfirm;

  /**
   * Another Group; the XML decides which views follow its visibility.
   */
  public final Group groupMainDragGuide;

  public final TextView tvMainGuideContent;

  public final TextView tvMainGuideConfirm;

  /**
   * A third Group, separate from the other two, so each can be shown or hidden without affecting
   * the others' views.
   */
  public final Group groupMainGuide;

  /**
   * Checks none of its arguments; bind is the path that ensures each one is non-null.
   */
  public ActivityMainBinding(ConstraintLayout rootView, FrameLayout flFileSpace,
      ConstraintLayout clHeader, LinearLayout llSpaceTitle, ImageView imageView,
      ImageView imageFile, TextView tvSpaceName, ImageView ivSpaceArrow, ImageView ivSpaceEdit,
      ImageView ivSetting, ImageView ivSearch, FrameLayout vipIconWrapper, FrameLayout flVip,
      ImageView ivVip, ImageView ivInvite, SlideLayout slideLayout, ConstraintLayout contentView,
      RecyclerView rvApps, ImageView ivEmptyIcon, TextView tvEmptyHint, Group group,
      ImageView ivAddApp, View viewMask, LinearLayout llLock, GuideMaskView dragGuideView,
      ImageView ivMainDragGuideArrowLeft, ImageView ivMainDragGuideArrowRight,
      View vMainDragGuideConnector, TextView tvMainDragGuideText, TextView tvMainDragGuideConfirm,
      Group groupMainDragGuide, TextView tvMainGuideContent, TextView tvMainGuideConfirm,
      Group groupMainGuide) {
    this.rootView = rootView;
    this.flFileSpace = flFileSpace;
    this.clHeader = clHeader;
    this.llSpaceTitle = llSpaceTitle;
    this.imageView = imageView;
    this.imageFile = imageFile;
    this.tvSpaceName = tvSpaceName;
    this.ivSpaceArrow = ivSpaceArrow;
    this.ivSpaceEdit = ivSpaceEdit;
    this.ivSetting = ivSetting;
    this.ivSearch = ivSearch;
    this.vipIconWrapper = vipIconWrapper;
    this.flVip = flVip;
    this.ivVip = ivVip;
    this.ivInvite = ivInvite;
    this.slideLayout = slideLayout;
    this.contentView = contentView;
    this.rvApps = rvApps;
    this.ivEmptyIcon = ivEmptyIcon;
    this.tvEmptyHint = tvEmptyHint;
    this.group = group;
    this.ivAddApp = ivAddApp;
    this.viewMask = viewMask;
    this.llLock = llLock;
    this.dragGuideView = dragGuideView;
    this.ivMainDragGuideArrowLeft = ivMainDragGuideArrowLeft;
    this.ivMainDragGuideArrowRight = ivMainDragGuideArrowRight;
    this.vMainDragGuideConnector = vMainDragGuideConnector;
    this.tvMainDragGuideText = tvMainDragGuideText;
    this.tvMainDragGuideConfirm = tvMainDragGuideConfirm;
    this.groupMainDragGuide = groupMainDragGuide;
    this.tvMainGuideContent = tvMainGuideContent;
    this.tvMainGuideConfirm = tvMainGuideConfirm;
    this.groupMainGuide = groupMainGuide;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use it without
   * casting.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from a container, and the caller
    // must attach it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it; with
   * false it may be null.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate goes through bind, so a layout lacking any of the 33 ids throws here, not
    // later when a field is used.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. ViewBindings.findChildViewById searches each child's
   * subtree and never the root itself, and it returns null for a root that is not a ViewGroup, so
   * such a root fails at fl_file_space.
   */
  public static ActivityMainBinding bind(View rootView) {
    // A missing child view breaks out to the exception below; id names the first one missing.
    int id;
    // id is set just before each lookup and the break follows at once, so after a break it still
    // holds the id that failed.
    missingId: {
      id = R.id.fl_file_space;
      FrameLayout flFileSpace = ViewBindings.findChildViewById(rootView, id);
      if (flFileSpace == null) {
        break missingId;
      }

      id = R.id.cl_header;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.ll_space_title;
      LinearLayout llSpaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSpaceTitle == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_file;
      ImageView imageFile = ViewBindings.findChildViewById(rootView, id);
      if (imageFile == null) {
        break missingId;
      }

      id = R.id.tv_space_name;
      TextView tvSpaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceName == null) {
        break missingId;
      }

      id = R.id.iv_space_arrow;
      ImageView ivSpaceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSpaceArrow == null) {
        break missingId;
      }

      id = R.id.iv_space_edit;
      ImageView ivSpaceEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivSpaceEdit == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.vip_icon_wrapper;
      FrameLayout vipIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (vipIconWrapper == null) {
        break missingId;
      }

      id = R.id.fl_vip;
      FrameLayout flVip = ViewBindings.findChildViewById(rootView, id);
      if (flVip == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.iv_invite;
      ImageView ivInvite = ViewBindings.findChildViewById(rootView, id);
      if (ivInvite == null) {
        break missingId;
      }

      // Each lookup starts at the root and searches the whole tree below it, so views nested
      // inside other bound containers are still found directly.
      id = R.id.slide_layout;
      SlideLayout slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.iv_empty_icon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      // If group and iv_add_app are both absent, the checks stop here and the error names group,
      // since iv_add_app is only checked afterwards.
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.iv_add_app;
      ImageView ivAddApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAddApp == null) {
        break missingId;
      }

      id = R.id.view_mask;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      id = R.id.ll_lock;
      LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
      if (llLock == null) {
        break missingId;
      }

      // Like slide_layout, a custom view: a wrong class under this id ends in ClassCastException
      // rather than a null check.
      id = R.id.drag_guide_view;
      GuideMaskView dragGuideView = ViewBindings.findChildViewById(rootView, id);
      if (dragGuideView == null) {
        break missingId;
      }

      id = R.id.iv_main_drag_guide_arrow_left;
      ImageView ivMainDragGuideArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivMainDragGuideArrowLeft == null) {
        break missingId;
      }

      id = R.id.iv_main_drag_guide_arrow_right;
      ImageView ivMainDragGuideArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivMainDragGuideArrowRight == null) {
        break missingId;
      }

      id = R.id.v_main_drag_guide_connector;
      View vMainDragGuideConnector = ViewBindings.findChildViewById(rootView, id);
      if (vMainDragGuideConnector == null) {
        break missingId;
      }

      id = R.id.tv_main_drag_guide_text;
      TextView tvMainDragGuideText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainDragGuideText == null) {
        break missingId;
      }

      id = R.id.tv_main_drag_guide_confirm;
      TextView tvMainDragGuideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvMainDragGuideConfirm == null) {
        break missingId;
      }

      id = R.id.group_main_drag_guide;
      Group groupMainDragGuide = ViewBindings.findChildViewById(rootView, id);
      if (groupMainDragGuide == null) {
        break missingId;
      }

      id = R.id.tv_main_guide_content;
      TextView tvMainGuideContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMainGuideContent == null) {
        break missingId;
      }

      id = R.id.tv_main_guide_confirm;
      TextView tvMainGuideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvMainGuideConfirm == null) {
        break missingId;
      }

      id = R.id.group_main_guide;
      Group groupMainGuide = ViewBindings.findChildViewById(rootView, id);
      if (groupMainGuide == null) {
        break missingId;
      }

      // Reached only when all 33 lookups succeeded; the cast still throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, flFileSpace, clHeader,
          llSpaceTitle, imageView, imageFile, tvSpaceName, ivSpaceArrow, ivSpaceEdit, ivSetting,
          ivSearch, vipIconWrapper, flVip, ivVip, ivInvite, slideLayout, contentView, rvApps,
          ivEmptyIcon, tvEmptyHint, group, ivAddApp, viewMask, llLock, dragGuideView,
          ivMainDragGuideArrowLeft, ivMainDragGuideArrowRight, vMainDragGuideConnector,
          tvMainDragGuideText, tvMainDragGuideConfirm, groupMainDragGuide, tvMainGuideContent,
          tvMainGuideConfirm, groupMainGuide);
    }
    // getResourceName turns the int id into a name of the form package:type/entry, so the message
    // names the missing view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches it, so it reaches the caller of bind, and through bind the callers of
    // both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
