package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenor.multispace.widget.SideIndexBar;

/**
 * ViewBinding class for the layout file {@code contact_list.xml}.
 *
 * This class provides type-safe access to views declared in the layout.
 * Instances of this class are created via the {@link #inflate(LayoutInflater)}
 * or {@link #bind(View)} methods.
 *
 * <p>Usage example:
 * <pre>{@code
 * ContactListBinding binding = ContactListBinding.inflate(LayoutInflater.from(context));
 * binding.emptyText.setText("Hello World");
 * setContentView(binding.getRoot());
 * }</pre>
 */
public final class ContactListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final HeaderBinding toolbarInclude;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final SideIndexBar sideIndexBar;

  @NonNull
  public final ProgressBar loadingSpinner;

  /**
   * Parameter order differs from field order, with toolbarInclude passed last, so bind must match
   * this sequence.
   */
  public ContactListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyText,
      @NonNull SideIndexBar sideIndexBar, @NonNull ProgressBar loadingSpinner,
      @NonNull RecyclerView listView, @NonNull HeaderBinding toolbarInclude) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.toolbarInclude = toolbarInclude;
    this.listView = listView;
    this.sideIndexBar = sideIndexBar;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Returns the root view with its concrete layout type. */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link ContactListBinding} from the layout XML.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @return A new {@link ContactListBinding} instance
   */
  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and optionally attaches a new instance of {@link ContactListBinding} to a parent ViewGroup.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @param parent The parent ViewGroup to attach to. Can be null
   * @param attachToParent If true, the inflated view is attached to the parent
   * @return A new {@link ContactListBinding} instance
   */
  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs, while the
    // parent still supplies LayoutParams.
    View root = inflater.inflate(res.AppResources.Layouts.contact_list, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view to this binding class.
   *
   * @param rootView The root view of the contact_list layout
   * @return A bound {@link ContactListBinding} instance
   * @throws NullPointerException if any required view is missing from the layout
   */
  @NonNull
  public static ContactListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw. id keeps the last id tried, so the error names the
    // first missing view in this order.
    missingId: {
      // emptyText is bound to list_empty_text.
      id = res.AppResources.Ids.list_empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.side_index_bar;
      // A view with this id that is not a SideIndexBar throws ClassCastException on assignment
      // rather than reaching the missing-view throw.
      SideIndexBar sideIndexBar = ViewBindings.findChildViewById(rootView, id);
      if (sideIndexBar == null) {
        break missingId;
      }

      id = res.AppResources.Ids.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = res.AppResources.Ids.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Only the include's root is found here; HeaderBinding.bind resolves the views inside it.
      id = res.AppResources.Ids.toolbar;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      HeaderBinding binding_toolbarInclude = HeaderBinding.bind(toolbarInclude);

      // The root is cast to ConstraintLayout only here, after every lookup and the nested bind
      // have succeeded.
      return new ContactListBinding((ConstraintLayout) rootView, emptyText, sideIndexBar,
          loadingSpinner, listView, binding_toolbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
