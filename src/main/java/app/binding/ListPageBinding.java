/*
 * Wraps a list-page view tree whose root is a SwipeRefreshLayout and exposes its children as typed
 * final fields. inflate builds the tree from the list_page layout and hands it to bind. bind looks
 * up each required child by id in a fixed order and stops at the first one absent with a
 * NullPointerException naming that id. The constructor stores the found views and then looks up a
 * second set by their own ids through requireView, failing the same way. The root object is shared
 * by rootLayout, innerRefreshLayout and srlRefresh.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import res.AppResources;

public final class ListPageBinding implements ViewBinding {

    /**
     * The four icons are checked in the order back, share, search, more, so a missing icon is
     * reported before any missing row.
     */
    @NonNull public final ImageView backIcon;

    @NonNull public final ImageView shareIcon;

    @NonNull public final ImageView searchIcon;

    @NonNull public final ImageView moreIcon;

    @NonNull public final LinearLayout headerRow;

    @NonNull public final LinearLayout footerRow;

    /**
     * row3 through row8 are bound in numeric order after headerRow and footerRow; if several are
     * missing, the message names the lowest-numbered one.
     */
    @NonNull public final LinearLayout row3;

    @NonNull public final LinearLayout row4;

    @NonNull public final LinearLayout row5;

    @NonNull public final LinearLayout row6;

    @NonNull public final LinearLayout row7;

    @NonNull public final LinearLayout row8;

    /**
     * Comes from bind's lookup; rvFiles is found separately by its own id in the constructor.
     */
    @NonNull public final RecyclerView recyclerView;

    /**
     * Not looked up: bind passes the root itself here, so this is the same object as rootLayout
     * and srlRefresh.
     */
    @NonNull public final SwipeRefreshLayout innerRefreshLayout;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    /**
     * The nine captions are checked first to ninth in bind, and the first missing one is the one
     * reported.
     */
    @NonNull public final TextView firstCaption;

    @NonNull public final TextView secondCaption;

    @NonNull public final TextView thirdCaption;

    @NonNull public final TextView fourthCaption;

    @NonNull public final TextView fifthCaption;

    @NonNull public final TextView sixthCaption;

    @NonNull public final TextView seventhCaption;

    @NonNull public final TextView eighthCaption;

    @NonNull public final TextView ninthCaption;

    /**
     * The two dividers are plain Views checked last in bind, so their absence is reported only
     * when every earlier view is present.
     */
    @NonNull public final View dividerTop;

    @NonNull public final View dividerBottom;

    @NonNull public final FrameLayout contentFrame;

    /**
     * Must be a SwipeRefreshLayout, since bind casts the inflated root to that type before
     * checking title_text and the views after it.
     */
    @NonNull public final SwipeRefreshLayout rootLayout;

    // Views the screen code uses beyond the set above, looked up in the constructor.
    @NonNull
    public final SwipeRefreshLayout srlRefresh;

    /**
     * This field and those below are filled by requireView in the constructor in declaration
     * order, so the first absent id is the one named in the exception.
     */
    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final LinearLayout llTabApp;

    @NonNull
    public final ImageView ivViewMode;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final TextView tvEditExit;

    @NonNull
    public final TextView tvBanner;

    @NonNull
    public final LinearLayout llFilter;

    @NonNull
    public final TextView tvFilterLabel;

    @NonNull
    public final ImageView ivFilterArrow;

    @NonNull
    public final RecyclerView rvFiles;

    @NonNull
    public final LinearLayout llFilterEmpty;

    @NonNull
    public final View vFilterScrim;

    @NonNull
    public final FrameLayout flFilterPopup;

    @NonNull
    public final LinearLayout llFilterOptions;

    @NonNull
    public final TextView tvFilterAll;

    @NonNull
    public final TextView tvFilterImage;

    @NonNull
    public final TextView tvFilterVideo;

    @NonNull
    public final TextView tvFilterFile;

    @NonNull
    public final LinearLayout llEditBar;

    @NonNull
    public final LinearLayout llSelectAll;

    @NonNull
    public final ImageView ivSelectAllCheck;

    @NonNull
    public final TextView tvSelectAll;

    @NonNull
    public final TextView tvEditDelete;

    @NonNull
    public final View vEditScrim;

    /**
     * Takes the root first, then contentFrame and the rest in the order bind finds them; bind
     * passes the root again as innerRefreshLayout. After storing them, the constructor searches
     * the root for the extra views. A binding can therefore only be built over a tree holding both
     * sets, whether it comes from bind or from a direct call.
     */
    public ListPageBinding(

        @NonNull SwipeRefreshLayout rootLayout,
        @NonNull FrameLayout contentFrame,
        @NonNull ImageView backIcon,
        @NonNull ImageView shareIcon,
        @NonNull ImageView searchIcon,
        @NonNull ImageView moreIcon,
        @NonNull LinearLayout headerRow,
        @NonNull LinearLayout footerRow,
        @NonNull LinearLayout row3,
        @NonNull LinearLayout row4,
        @NonNull LinearLayout row5,
        @NonNull LinearLayout row6,
        @NonNull LinearLayout row7,
        @NonNull LinearLayout row8,
        @NonNull RecyclerView recyclerView,
        @NonNull SwipeRefreshLayout innerRefreshLayout,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull TextView firstCaption,
        @NonNull TextView secondCaption,
        @NonNull TextView thirdCaption,
        @NonNull TextView fourthCaption,
        @NonNull TextView fifthCaption,
        @NonNull TextView sixthCaption,
        @NonNull TextView seventhCaption,
        @NonNull TextView eighthCaption,
        @NonNull TextView ninthCaption,
        @NonNull View dividerTop,
        @NonNull View dividerBottom) {
        this.rootLayout = rootLayout;
        this.contentFrame = contentFrame;
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.searchIcon = searchIcon;
        this.moreIcon = moreIcon;
        this.headerRow = headerRow;
        this.footerRow = footerRow;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.row7 = row7;
        this.row8 = row8;
        this.recyclerView = recyclerView;
        this.innerRefreshLayout = innerRefreshLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstCaption = firstCaption;
        this.secondCaption = secondCaption;
        this.thirdCaption = thirdCaption;
        this.fourthCaption = fourthCaption;
        this.fifthCaption = fifthCaption;
        this.sixthCaption = sixthCaption;
        this.seventhCaption = seventhCaption;
        this.eighthCaption = eighthCaption;
        this.ninthCaption = ninthCaption;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        // Aliases the root instead of looking it up, so no id is needed for it and it always
        // equals rootLayout.
        this.srlRefresh = rootLayout;
        // Each lookup searches rootLayout's descendants and throws NullPointerException with the
        // id's resource name if the view is absent; the constructor then stops and assigns none of
        // the later fields.
        this.llHeader = requireView(rootLayout, R.id.ll_header);
        this.llTabApp = requireView(rootLayout, R.id.ll_tab_app);
        this.ivViewMode = requireView(rootLayout, R.id.iv_view_mode);
        this.ivSelect = requireView(rootLayout, R.id.iv_select);
        this.tvEditExit = requireView(rootLayout, R.id.tv_edit_exit);
        this.tvBanner = requireView(rootLayout, R.id.tv_banner);
        this.llFilter = requireView(rootLayout, R.id.ll_filter);
        this.tvFilterLabel = requireView(rootLayout, R.id.tv_filter_label);
        this.ivFilterArrow = requireView(rootLayout, R.id.iv_filter_arrow);
        this.rvFiles = requireView(rootLayout, R.id.rv_files);
        this.llFilterEmpty = requireView(rootLayout, R.id.ll_filter_empty);
        this.vFilterScrim = requireView(rootLayout, R.id.v_filter_scrim);
        this.flFilterPopup = requireView(rootLayout, R.id.fl_filter_popup);
        this.llFilterOptions = requireView(rootLayout, R.id.ll_filter_options);
        this.tvFilterAll = requireView(rootLayout, R.id.tv_filter_all);
        this.tvFilterImage = requireView(rootLayout, R.id.tv_filter_image);
        this.tvFilterVideo = requireView(rootLayout, R.id.tv_filter_video);
        this.tvFilterFile = requireView(rootLayout, R.id.tv_filter_file);
        this.llEditBar = requireView(rootLayout, R.id.ll_edit_bar);
        this.llSelectAll = requireView(rootLayout, R.id.ll_select_all);
        this.ivSelectAllCheck = requireView(rootLayout, R.id.iv_select_all_check);
        this.tvSelectAll = requireView(rootLayout, R.id.tv_select_all);
        this.tvEditDelete = requireView(rootLayout, R.id.tv_edit_delete);
        // This is the last lookup; getting past it means every extra id was found.
        this.vEditScrim = requireView(rootLayout, R.id.v_edit_scrim);
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        // Holds the id being tried; because it is declared outside the labelled block, its value
        // at the break is the missing view's id.
        int id;
        // Leaves the block with the id of the first view that is missing.
        missingId: {
            // contentFrame is checked first, so a tree missing it and anything else reports
            // content_frame.
            id = AppResources.Ids.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }
            id = AppResources.Ids.back_icon;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = AppResources.Ids.share_icon;
            ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            id = AppResources.Ids.search_icon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = AppResources.Ids.more_icon;
            ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
            if (moreIcon == null) {
                break missingId;
            }
            id = AppResources.Ids.header_row;
            LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }
            id = AppResources.Ids.footer_row;
            LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }
            id = AppResources.Ids.row3;
            LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }
            id = AppResources.Ids.row4;
            LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }
            id = AppResources.Ids.row5;
            LinearLayout row5 = ViewBindings.findChildViewById(rootView, id);
            if (row5 == null) {
                break missingId;
            }
            id = AppResources.Ids.row6;
            LinearLayout row6 = ViewBindings.findChildViewById(rootView, id);
            if (row6 == null) {
                break missingId;
            }
            id = AppResources.Ids.row7;
            LinearLayout row7 = ViewBindings.findChildViewById(rootView, id);
            if (row7 == null) {
                break missingId;
            }
            id = AppResources.Ids.row8;
            LinearLayout row8 = ViewBindings.findChildViewById(rootView, id);
            if (row8 == null) {
                break missingId;
            }
            id = AppResources.Ids.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // Cast without a lookup. A root of another type throws ClassCastException here, after
            // the icons, rows and recycler view were found but before any text view is checked.
            SwipeRefreshLayout innerRefreshLayout = (SwipeRefreshLayout) rootView;
            id = AppResources.Ids.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = AppResources.Ids.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = AppResources.Ids.first_caption;
            TextView firstCaption = ViewBindings.findChildViewById(rootView, id);
            if (firstCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.second_caption;
            TextView secondCaption = ViewBindings.findChildViewById(rootView, id);
            if (secondCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.third_caption;
            TextView thirdCaption = ViewBindings.findChildViewById(rootView, id);
            if (thirdCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.fourth_caption;
            TextView fourthCaption = ViewBindings.findChildViewById(rootView, id);
            if (fourthCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.fifth_caption;
            TextView fifthCaption = ViewBindings.findChildViewById(rootView, id);
            if (fifthCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.sixth_caption;
            TextView sixthCaption = ViewBindings.findChildViewById(rootView, id);
            if (sixthCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.seventh_caption;
            TextView seventhCaption = ViewBindings.findChildViewById(rootView, id);
            if (seventhCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.eighth_caption;
            TextView eighthCaption = ViewBindings.findChildViewById(rootView, id);
            if (eighthCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.ninth_caption;
            TextView ninthCaption = ViewBindings.findChildViewById(rootView, id);
            if (ninthCaption == null) {
                break missingId;
            }
            id = AppResources.Ids.divider_top;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }
            id = AppResources.Ids.divider_bottom;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }
            // Passes innerRefreshLayout twice, once as the root and once as the inner refresh
            // layout, so both constructor parameters get the same object.
            return new ListPageBinding(
                    innerRefreshLayout, contentFrame, backIcon,
                    shareIcon, searchIcon, moreIcon,
                    headerRow, footerRow, row3,
                    row4, row5, row6,
                    row7, row8, recyclerView, innerRefreshLayout,
                    titleText, subtitleText, firstCaption,
                    secondCaption, thirdCaption, fourthCaption,
                    fifthCaption, sixthCaption, seventhCaption,
                    eighthCaption, ninthCaption, dividerTop,
                    dividerBottom);
        }
        // Reached only through a break. For example, if row5 is absent, the block exits with id
        // set to row5 and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, nothing is attached and the root's layout attributes have no parent to
        // build params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the list_page root itself rather than the
        // parent; the parent, if given, only supplies layout params.
        View root = inflater.inflate(AppResources.Layouts.list_page, parent, false);
        // When attachToParent is true, the root is added as the parent's last child, using the
        // params built from parent during inflate.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws while the root may already be
        // inside parent.
        return bind(root);
    }

    @NonNull
    public SwipeRefreshLayout getRefreshLayout() {
        // Same object as getRoot, typed as SwipeRefreshLayout so callers can use it as a refresh
        // layout without a cast.
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the SwipeRefreshLayout root, which is also the object held in innerRefreshLayout
        // and srlRefresh.
        return rootLayout;
    }

    /** Looks a view up under the root; a missing one fails like bind does. */
    @NonNull
    private static <T extends View> T requireView(@NonNull View rootView, int id) {
        // T is inferred from the field being assigned, so a view of the wrong class under the id
        // throws ClassCastException at that assignment, not this message.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
