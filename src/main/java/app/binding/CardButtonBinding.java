package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding class for the layout file {@code card_button.xml}.
 *
 * This class provides type-safe access to views declared in the layout.
 * Instances of this class are created via the {@link #inflate(LayoutInflater)}
 * or {@link #bind(View)} methods.
 *
 * <p>Usage example:
 * <pre>{@code
 * CardButtonBinding binding = CardButtonBinding.inflate(LayoutInflater.from(context));
 * binding.titleText.setText("Hello World");
 * setContentView(binding.getRoot());
 * }</pre>
 */
public final class CardButtonBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView iconImage;

  /**
   * titleText and subtitleText share a type, so swapping them in bind compiles without error.
   */
  public CardButtonBinding(@NonNull CardView rootView, @NonNull AppCompatButton actionButton,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Returns the root view with its concrete card type. */
  @NonNull
  public CardView getRootLayout() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link CardButtonBinding} from the layout XML.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @return A new {@link CardButtonBinding} instance
   */
  @NonNull
  public static CardButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and optionally attaches a new instance of {@link CardButtonBinding} to a parent ViewGroup.
   *
   * @param inflater The LayoutInflater used to inflate the view
   * @param parent The parent ViewGroup to attach to. Can be null
   * @param attachToParent If true, the inflated view is attached to the parent
   * @return A new {@link CardButtonBinding} instance
   */
  @NonNull
  public static CardButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the CardView root rather than the parent, and bind
    // casts that root. The parent still supplies LayoutParams.
    View root = inflater.inflate(res.AppResources.Layouts.card_button, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view to this binding class.
   *
   * @param rootView The root view of the card_button layout
   * @return A bound {@link CardButtonBinding} instance
   * @throws NullPointerException if any required view is missing from the layout
   */
  @NonNull
  public static CardButtonBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps to the throw. id keeps the last id tried, so the message names the
    // first missing view.
    missingId: {
      id = res.AppResources.Ids.action_button;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // iconImage, titleText and subtitleText are bound to card_icon, card_title and
      // card_subtitle.
      id = res.AppResources.Ids.card_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = res.AppResources.Ids.card_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.AppResources.Ids.card_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to CardView only here, so a wrong root type fails with ClassCastException
      // only after all four lookups succeed.
      return new CardButtonBinding((CardView) rootView, actionButton, iconImage, titleText,
          subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
