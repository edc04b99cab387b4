/*
 * Gives screen code typed, non-null references to the views of the card_page layout, so it needs
 * no lookups of its own. Both inflate methods build the tree from R.layout.card_page and pass its
 * root to bind. bind looks up 34 child ids in a fixed order, binds the included header through
 * HeaderBinding, and throws a NullPointerException naming the first id it cannot find. Only when
 * every lookup succeeds does bind call the constructor, which stores those views and then runs
 * eleven more lookups through requireView, failing the same way. Every field is final and set
 * once, and getRoot returns the ConstraintLayout that all lookups searched.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;

import app.R;

/**
 * 页面布局：card_page.xml
 */
public final class CardPageBinding implements ViewBinding {

    // region 1/35 ConstraintLayout 根布局

    /** 根视图 -> androidx.constraintlayout.widget.ConstraintLayout */
    @NonNull
    public final ConstraintLayout rootLayout;

    // endregion

    // region 2/35 CardView: layout/card_page.xml

    /** R.id.card_view -> androidx.cardview.widget.CardView */
    @NonNull
    public final CardView cardView;

    // endregion

    // region 3/35 ConstraintLayout: layout/card_page.xml

    /** R.id.cl_content -> androidx.constraintlayout.widget.ConstraintLayout */
    @NonNull
    public final ConstraintLayout contentLayout;

    // endregion

    // region 4/35 FrameLayout: layout/card_page.xml

    /** R.id.fl_top -> android.widget.FrameLayout */
    @NonNull
    public final FrameLayout frameLayout;

    // endregion

    // region 5/35 ShapeFrameLayout: layout/card_page.xml

    /** R.id.sfl_stroke -> com.hjq.shape.layout.ShapeFrameLayout */
    @NonNull
    public final ShapeFrameLayout shapeFrame;

    // endregion

    // region 6/35 Guideline: layout/card_page.xml

    /** R.id.guide -> androidx.constraintlayout.widget.Guideline */
    @NonNull
    public final Guideline guideline;

    // endregion

    // region 7/35 ImageView: layout/card_page.xml

    /** R.id.iv_avatar -> android.widget.ImageView */
    @NonNull
    public final ImageView avatarImage;

    // endregion

    // region 8/35 ImageView: layout/card_page.xml

    /** R.id.iv_logo -> android.widget.ImageView */
    @NonNull
    public final ImageView logoImage;

    // endregion

    // region 9/35 ImageView: layout/card_page.xml

    /** R.id.iv_close -> android.widget.ImageView */
    @NonNull
    public final ImageView closeImage;

    // endregion

    // region 10/35 ImageView: layout/card_page.xml

    /** R.id.iv_back -> android.widget.ImageView */
    @NonNull
    public final ImageView backImage;

    // endregion

    // region 11/35 ImageView: layout/card_page.xml

    /** R.id.iv_more -> android.widget.ImageView */
    @NonNull
    public final ImageView moreImage;

    // endregion

    // region 12/35 LinearLayout: layout/card_page.xml

    /** R.id.ll_top -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout topLayout;

    // endregion

    // region 13/35 LinearLayout: layout/card_page.xml

    /** R.id.ll_middle -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout middleLayout;

    // endregion

    // region 14/35 LinearLayout: layout/card_page.xml

    /** R.id.ll_bottom -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout bottomLayout;

    // endregion

    // region 15/35 LinearLayout: layout/card_page.xml

    /** R.id.ll_footer -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout footerLayout;

    // endregion

    // region 16/35 LinearLayout: layout/card_page.xml

    /** R.id.ll_container -> android.widget.LinearLayout */
    @NonNull
    public final LinearLayout containerLayout;

    // endregion

    // region 17/35 LinearLayoutCompat: layout/card_page.xml

    /** R.id.ll_compat -> androidx.appcompat.widget.LinearLayoutCompat */
    @NonNull
    public final LinearLayoutCompat compatLayout;

    // endregion

    // region 18/35 TextView: layout/card_page.xml

    /** R.id.tv_title -> android.widget.TextView */
    @NonNull
    public final TextView titleText;

    // endregion

    // region 19/35 TextView: layout/card_page.xml

    /** R.id.tv_subtitle -> android.widget.TextView */
    @NonNull
    public final TextView subtitleText;

    // endregion

    // region 20/35 TextView: layout/card_page.xml

