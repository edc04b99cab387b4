package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * ViewBinding class for the layout file {@code form_entry.xml}.
 *
 * This class provides type-safe access to views declared in the layout.
 * Instances of this class are created via the {@link #inflate(LayoutInflater)}
 * or {@link #bind(View)} methods.
 *
 * <p>Usage example:
 * <pre>{@code
 * FormEntryBinding binding = FormEntryBinding.inflate(LayoutInflater.from(context));
 * binding.titleText.setText("Hello World");
 * setContentView(binding.getRoot());
 * }</pre>
 */
public final class FormEntryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final HeaderBinding toolbarInclude;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ConstraintLayout rightPanel;

  /**
   * Most parameters share a type, so the argument order in bind is the only thing tying each view
   * to its field. Swapping two TextViews still compiles.
   */
  public FormEntryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout leftPanel,
      @NonNull ConstraintLayout rightPanel, @NonNull EditText emailInput,
      @NonNull EditText nameInput, @NonNull EditText phoneInput,
      @NonNull ShapeableImageView avatarImage, @NonNull ImageView iconImage,
      @NonNull LinearLayout buttonRow, @NonNull ConstraintLayout contentLayout,
      @NonNull HeaderBinding toolbarInclude, @NonNull TextView captionText,
      @NonNull TextView hintText, @NonNull TextView valueText, @NonNull TextView dateText,
      @NonNull TextView timeText, @NonNull TextView statusText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.contentLayout = contentLayout;
    this.buttonRow = buttonRow;
    this.hintText = hintText;
    this.avatarImage = avatarImage;
    this.valueText = valueText;
    this.statusText = statusText;
    this.leftPanel = leftPanel;
    this.titleText = titleText;
    this.footerText = footerText;
    this.captionText = captionText;
    this.nameInput = nameInput;
    this.toolbarInclude = toolbarInclude;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
    this.phoneInput = phoneInput;
    this.dateText = dateText;
    this.timeText = timeText;
    this.rightPanel = rightPanel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Returns the root view with its concrete layout type. */
  @NonNull
  public ConstraintLayout getRootLayout() {
    // Returns the same object as getRoot, typed as the layout's root class.
    return rootView;
  }

  /**
   * Inflates a new instance of {@link FormEntryBinding} from the layout XML.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @return A new {@link FormEntryBinding} instance
   */
  @NonNull
  public static FormEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and optionally attaches a new instance of {@link FormEntryBinding} to a parent ViewGroup.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @param parent The parent ViewGroup to attach to. Can be null
   * @param attachToParent If true, the inflated view is attached to the parent
   * @return A new {@link FormEntryBinding} instance
   */
  @NonNull
  public static FormEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, and
    // bind needs that root. The parent still supplies LayoutParams, so the root's layout_
    // attributes take effect.
    View root = inflater.inflate(res.AppResources.Layouts.form_entry, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view to this binding class.
   *
   * @param rootView The root view of the form_entry layout
   * @return A bound {@link FormEntryBinding} instance
   * @throws NullPointerException if any required view is missing from the layout
   */
  @NonNull
  public static FormEntryBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw below. id always holds the last id
    // tried, so the error names the first missing view in this order. Views found before it are
    // dropped.
    missingId: {
      id = res.AppResources.Ids.title_text;
      // findChildViewById is generic, so a view with this id but a different type throws
      // ClassCastException here instead of reaching the missing-view throw.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // leftPanel is bound to panel_one and rightPanel to panel_four; these field names do not
      // follow the ids.
      id = res.AppResources.Ids.panel_one;
      ConstraintLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = res.AppResources.Ids.panel_four;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      // emailInput, nameInput and phoneInput come from input_one, input_three and input_five.
      id = res.AppResources.Ids.input_one;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = res.AppResources.Ids.input_three;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = res.AppResources.Ids.input_five;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = res.AppResources.Ids.avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = res.AppResources.Ids.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = res.AppResources.Ids.button_row;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      // contentLayout is the root itself, not a child, so it and rootView are one object. A root
      // that is not a ConstraintLayout throws ClassCastException here, after the lookups above
      // have passed.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = res.AppResources.Ids.toolbar;
      // Only the include's root is found here; its inner views are bound by HeaderBinding.bind.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      HeaderBinding binding_toolbarInclude = HeaderBinding.bind(toolbarInclude);

      id = res.AppResources.Ids.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new FormEntryBinding((ConstraintLayout) rootView, titleText, subtitleText,
          leftPanel, rightPanel, emailInput, nameInput, phoneInput, avatarImage, iconImage,
          buttonRow, contentLayout, binding_toolbarInclude, captionText, hintText, valueText,
          dateText, timeText, statusText, footerText);
    }
    // getResourceName returns the full package:type/entry form, and that is what goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
