/*
 * Holds direct references to the views of the card_item layout, so callers reach its two buttons,
 * two images, four text lines and viewNoti without repeated lookups. Both inflate overloads build
 * the view tree and pass its root to bind. bind finds each child by id, stops at the first absent
 * one with a NullPointerException, and only then calls the constructor. The constructor only
 * stores the references it is given and checks none of them.
 */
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

import res.AppResources;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatButton buttonPrimary;

  @NonNull
  public final AppCompatButton buttonSecondary;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final TextView textLine1;

  @NonNull
  public final TextView textLine2;

  @NonNull
  public final TextView textLine3;

  @NonNull
  public final TextView textLine4;

  @NonNull
  public final View viewNoti;

  public CardItemBinding(@NonNull CardView rootView, @NonNull AppCompatButton buttonPrimary,
      @NonNull AppCompatButton buttonSecondary, @NonNull ImageView imageLeft,
      @NonNull ImageView imageRight, @NonNull TextView textLine1, @NonNull TextView textLine2,
      @NonNull TextView textLine3, @NonNull TextView textLine4, @NonNull View viewNoti) {
    this.rootView = rootView;
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.textLine1 = textLine1;
    this.textLine2 = textLine2;
    this.textLine3 = textLine3;
    this.textLine4 = textLine4;
    this.viewNoti = viewNoti;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not
    // attached; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout's
    // own root rather than the parent, and bind receives the CardView. A non-null parent here only
    // supplies layout params.
    View root = inflater.inflate(AppResources.Layouts.card_item, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed.
    // Checks run in field order, so only the first missing view is reported: if both image_left
    // and text_line2 are absent, the message names image_left.
    missingId: {
      id = AppResources.Ids.button_primary;
      AppCompatButton buttonPrimary = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrimary == null) {
        break missingId;
      }

      id = AppResources.Ids.button_secondary;
      AppCompatButton buttonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecondary == null) {
        break missingId;
      }

      id = AppResources.Ids.image_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = AppResources.Ids.image_right;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = AppResources.Ids.text_line1;
      TextView textLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textLine1 == null) {
        break missingId;
      }

      id = AppResources.Ids.text_line2;
      TextView textLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textLine2 == null) {
        break missingId;
      }

      id = AppResources.Ids.text_line3;
      TextView textLine3 = ViewBindings.findChildViewById(rootView, id);
      if (textLine3 == null) {
        break missingId;
      }

      id = AppResources.Ids.text_line4;
      TextView textLine4 = ViewBindings.findChildViewById(rootView, id);
      if (textLine4 == null) {
        break missingId;
      }

      id = AppResources.Ids.view_noti;
      View viewNoti = ViewBindings.findChildViewById(rootView, id);
      if (viewNoti == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; any other root type throws
      // ClassCastException here even though every child was found.
      return new CardItemBinding((CardView) rootView, buttonPrimary, buttonSecondary, imageLeft,
          imageRight, textLine1, textLine2, textLine3, textLine4, viewNoti);
    }
    // Only a break reaches this point, and the resource name of the failing id goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
