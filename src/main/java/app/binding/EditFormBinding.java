/*
 * Gives typed, final references to the child views of an edit-form layout, so screen code needs no
 * casts or id lookups of its own. inflate builds the tree from the edit_form layout, optionally
 * adds it to a parent, and passes it to bind. bind finds each required child by id in a fixed
 * order and throws on the first one that is absent. The constructor stores those views and then
 * resolves three more views under the root, which can fail with the same message. getRoot and
 * getRootLayout both return the root ConstraintLayout.
 */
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

import app.R;

import res.AppResources;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public final class EditFormBinding implements ViewBinding {

    @NonNull public final ShapeTextView submitButton;

    @NonNull public final ShapeLinearLayout shapeContainer;

    @NonNull public final EditText inputField;

    @NonNull public final LinearLayout actionRow;

    @NonNull public final ImageView leftIcon;

    @NonNull public final ImageView rightIcon;

    /**
     * Holds the nested binding that bind builds from the included header view, so the header's
     * children are reached through this field, not through the view itself.
     */
    @NonNull public final HeaderBinding headerInclude;

    /**
     * bind casts the inflated root to ConstraintLayout, so the layout's top-level element must be
     * one or bind throws ClassCastException.
     */
    @NonNull public final ConstraintLayout rootLayout;

    // Views the screen code uses beyond the set above, looked up in the constructor.
    @NonNull
    public final EditText etCode;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final TextView btnRedeem;

    public EditFormBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull ShapeTextView submitButton,
        @NonNull ShapeLinearLayout shapeContainer,
        @NonNull EditText inputField,
        @NonNull LinearLayout actionRow,
        @NonNull ImageView leftIcon,
        @NonNull ImageView rightIcon,
        @NonNull HeaderBinding headerInclude) {
        this.rootLayout = rootLayout;
        this.submitButton = submitButton;
        this.shapeContainer = shapeContainer;
        this.inputField = inputField;
        this.actionRow = actionRow;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.headerInclude = headerInclude;
        // These lookups run after the eight fields are set, and they also run when the constructor
        // is called directly. If et_code, iv_clear or btn_redeem is missing, a
        // NullPointerException names that id.
        this.etCode = requireView(rootLayout, R.id.et_code);
        this.ivClear = requireView(rootLayout, R.id.iv_clear);
        this.btnRedeem = requireView(rootLayout, R.id.btn_redeem);
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so the last id tried survives the break and the
        // failure message can name it. For example, if left_icon is absent, the block exits with
        // id set to left_icon.
        int id;
        // Leaves the block with the id of the first view that is missing.
        missingId: {
            id = AppResources.Ids.submit_button;
            ShapeTextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            id = AppResources.Ids.shape_container;
            ShapeLinearLayout shapeContainer = ViewBindings.findChildViewById(rootView, id);
            if (shapeContainer == null) {
                break missingId;
            }
            id = AppResources.Ids.input_field;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }
            id = AppResources.Ids.action_row;
            LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }
            id = AppResources.Ids.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.header_include;
            // Looked up as a plain View, since it is the root of the included header;
            // HeaderBinding.bind then resolves the header's own children.
            View headerInclude = ViewBindings.findChildViewById(rootView, id);
            if (headerInclude == null) {
                break missingId;
            }
            HeaderBinding viewTopBarBinding = HeaderBinding.bind(headerInclude);
            return new EditFormBinding((ConstraintLayout) rootView, submitButton,
                    shapeContainer, inputField, actionRow, leftIcon, rightIcon,
                    viewTopBarBinding);
        }
        // Turns the numeric id into its resource name so the message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached and the root's layout attributes have no parent to
        // build params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // from parent without adding it. The explicit addView below then attaches it only when
        // asked.
        View root = inflater.inflate(AppResources.Layouts.edit_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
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