    /** R.id.tv_label -> android.widget.TextView */
    @NonNull
    public final TextView labelText;

    // endregion

    // region 21/35 TextView: layout/card_page.xml

    /** R.id.tv_value -> android.widget.TextView */
    @NonNull
    public final TextView valueText;

    // endregion

    // region 22/35 include: layout/card_page.xml

    /** R.id.header -> HeaderBinding */
    @NonNull
    public final HeaderBinding includedLayout;

    // endregion

    // region 23/35 ShapeTextView: layout/card_page.xml

    /** R.id.stv_primary_btn -> com.hjq.shape.view.ShapeTextView */
    @NonNull
    public final ShapeTextView primaryButton;

    // endregion

    // region 24/35 ShapeTextView: layout/card_page.xml

    /** R.id.stv_secondary_btn -> com.hjq.shape.view.ShapeTextView */
    @NonNull
    public final ShapeTextView secondaryButton;

    // endregion

    // region 25/35 TextView: layout/card_page.xml

    /** R.id.tv_status -> android.widget.TextView */
    @NonNull
    public final TextView statusText;

    // endregion

    // region 26/35 TextView: layout/card_page.xml

    /** R.id.tv_detail -> android.widget.TextView */
    @NonNull
    public final TextView detailText;

    // endregion

    // region 27/35 TextView: layout/card_page.xml

    /** R.id.tv_summary -> android.widget.TextView */
    @NonNull
    public final TextView summaryText;

    // endregion

    // region 28/35 TextView: layout/card_page.xml

    /** R.id.tv_hint -> android.widget.TextView */
    @NonNull
    public final TextView hintText;

    // endregion

    // region 29/35 TextView: layout/card_page.xml

    /** R.id.tv_message -> android.widget.TextView */
    @NonNull
    public final TextView messageText;

    // endregion

    // region 30/35 TextView: layout/card_page.xml

    /** R.id.tv_info -> android.widget.TextView */
    @NonNull
    public final TextView infoText;

    // endregion

    // region 31/35 TextView: layout/card_page.xml

    /** R.id.tv_tip -> android.widget.TextView */
    @NonNull
    public final TextView tipText;

    // endregion

    // region 32/35 TextView: layout/card_page.xml

    /** R.id.tv_note -> android.widget.TextView */
    @NonNull
    public final TextView noteText;

    // endregion

    // region 33/35 TextView: layout/card_page.xml

    /** R.id.tv_footer -> android.widget.TextView */
    @NonNull
    public final TextView footerText;

    // endregion

    // region 34/35 View: layout/card_page.xml

    /** R.id.divider -> android.view.View */
    @NonNull
    public final View divider;

    // endregion

    // region 35/35 View: layout/card_page.xml

    /** R.id.separator -> android.view.View */
    @NonNull
    public final View separator;

    // endregion

    // Views the screen code uses beyond the set above, looked up in the constructor.
    @NonNull
    public final ImageView ivAvatar;

    /**
     * Set in the constructor by requireView from R.id.iv_vip_mark. If the layout lacks that id,
     * construction throws, so this field is never null once a binding exists.
     */
    @NonNull
    public final ImageView ivVipMark;

    /**
     * Found by R.id.card_yearly and declared as LinearLayout. The view with that id must be a
     * LinearLayout or a subclass, otherwise the assignment in the constructor throws
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout cardYearly;

    /**
     * Bound from R.id.price_text. Like the other extra fields, it is looked up only after every
     * constructor argument has been stored.
     */
    @NonNull
    public final TextView priceText;

    /**
     * Bound from R.id.amount_text. The lookup returns the first match it meets among the root's
     * descendants, so if the id appears more than once, this field gets the earliest one in child
     * order.
     */
    @NonNull
    public final TextView amountText;

    /**
     * Bound from R.id.tv_renew_desc; the view must be a TextView or a subclass of it.
     */
    @NonNull
    public final TextView tvRenewDesc;

    /**
     * Bound from R.id.fl_vip_submit as a FrameLayout; a view of another class with this id makes
     * construction throw ClassCastException.
     */
    @NonNull
    public final FrameLayout flVipSubmit;

    /**
     * Bound from R.id.tv_submit through requireView.
     */
    @NonNull
    public final TextView tvSubmit;

    /**
     * Declared as plain View, so any view class carrying R.id.v_submit_scan satisfies the lookup.
     * Only the presence of the id is checked.
     */
    @NonNull
    public final View vSubmitScan;

