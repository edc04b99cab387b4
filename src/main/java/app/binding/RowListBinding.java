/*
 * Wraps a row-list view tree with a LinearLayout root and binds its children as eight groups, each
 * of two icons, a label and a row container in that order. inflate builds the tree from the
 * row_list layout, optionally adds it to a parent, and passes it to bind. bind looks up each child
 * by id, group by group, and throws NullPointerException naming the first id that is absent. Once
 * all are found, bind casts the root to LinearLayout and hands everything to the constructor,
 * which only stores the references. getRoot and getRootLayout return the same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.AppResources;

/**
 * Holds no state beyond the view references; every field is final and set once in the constructor.
 */
public final class RowListBinding implements ViewBinding {

    /**
     * Icons are numbered across the whole layout, two per group. firstIcon and secondIcon are
     * bound in the same group as firstLabel and firstRow, thirdIcon and fourthIcon with
     * secondLabel and secondRow, and so on up to sixteenthIcon with eighthRow.
     */
    @NonNull public final ImageView firstIcon;

    @NonNull public final ImageView secondIcon;

    @NonNull public final TextView firstLabel;

    /**
     * Each row field is the last of its group in bind, so within a group it is checked after both
     * icons and the label.
     */
    @NonNull public final LinearLayout firstRow;

    @NonNull public final ImageView thirdIcon;

    @NonNull public final ImageView fourthIcon;

    @NonNull public final TextView secondLabel;

    @NonNull public final LinearLayout secondRow;

    @NonNull public final ImageView fifthIcon;

    @NonNull public final ImageView sixthIcon;

    @NonNull public final TextView thirdLabel;

    @NonNull public final LinearLayout thirdRow;

    @NonNull public final ImageView seventhIcon;

    @NonNull public final ImageView eighthIcon;

    @NonNull public final TextView fourthLabel;

    @NonNull public final LinearLayout fourthRow;

    @NonNull public final ImageView ninthIcon;

    @NonNull public final ImageView tenthIcon;

    @NonNull public final TextView fifthLabel;

    @NonNull public final LinearLayout fifthRow;

    @NonNull public final ImageView eleventhIcon;

    @NonNull public final ImageView twelfthIcon;

    @NonNull public final TextView sixthLabel;

    @NonNull public final LinearLayout sixthRow;

    @NonNull public final ImageView thirteenthIcon;

    @NonNull public final ImageView fourteenthIcon;

    @NonNull public final TextView seventhLabel;

    @NonNull public final LinearLayout seventhRow;

    @NonNull public final ImageView fifteenthIcon;

    @NonNull public final ImageView sixteenthIcon;

    @NonNull public final TextView eighthLabel;

    @NonNull public final LinearLayout eighthRow;

    /**
     * Filled from the view passed to bind and cast to LinearLayout, so the row_list root must be a
     * LinearLayout.
     */
    @NonNull public final LinearLayout rootLayout;

