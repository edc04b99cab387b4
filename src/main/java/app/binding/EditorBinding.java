package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding class for the layout file {@code editor.xml}.
 *
 * This class provides type-safe access to views declared in the layout.
 * Instances of this class are created via the {@link #inflate(LayoutInflater)}
 * or {@link #bind(View)} methods.
 *
 * <p>Usage example:
 * <pre>{@code
 * EditorBinding binding = EditorBinding.inflate(LayoutInflater.from(context));
 * binding.titleText.setText("Hello World");
 * setContentView(binding.getRoot());
 * }</pre>
 */
public final class EditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout panelOne;

  @NonNull
  public final EditText inputThree;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final EditText inputFour;

  @NonNull
  public final ConstraintLayout panelTwo;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ConstraintLayout panelThree;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final EditText inputTwo;

  @NonNull
  public final HeaderBinding toolbarInclude;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final EditText inputOne;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  /**
   * Twenty views, many of the same type, are matched to fields only by position. Reordering
   * arguments in bind still compiles but binds the wrong views.
   */
  public EditorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout panelOne,
      @NonNull ConstraintLayout panelTwo, @NonNull ConstraintLayout panelThree,
      @NonNull EditText inputOne, @NonNull EditText inputTwo, @NonNull EditText inputThree,
      @NonNull EditText inputFour, @NonNull ImageView imageOne, @NonNull ImageView imageTwo,
      @NonNull ConstraintLayout contentLayout, @NonNull HeaderBinding toolbarInclude,
      @NonNull TextView captionText, @NonNull TextView hintText, @NonNull TextView valueText,
      @NonNull TextView dateText, @NonNull TextView timeText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.panelOne = panelOne;
    this.inputThree = inputThree;
    this.contentLayout = contentLayout;
    this.inputFour = inputFour;
    this.panelTwo = panelTwo;
    this.hintText = hintText;
    this.valueText = valueText;
    this.panelThree = panelThree;
    this.titleText = titleText;
    this.footerText = footerText;
    this.captionText = captionText;
    this.inputTwo = inputTwo;
    this.toolbarInclude = toolbarInclude;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.inputOne = inputOne;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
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
   * Inflates a new instance of {@link EditorBinding} from the layout XML.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @return A new {@link EditorBinding} instance
   */
  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
    // attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and optionally attaches a new instance of {@link EditorBinding} to a parent ViewGroup.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @param parent The parent ViewGroup to attach to. Can be null
   * @param attachToParent If true, the inflated view is attached to the parent
   * @return A new {@link EditorBinding} instance
   */
  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs, while the
    // parent still supplies LayoutParams.
    View root = inflater.inflate(res.AppResources.Layouts.editor, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view to this binding class.
   *
   * @param rootView The root view of the editor layout
   * @return A bound {@link EditorBinding} instance
   * @throws NullPointerException if any required view is missing from the layout
   */
  @NonNull
  public static EditorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw below. id holds the last id tried, so the error names
    // the first missing view in this order.
    missingId: {
      id = res.AppResources.Ids.heading_text;
      // titleText is bound to heading_text, not a title id. A view of another type under this id
      // throws ClassCastException on assignment.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.panel_one;
      ConstraintLayout panelOne = ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = res.AppResources.Ids.panel_two;
      ConstraintLayout panelTwo = ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = res.AppResources.Ids.panel_three;
      ConstraintLayout panelThree = ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = res.AppResources.Ids.input_one;
      EditText inputOne = ViewBindings.findChildViewById(rootView, id);
      if (inputOne == null) {
        break missingId;
      }

      id = res.AppResources.Ids.input_two;
      EditText inputTwo = ViewBindings.findChildViewById(rootView, id);
      if (inputTwo == null) {
        break missingId;
      }

      id = res.AppResources.Ids.input_three;
      EditText inputThree = ViewBindings.findChildViewById(rootView, id);
      if (inputThree == null) {
        break missingId;
      }

      id = res.AppResources.Ids.input_four;
      EditText inputFour = ViewBindings.findChildViewById(rootView, id);
      if (inputFour == null) {
        break missingId;
      }

      id = res.AppResources.Ids.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = res.AppResources.Ids.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      // contentLayout is the root itself, so it and rootView are one object. A root that is not a
      // ConstraintLayout throws ClassCastException here, after eleven lookups have passed.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Only the include's root is found here; HeaderBinding.bind resolves the views inside it.
      id = res.AppResources.Ids.toolbar;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      HeaderBinding binding_toolbarInclude = HeaderBinding.bind(toolbarInclude);

      // The ids are shifted against the field names: captionText comes from hint_text and hintText
      // from note_text.
      id = res.AppResources.Ids.hint_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.note_text;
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

      // timeText is bound to detail_text, and footerText below is bound to summary_text.
      id = res.AppResources.Ids.detail_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.summary_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new EditorBinding((ConstraintLayout) rootView, titleText, subtitleText, panelOne,
          panelTwo, panelThree, inputOne, inputTwo, inputThree, inputFour, imageOne, imageTwo,
          contentLayout, binding_toolbarInclude, captionText, hintText, valueText, dateText,
          timeText, footerText);
    }
    // The message carries the full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