    /**
     * Bound from R.id.tv_terms through requireView.
     */
    @NonNull
    public final TextView tvTerms;

    /**
     * Bound from R.id.tv_privacy through requireView.
     */
    @NonNull
    public final TextView tvPrivacy;

    /**
     * Bound from R.id.tv_restore, the last of the extra lookups the constructor runs.
     */
    @NonNull
    public final TextView tvRestore;

    /**
     * 使用页面中实际解析到的 R.id 字段构造绑定对象。
     *
     * <p>每个 ID 字段按原顺序作为构造参数传入。</p>
     */
    // region 构造方法

    public CardPageBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull CardView cardView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FrameLayout frameLayout,
            @NonNull ShapeFrameLayout shapeFrame,
            @NonNull Guideline guide,
            @NonNull ImageView avatarImage,
            @NonNull ImageView logoImage,
            @NonNull ImageView closeImage,
            @NonNull ImageView backImage,
            @NonNull ImageView moreImage,
            @NonNull LinearLayout topLayout,
            @NonNull LinearLayout middleLayout,
            @NonNull LinearLayout bottomLayout,
            @NonNull LinearLayout footerLayout,
            @NonNull LinearLayout containerLayout,
            @NonNull LinearLayoutCompat compatLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView labelText,
            @NonNull TextView valueText,
            @NonNull HeaderBinding includedLayout,
            @NonNull ShapeTextView primaryButton,
            @NonNull ShapeTextView secondaryButton,
            @NonNull TextView statusText,
            @NonNull TextView tvDetail,
            @NonNull TextView summaryText,
            @NonNull TextView hintText,
            @NonNull TextView messageText,
            @NonNull TextView infoText,
            @NonNull TextView tipText,
            @NonNull TextView noteText,
            @NonNull TextView footerText,
            @NonNull View divider,
            @NonNull View separator) {
        // The same root passed here is also what the requireView calls below search. A root from
        // another layout gets past these assignments but fails at the first extra id it lacks.
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.shapeFrame = shapeFrame;
        // The parameter guide fills the field guideline. Both are the view that bind found under
        // R.id.guide.
        this.guideline = guide;
        this.avatarImage = avatarImage;
        this.logoImage = logoImage;
        this.closeImage = closeImage;
        this.backImage = backImage;
        this.moreImage = moreImage;
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.bottomLayout = bottomLayout;
        this.footerLayout = footerLayout;
        this.containerLayout = containerLayout;
        this.compatLayout = compatLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        // Holds the HeaderBinding that bind built from the view with R.id.header, not that raw
        // view.
        this.includedLayout = includedLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.statusText = statusText;
        // The parameter tvDetail fills detailText; bind found it under R.id.tv_detail.
        this.detailText = tvDetail;
        this.summaryText = summaryText;
        this.hintText = hintText;
        this.messageText = messageText;
        this.infoText = infoText;
        this.tipText = tipText;
        this.noteText = noteText;
        this.footerText = footerText;
        this.divider = divider;
        this.separator = separator;
        // ivAvatar is not looked up again. It points at the same ImageView as avatarImage
        // (R.id.iv_avatar), so a change made through either field shows on both.
        this.ivAvatar = avatarImage;
        // From here each extra field is found with requireView under rootLayout, in field order.
        // The first missing id aborts construction with a NullPointerException that names it, and
        // the later lookups never run.
        this.ivVipMark = requireView(rootLayout, R.id.iv_vip_mark);
        // The result is cast to LinearLayout at this assignment. A view with R.id.card_yearly of
        // another class throws ClassCastException here, not the missing-view error.
        this.cardYearly = requireView(rootLayout, R.id.card_yearly);
        this.priceText = requireView(rootLayout, R.id.price_text);
        this.amountText = requireView(rootLayout, R.id.amount_text);
        this.tvRenewDesc = requireView(rootLayout, R.id.tv_renew_desc);
        this.flVipSubmit = requireView(rootLayout, R.id.fl_vip_submit);
        this.tvSubmit = requireView(rootLayout, R.id.tv_submit);
        this.vSubmitScan = requireView(rootLayout, R.id.v_submit_scan);
        this.tvTerms = requireView(rootLayout, R.id.tv_terms);
        this.tvPrivacy = requireView(rootLayout, R.id.tv_privacy);
        // Reaching the end of the constructor means all eleven extra ids were found beneath the
        // root.
        this.tvRestore = requireView(rootLayout, R.id.tv_restore);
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
    public static CardPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no layout params from a container and
        // is attached nowhere; the caller must add it somewhere.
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
    public static CardPageBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build the root's layout params.
        // attachToRoot stays false so that inflate returns the layout's own root rather than the
        // parent, and attaching is left to the branch below.
        View root = inflater.inflate(R.layout.card_page, parent, false);
        // parent is dereferenced when attachToParent is true, so callers must pass a non-null
        // parent in that case; with false it may be null.
        if (attachToParent) {
            // The root is added as the last child of parent before any lookup. If bind then
            // throws, the root stays attached to parent.
            parent.addView(root);
        }
        // All view lookups happen in bind, so both inflate overloads fail in the same way when the
        // layout lacks a required id.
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
    public static CardPageBinding bind(@NonNull View rootView) {
        // id always holds the last resource id tried. When a lookup returns null and control falls
        // out of the nested ifs, the throw at the end reports exactly that id.
        int id;
        id = R.id.card_view;
        // findChildViewById searches beneath rootView, and its generic result is cast to the
        // local's declared type. A view with this id but an incompatible class throws
        // ClassCastException here rather than the NullPointerException at the end.
        CardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView != null) {
            // Each lookup runs only if all earlier ones succeeded, so the order of these checks
            // decides which missing id gets reported when several are absent.
            id = R.id.cl_content;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = R.id.fl_top;
                FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
                if (frameLayout != null) {
                    id = R.id.sfl_stroke;
                    ShapeFrameLayout shapeFrame = ViewBindings.findChildViewById(rootView, id);
                    if (shapeFrame != null) {
                        // Guideline is a View subclass, so it is found and checked like any other
                        // child.
                        id = R.id.guide;
                        Guideline guide = ViewBindings.findChildViewById(rootView, id);
                        if (guide != null) {
                            id = R.id.iv_avatar;
                            // This ImageView is stored twice by the constructor: as avatarImage
                            // and as ivAvatar.
                            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
                            if (avatarImage != null) {
                                id = R.id.iv_logo;
                                ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
                                if (logoImage != null) {
                                    id = R.id.iv_close;
                                    ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
                                    if (closeImage != null) {
                                        id = R.id.iv_back;
                                        ImageView backImage = ViewBindings.findChildViewById(rootView, id);
                                        if (backImage != null) {
                                            id = R.id.iv_more;
                                            ImageView moreImage = ViewBindings.findChildViewById(rootView, id);
                                            if (moreImage != null) {
                                                id = R.id.ll_top;
                                                LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (topLayout != null) {
                                                    id = R.id.ll_middle;
                                                    LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (middleLayout != null) {
                                                        id = R.id.ll_bottom;
                                                        LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (bottomLayout != null) {
                                                            id = R.id.ll_footer;
                                                            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (footerLayout != null) {
                                                                id = R.id.ll_container;
                                                                LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (containerLayout != null) {
                                                                    id = R.id.ll_compat;
                                                                    // The local must be an androidx LinearLayoutCompat;
                                                                    // a plain LinearLayout with this id fails the cast.
                                                                    LinearLayoutCompat compatLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (compatLayout != null) {
                                                                        id = R.id.tv_title;
                                                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (titleText != null) {
                                                                            id = R.id.tv_subtitle;
                                                                            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (subtitleText != null) {
                                                                                id = R.id.tv_label;
                                                                                TextView labelText = ViewBindings.findChildViewById(rootView, id);
                                                                                if (labelText != null) {
                                                                                    id = R.id.tv_value;
                                                                                    TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (valueText != null) {
                                                                                        id = R.id.header;
                                                                                        // The include is fetched as a plain View, because
                                                                                        // HeaderBinding.bind, not this method, decides what
                                                                                        // that subtree must contain.
                                                                                        View headerView = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (headerView != null) {
                                                                                            // If HeaderBinding.bind throws, its exception leaves
                                                                                            // this method directly, skipping the remaining
                                                                                            // checks and the message at the end.
                                                                                            HeaderBinding header = HeaderBinding.bind(headerView);
                                                                                            // The button lookups resume only after the header
                                                                                            // binding exists.
                                                                                            id = R.id.stv_primary_btn;
                                                                                            ShapeTextView primaryButton = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (primaryButton != null) {
                                                                                                id = R.id.stv_secondary_btn;
                                                                                                ShapeTextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (secondaryButton != null) {
                                                                                                    id = R.id.tv_status;
                                                                                                    TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (statusText != null) {
                                                                                                        id = R.id.tv_detail;
                                                                                                        // The local tvDetail becomes the field detailText
                                                                                                        // through the constructor.
                                                                                                        TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (tvDetail != null) {
                                                                                                            id = R.id.tv_summary;
                                                                                                            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (summaryText != null) {
                                                                                                                id = R.id.tv_hint;
                                                                                                                TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (hintText != null) {
                                                                                                                    id = R.id.tv_message;
                                                                                                                    TextView messageText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (messageText != null) {
                                                                                                                        id = R.id.tv_info;
                                                                                                                        TextView infoText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (infoText != null) {
                                                                                                                            id = R.id.tv_tip;
                                                                                                                            TextView tipText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (tipText != null) {
                                                                                                                                id = R.id.tv_note;
                                                                                                                                TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (noteText != null) {
                                                                                                                                    id = R.id.tv_footer;
                                                                                                                                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (footerText != null) {
                                                                                                                                        id = R.id.divider;
                                                                                                                                        View divider = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (divider != null) {
                                                                                                                                            id = R.id.separator;
                                                                                                                                            // The last of the 34 child lookups. Only when it is
                                                                                                                                            // non-null does bind reach the constructor.
                                                                                                                                            View separator = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (separator != null) {
                                                                                                                                                // rootView is cast to ConstraintLayout only here,
                                                                                                                                                // after every child check, so a root of another type
                                                                                                                                                // throws ClassCastException instead of the
                                                                                                                                                // missing-view error. The arguments must follow the
                                                                                                                                                // constructor's parameter order: swapping two of the
                                                                                                                                                // same type, such as two TextViews, compiles but
                                                                                                                                                // fills the wrong fields.
                                                                                                                                                return new CardPageBinding((ConstraintLayout) rootView,
                                                                                                                                                        cardView,
                                                                                                                                                        contentLayout,
                                                                                                                                                        frameLayout,
                                                                                                                                                        shapeFrame,
                                                                                                                                                        guide,
                                                                                                                                                        avatarImage,
                                                                                                                                                        logoImage,
                                                                                                                                                        closeImage,
                                                                                                                                                        backImage,
                                                                                                                                                        moreImage,
                                                                                                                                                        topLayout,
                                                                                                                                                        middleLayout,
                                                                                                                                                        bottomLayout,
                                                                                                                                                        footerLayout,
                                                                                                                                                        containerLayout,
                                                                                                                                                        compatLayout,
                                                                                                                                                        titleText,
                                                                                                                                                        subtitleText,
                                                                                                                                                        labelText,
                                                                                                                                                        valueText,
                                                                                                                                                        header,
                                                                                                                                                        primaryButton,
                                                                                                                                                        secondaryButton,
                                                                                                                                                        statusText,
                                                                                                                                                        tvDetail,
                                                                                                                                                        summaryText,
                                                                                                                                                        hintText,
                                                                                                                                                        messageText,
                                                                                                                                                        infoText,
                                                                                                                                                        tipText,
                                                                                                                                                        noteText,
                                                                                                                                                        footerText,
                                                                                                                                                        divider,
                                                                                                                                                        separator);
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
        // Reached only when some lookup returned null, and id names that view. Example: if
        // R.id.tv_hint is absent, the chain stops at its if, id equals R.id.tv_hint, and the
        // message ends with the full resource name, of the form package:id/tv_hint.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // endregion

    // region ViewBinding 契约

    /** @return 根布局。 */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the root given to the constructor. bind takes that root straight from its
        // argument, so it is the same object passed to bind or produced by inflate.
        return rootLayout;
    }

    // endregion

    /** Looks a view up under the root; a missing one fails like bind does. */
    @NonNull
    private static <T extends View> T requireView(@NonNull View rootView, int id) {
        // This is the same lookup bind uses. T is fixed by the field being assigned, so the
        // checked cast happens at the constructor's assignment, not inside this method.
        T view = ViewBindings.findChildViewById(rootView, id);
        // A null result means no descendant of rootView carries id.
        if (view == null) {
            // Turns the int id into its package:type/entry resource name, so the message matches
            // the text bind throws.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The result is never null here; a missing view always ends in the throw above.
        return view;
    }
}