    /**
     * Parameter order matches bind's lookup order, with the root first. Swapping two arguments of
     * the same type, such as two icons, still compiles, so a direct caller must follow this order.
     */
    public RowListBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull ImageView firstIcon,
        @NonNull ImageView secondIcon,
        @NonNull TextView firstLabel,
        @NonNull LinearLayout firstRow,
        @NonNull ImageView thirdIcon,
        @NonNull ImageView fourthIcon,
        @NonNull TextView secondLabel,
        @NonNull LinearLayout secondRow,
        @NonNull ImageView fifthIcon,
        @NonNull ImageView sixthIcon,
        @NonNull TextView thirdLabel,
        @NonNull LinearLayout thirdRow,
        @NonNull ImageView seventhIcon,
        @NonNull ImageView eighthIcon,
        @NonNull TextView fourthLabel,
        @NonNull LinearLayout fourthRow,
        @NonNull ImageView ninthIcon,
        @NonNull ImageView tenthIcon,
        @NonNull TextView fifthLabel,
        @NonNull LinearLayout fifthRow,
        @NonNull ImageView eleventhIcon,
        @NonNull ImageView twelfthIcon,
        @NonNull TextView sixthLabel,
        @NonNull LinearLayout sixthRow,
        @NonNull ImageView thirteenthIcon,
        @NonNull ImageView fourteenthIcon,
        @NonNull TextView seventhLabel,
        @NonNull LinearLayout seventhRow,
        @NonNull ImageView fifteenthIcon,
        @NonNull ImageView sixteenthIcon,
        @NonNull TextView eighthLabel,
        @NonNull LinearLayout eighthRow) {
        // Unlike the other two bindings in this package, this constructor does no lookups of its
        // own, so building one directly never throws for a missing view.
        this.rootLayout = rootLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstLabel = firstLabel;
        this.firstRow = firstRow;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.secondLabel = secondLabel;
        this.secondRow = secondRow;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.thirdLabel = thirdLabel;
        this.thirdRow = thirdRow;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.fourthLabel = fourthLabel;
        this.fourthRow = fourthRow;
        this.ninthIcon = ninthIcon;
        this.tenthIcon = tenthIcon;
        this.fifthLabel = fifthLabel;
        this.fifthRow = fifthRow;
        this.eleventhIcon = eleventhIcon;
        this.twelfthIcon = twelfthIcon;
        this.sixthLabel = sixthLabel;
        this.sixthRow = sixthRow;
        this.thirteenthIcon = thirteenthIcon;
        this.fourteenthIcon = fourteenthIcon;
        this.seventhLabel = seventhLabel;
        this.seventhRow = seventhRow;
        this.fifteenthIcon = fifteenthIcon;
        this.sixteenthIcon = sixteenthIcon;
        this.eighthLabel = eighthLabel;
        this.eighthRow = eighthRow;
    }

    /**
     * Checks thirty-two ids in a fixed order, four per group, before building anything; no view is
     * stored unless all of them are present.
     */
    @NonNull
    public static RowListBinding bind(@NonNull View rootView) {
        // Kept outside the labelled block so its last value, the id that was not found, is still
        // in scope after the break.
        int id;
        // Leaves the block with the id of the first view that is missing.
        missingId: {
            // first_icon is checked first, so a tree missing it reports first_icon even if later
            // ids are missing too.
            id = AppResources.Ids.first_icon;
            ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.second_icon;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.first_label;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.first_row;
            LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }
            id = AppResources.Ids.third_icon;
            ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
            if (thirdIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.fourth_icon;
            ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
            if (fourthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.second_label;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.second_row;
            LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }
            id = AppResources.Ids.fifth_icon;
            ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
            if (fifthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.sixth_icon;
            ImageView sixthIcon = ViewBindings.findChildViewById(rootView, id);
            if (sixthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.third_label;
            TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.third_row;
            LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
            if (thirdRow == null) {
                break missingId;
            }
            id = AppResources.Ids.seventh_icon;
            ImageView seventhIcon = ViewBindings.findChildViewById(rootView, id);
            if (seventhIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.eighth_icon;
            ImageView eighthIcon = ViewBindings.findChildViewById(rootView, id);
            if (eighthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.fourth_label;
            TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourthLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.fourth_row;
            LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
            if (fourthRow == null) {
                break missingId;
            }
            // The fifth group starts here with ninth_icon and tenth_icon and follows the same
            // icon, icon, label, row pattern as the groups above.
            id = AppResources.Ids.ninth_icon;
            ImageView ninthIcon = ViewBindings.findChildViewById(rootView, id);
            if (ninthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.tenth_icon;
            ImageView tenthIcon = ViewBindings.findChildViewById(rootView, id);
            if (tenthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.fifth_label;
            TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fifthLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.fifth_row;
            LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
            if (fifthRow == null) {
                break missingId;
            }
            id = AppResources.Ids.eleventh_icon;
            ImageView eleventhIcon = ViewBindings.findChildViewById(rootView, id);
            if (eleventhIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.twelfth_icon;
            ImageView twelfthIcon = ViewBindings.findChildViewById(rootView, id);
            if (twelfthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.sixth_label;
            TextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
            if (sixthLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.sixth_row;
            LinearLayout sixthRow = ViewBindings.findChildViewById(rootView, id);
            if (sixthRow == null) {
                break missingId;
            }
            id = AppResources.Ids.thirteenth_icon;
            ImageView thirteenthIcon = ViewBindings.findChildViewById(rootView, id);
            if (thirteenthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.fourteenth_icon;
            ImageView fourteenthIcon = ViewBindings.findChildViewById(rootView, id);
            if (fourteenthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.seventh_label;
            TextView seventhLabel = ViewBindings.findChildViewById(rootView, id);
            if (seventhLabel == null) {
                break missingId;
            }
            id = AppResources.Ids.seventh_row;
            LinearLayout seventhRow = ViewBindings.findChildViewById(rootView, id);
            if (seventhRow == null) {
                break missingId;
            }
            id = AppResources.Ids.fifteenth_icon;
            ImageView fifteenthIcon = ViewBindings.findChildViewById(rootView, id);
            if (fifteenthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.sixteenth_icon;
            ImageView sixteenthIcon = ViewBindings.findChildViewById(rootView, id);
            if (sixteenthIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.eighth_label;
            TextView eighthLabel = ViewBindings.findChildViewById(rootView, id);
            if (eighthLabel == null) {
                break missingId;
            }
            // eighth_row is the last check; passing it means every child was found.
            id = AppResources.Ids.eighth_row;
            LinearLayout eighthRow = ViewBindings.findChildViewById(rootView, id);
            if (eighthRow == null) {
                break missingId;
            }
            // The cast to LinearLayout happens only after all lookups succeed, so a root of
            // another type passes every lookup and then throws ClassCastException here.
            return new RowListBinding((LinearLayout) rootView, firstIcon, secondIcon, firstLabel, firstRow, thirdIcon, fourthIcon, secondLabel, secondRow, fifthIcon, sixthIcon, thirdLabel, thirdRow, seventhIcon, eighthIcon, fourthLabel, fourthRow, ninthIcon, tenthIcon, fifthLabel, fifthRow, eleventhIcon, twelfthIcon, sixthLabel, sixthRow, thirteenthIcon, fourteenthIcon, seventhLabel, seventhRow, fifteenthIcon, sixteenthIcon, eighthLabel, eighthRow);
        }
        // Reached only through a break. For example, if sixth_label is absent, the block exits
        // with id set to sixth_label and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RowListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, nothing is attached and the root's layout attributes have no parent
        // to build params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the row_list root itself; the parent, if given,
        // only supplies layout params here.
        View root = inflater.inflate(AppResources.Layouts.row_list, parent, false);
        // Adds the root as the parent's last child before bind runs, so a missing view throws
        // after the root is already in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRootLayout() {
        // Returns the same object as getRoot, typed as LinearLayout so callers need no cast.
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Required by ViewBinding; the root here is the LinearLayout passed to the constructor.
        return rootLayout;
    }
}
