package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * ViewBinding class for the layout file {@code refresh_list.xml}.
 *
 * This class provides type-safe access to views declared in the layout.
 * Instances of this class are created via the {@link #inflate(LayoutInflater)}
 * or {@link #bind(View)} methods.
 *
 * <p>Usage example:
 * <pre>{@code
 * RefreshListBinding binding = RefreshListBinding.inflate(LayoutInflater.from(context));
 * binding.titleText.setText("Hello World");
 * setContentView(binding.getRoot());
 * }</pre>
 */
public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final LinearLayout toolbarRow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout sectionA;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout sectionB;

  @NonNull
  public final LinearLayout sectionC;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView emptyImage;

  // Views the screen code uses beyond the set above, looked up in the constructor.
  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final LinearLayout llTabLocal;

  @NonNull
  public final View vTabLocalIndicator;

  @NonNull
  public final LinearLayout llTabApp;

  @NonNull
  public final View vTabAppIndicator;

  @NonNull
  public final TextView btnEnable;

  /**
   * Parameter order differs from field order and many types repeat, so bind must pass arguments in
   * exactly this sequence.
   */
  public RefreshListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull TextView emptyText,
      @NonNull ImageView emptyImage, @NonNull LinearLayout toolbarRow,
      @NonNull LinearLayout sectionA, @NonNull LinearLayout sectionB,
      @NonNull LinearLayout sectionC, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView actionText,
      @NonNull TextView footerText, @NonNull View dividerTop, @NonNull View dividerBottom) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.refreshLayout = refreshLayout;
    this.actionText = actionText;
    this.toolbarRow = toolbarRow;
    this.titleText = titleText;
    this.footerText = footerText;
    this.sectionA = sectionA;
    this.subtitleText = subtitleText;
    this.sectionB = sectionB;
    this.sectionC = sectionC;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.emptyImage = emptyImage;
    this.srlRefresh = rootView;
    this.llTabLocal = requireView(rootView, R.id.ll_tab_local);
    this.vTabLocalIndicator = requireView(rootView, R.id.v_tab_local_indicator);
    this.llTabApp = requireView(rootView, R.id.ll_tab_app);
    this.vTabAppIndicator = requireView(rootView, R.id.v_tab_app_indicator);
    this.btnEnable = requireView(rootView, R.id.btn_enable);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Returns the root view with its concrete layout type. */
  @NonNull
  public SwipeRefreshLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link RefreshListBinding} from the layout XML.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @return A new {@link RefreshListBinding} instance
   */
  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and optionally attaches a new instance of {@link RefreshListBinding} to a parent ViewGroup.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @param parent The parent ViewGroup to attach to. Can be null
   * @param attachToParent If true, the inflated view is attached to the parent
   * @return A new {@link RefreshListBinding} instance
   */
  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the SwipeRefreshLayout root instead of the parent,
    // which bind casts. The parent still supplies LayoutParams for the root.
    View root = inflater.inflate(res.AppResources.Layouts.refresh_list, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view to this binding class.
   *
   * @param rootView The root view of the refresh_list layout
   * @return A bound {@link RefreshListBinding} instance
   * @throws NullPointerException if any required view is missing from the layout
   */
  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup jumps to the throw below. id keeps the last id tried, so the message
    // names the first missing view in this order.
    missingId: {
      id = res.AppResources.Ids.empty_text;
      // A view with this id but a different type throws ClassCastException here, because the
      // generic result is cast on assignment.
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = res.AppResources.Ids.toolbar_row;
      LinearLayout toolbarRow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRow == null) {
        break missingId;
      }

      id = res.AppResources.Ids.section_a;
      LinearLayout sectionA = ViewBindings.findChildViewById(rootView, id);
      if (sectionA == null) {
        break missingId;
      }

      id = res.AppResources.Ids.section_b;
      LinearLayout sectionB = ViewBindings.findChildViewById(rootView, id);
      if (sectionB == null) {
        break missingId;
      }

      id = res.AppResources.Ids.section_c;
      LinearLayout sectionC = ViewBindings.findChildViewById(rootView, id);
      if (sectionC == null) {
        break missingId;
      }

      // refreshLayout is the root itself, so both fields hold one object. A root that is not a
      // SwipeRefreshLayout throws ClassCastException here, after the six lookups above.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      // titleText, subtitleText and footerText are bound to page_title, page_subtitle and
      // page_footer.
      id = res.AppResources.Ids.page_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.page_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.page_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.divider_top;
      // The dividers are typed as plain View, so any view type with these ids matches.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = res.AppResources.Ids.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      return new RefreshListBinding((SwipeRefreshLayout) rootView, emptyText, emptyImage,
          toolbarRow, sectionA, sectionB, sectionC, refreshLayout, titleText, subtitleText,
          actionText, footerText, dividerTop, dividerBottom);
    }
    // The message carries the full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** Looks a view up under the root; a missing one fails like bind does. */
  @NonNull
  private static <T extends View> T requireView(@NonNull View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
