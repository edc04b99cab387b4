/*
 * Gives screen code typed access to the views of refresh_page, whose root is a SwipeRefreshLayout.
 * inflate builds the tree and hands the root to bind, which looks up twelve child ids in order and
 * throws a NullPointerException naming the first one missing. bind does not search for the refresh
 * layout: it casts the root itself. The constructor stores the views and then finds seven more ids
 * through requireView, so a layout lacking any of them fails during construction. rootLayout,
 * refreshLayout and srlRefresh all end up as the same root object.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * 页面布局：refresh_page.xml
 */
public final class RefreshPageBinding implements ViewBinding {

    // region 1/14 SwipeRefreshLayout 根布局

    /** 根视图 -> androidx.swiperefreshlayout.widget.SwipeRefreshLayout */
    @NonNull
    public final SwipeRefreshLayout rootLayout;

    // endregion

    // region 2/14 LinearLayout: layout/refresh_page.xml

    /** R.id.after_layout -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout headerLayout;

    // endregion

    // region 3/14 ImageView: layout/refresh_page.xml

    /** R.id.btn_reset -> android.widget.ImageView */
    @NonNull
    public final ImageView iconImage;

    // endregion

    // region 4/14 LinearLayout: layout/refresh_page.xml

    /** R.id.center_layout -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout bodyLayout;

    // endregion

    // region 5/14 LinearLayout: layout/refresh_page.xml

    /** R.id.content_layout -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout listLayout;

    // endregion

    // region 6/14 LinearLayout: layout/refresh_page.xml

    /** R.id.before_layout -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout footerLayout;

    // endregion

    // region 7/14 LinearLayout: layout/refresh_page.xml

    /** R.id.tv_empty -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout emptyLayout;

    // endregion

    // region 8/14 SwipeRefreshLayout: layout/refresh_page.xml

    /** 根视图 -> androidx.swiperefreshlayout.widget.SwipeRefreshLayout */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    // endregion

    // region 9/14 TextView: layout/refresh_page.xml

    /** R.id.tv_time -> android.widget.TextView */
    @NonNull
    public final TextView titleText;

    // endregion

    // region 10/14 TextView: layout/refresh_page.xml

    /** R.id.tv_area -> android.widget.TextView */
    @NonNull
    public final TextView messageText;

    // endregion

    // region 11/14 TextView: layout/refresh_page.xml

    /** R.id.tv_day -> android.widget.TextView */
    @NonNull
    public final TextView hintText;

    // endregion

    // region 12/14 TextView: layout/refresh_page.xml

    /** R.id.tv_time_setting -> android.widget.TextView */
    @NonNull
    public final TextView buttonText;

    // endregion

    // region 13/14 View: layout/refresh_page.xml

    /** R.id.divider_top -> android.view.View */
    @NonNull
    public final View topDivider;

    // endregion

    // region 14/14 View: layout/refresh_page.xml

    /** R.id.divider_bottom -> android.view.View */
    @NonNull
    public final View bottomDivider;

    // endregion

    // Views the screen code uses beyond the set above, looked up in the constructor.
    @NonNull
    public final SwipeRefreshLayout srlRefresh;

    /**
     * Set in the constructor from R.id.ll_tab_local by requireView; a missing id aborts
     * construction.
     */
    @NonNull
    public final LinearLayout llTabLocal;

    /**
     * Set from R.id.tv_tab_local by requireView.
     */
    @NonNull
    public final TextView tvTabLocal;

    /**
     * Declared as plain View, so any view class carrying R.id.v_tab_local_indicator satisfies it.
     */
    @NonNull
    public final View vTabLocalIndicator;

    /**
     * Set from R.id.ll_tab_app; the view must be a LinearLayout or a subclass of it.
     */
    @NonNull
    public final LinearLayout llTabApp;

    /**
     * Set from R.id.tv_tab_app by requireView.
     */
    @NonNull
    public final TextView tvTabApp;

    /**
     * Declared as plain View and set from R.id.v_tab_app_indicator.
     */
    @NonNull
    public final View vTabAppIndicator;

    /**
     * Set from R.id.btn_import and declared as TextView, so the view with that id must be a
     * TextView or a subclass of it.
     */
    @NonNull
    public final TextView btnImport;

    // region 构造方法

    public RefreshPageBinding(@NonNull SwipeRefreshLayout rootLayout,
            @NonNull LinearLayout headerLayout,
            @NonNull ImageView iconImage,
            @NonNull LinearLayout bodyLayout,
            @NonNull LinearLayout listLayout,
            @NonNull LinearLayout footerLayout,
            @NonNull LinearLayout emptyLayout,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TextView titleText,
            @NonNull TextView messageText,
            @NonNull TextView hintText,
            @NonNull TextView buttonText,
            @NonNull View topDivider,
            @NonNull View bottomDivider) {
        // The root is also what every requireView call below searches.
        this.rootLayout = rootLayout;

        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.bodyLayout = bodyLayout;
        this.listLayout = listLayout;
        this.footerLayout = footerLayout;
        // emptyLayout holds the view found under R.id.tv_empty, declared as LinearLayout, so that
        // view must be a LinearLayout for bind's assignment to succeed.
        this.emptyLayout = emptyLayout;
        // bind passes the root here as well, so refreshLayout and rootLayout are the same object.
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.hintText = hintText;
        this.buttonText = buttonText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        // srlRefresh is a third reference to the root, not a separate lookup.
        this.srlRefresh = rootLayout;
        // The extra lookups run in this order, and the first missing id throws a
        // NullPointerException that names it, so the lookups after it never run.
        this.llTabLocal = requireView(rootLayout, R.id.ll_tab_local);
        this.tvTabLocal = requireView(rootLayout, R.id.tv_tab_local);
        this.vTabLocalIndicator = requireView(rootLayout, R.id.v_tab_local_indicator);
        this.llTabApp = requireView(rootLayout, R.id.ll_tab_app);
        this.tvTabApp = requireView(rootLayout, R.id.tv_tab_app);
        this.vTabAppIndicator = requireView(rootLayout, R.id.v_tab_app_indicator);
        // Reaching the end means all seven extra ids were found beneath the root.
        this.btnImport = requireView(rootLayout, R.id.btn_import);
    }

    // endregion

    // region 创建视图

    /**
     * 把整个布局 Inflate 成 ViewBinding，并绑定其中的各个 View。
     *
     * @param inflater 用于创建对象的参数。
     * @return 创建后的结果。
     */
    @NonNull
    public static RefreshPageBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false give an unattached root with no layout params from a container.
        return inflate(inflater, null, false);
    }

    /**
     * 把整个布局 Inflate 成 ViewBinding，并绑定其中的各个 View。
     *
     * @param inflater 用于创建对象的参数。
     * @param parent 父视图，可为空。
     * @param attachToParent 是否把创建的视图加入父视图。
     * @return 创建后的结果。
     */
    @NonNull
    public static RefreshPageBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's root rather than parent.
        View root = inflater.inflate(R.layout.refresh_page, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and dereferences parent, so parent must be
            // non-null then. The root stays attached even if bind throws afterwards.
            parent.addView(root);
        }
        return bind(root);
    }

    // endregion

    // region View 绑定

    /**
     * 绑定已有 View 树，不创建新的页面或子视图。
     *
     * @param rootView 已有布局的根视图。
     * @return 绑定对象。
     */
    @NonNull
    public static RefreshPageBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the last id tried, which the throw at the end reports.
        id = R.id.after_layout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = R.id.btn_reset;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = R.id.center_layout;
                LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
                if (bodyLayout != null) {
                    id = R.id.content_layout;
                    LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
                    if (listLayout != null) {
                        id = R.id.before_layout;
                        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                        if (footerLayout != null) {
                            id = R.id.tv_empty;
                            // This lookup is typed as LinearLayout, so a view with R.id.tv_empty
                            // of another class throws ClassCastException here.
                            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
                            if (emptyLayout != null) {
                                // The refresh layout is the root itself, cast rather than
                                // searched, because findChildViewById looks only beneath rootView.
                                // A root that is not a SwipeRefreshLayout throws
                                // ClassCastException here, after the first six lookups succeed.
                                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
                                id = R.id.tv_time;
                                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                if (titleText != null) {
                                    id = R.id.tv_area;
                                    TextView messageText = ViewBindings.findChildViewById(rootView, id);
                                    if (messageText != null) {
                                        id = R.id.tv_day;
                                        TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                        if (hintText != null) {
                                            id = R.id.tv_time_setting;
                                            TextView buttonText = ViewBindings.findChildViewById(rootView, id);
                                            if (buttonText != null) {
                                                id = R.id.divider_top;
                                                View topDivider = ViewBindings.findChildViewById(rootView, id);
                                                if (topDivider != null) {
                                                    id = R.id.divider_bottom;
                                                    View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                                                    if (bottomDivider != null) {
                                                        // refreshLayout fills two parameters, the root and
                                                        // the refresh layout, so both fields hold the same
                                                        // object.
                                                        return new RefreshPageBinding(refreshLayout,
                                                                headerLayout,
                                                                iconImage,
                                                                bodyLayout,
                                                                listLayout,
                                                                footerLayout,
                                                                emptyLayout,
                                                                refreshLayout,
                                                                titleText,
                                                                messageText,
                                                                hintText,
                                                                buttonText,
                                                                topDivider,
                                                                bottomDivider);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Example: if R.id.tv_day is missing, id equals
        // R.id.tv_day and the message ends with a name of the form package:id/tv_day.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // endregion

    // region ViewBinding 契约

    /** @return 根布局。 */
    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        // Returns the SwipeRefreshLayout root, the same object held in refreshLayout and
        // srlRefresh.
        return rootLayout;
    }

    // endregion

    /** Looks a view up under the root; a missing one fails like bind does. */
    @NonNull
    private static <T extends View> T requireView(@NonNull View rootView, int id) {
        // T is fixed by the constructor field being assigned, so a view of the wrong class fails
        // with ClassCastException at that assignment.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // Turns the int id into its package:type/entry resource name, so the message matches
            // what bind throws.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The result is non-null here; a missing view always throws above.
        return view;
    }
}
