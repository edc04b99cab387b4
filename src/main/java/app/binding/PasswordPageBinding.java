/*
 * Gives screen code typed access to the views of the password_page layout. inflate builds the tree
 * from R.layout.password_page and hands its root to bind. bind looks up ten child ids in a fixed
 * order and throws a NullPointerException naming the first one missing. Only when all ten are
 * present does it call the constructor, which just stores the views and does no lookups of its
 * own; getRoot then returns the root ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenor.multispace.widget.CalculatorView;
import com.qualenor.multispace.widget.PasswordView;

import app.R;

/**
 * 页面布局：password_page.xml
 */
public final class PasswordPageBinding implements ViewBinding {

    // region 1/11 ConstraintLayout 根布局

    /** 根视图 -> androidx.constraintlayout.widget.ConstraintLayout */
    @NonNull
    public final ConstraintLayout rootLayout;

    // endregion

    // region 2/11 Group: layout/password_page.xml

    /** R.id.group_one -> androidx.constraintlayout.widget.Group */
    @NonNull
    public final Group groupOne;

    // endregion

    // region 3/11 CalculatorView: layout/password_page.xml

    /** R.id.calculator -> com.qualenor.multispace.widget.CalculatorView */
    @NonNull
    public final CalculatorView calculator;

    // endregion

    // region 4/11 Guideline: layout/password_page.xml

    /** R.id.guide -> androidx.constraintlayout.widget.Guideline */
    @NonNull
    public final Guideline guideline;

    // endregion

    // region 5/11 ImageView: layout/password_page.xml

    /** R.id.iv_logo -> android.widget.ImageView */
    @NonNull
    public final ImageView logoImage;

    // endregion

    // region 6/11 ImageView: layout/password_page.xml

    /** R.id.iv_pay_ok -> android.widget.ImageView */
    @NonNull
    public final ImageView iconImage;

    // endregion

    // region 7/11 Group: layout/password_page.xml

    /** R.id.group_two -> androidx.constraintlayout.widget.Group */
    @NonNull
    public final Group groupTwo;

    // endregion

    // region 8/11 PasswordView: layout/password_page.xml

    /** R.id.password -> com.qualenor.multispace.widget.PasswordView */
    @NonNull
    public final PasswordView passwordView;

    // endregion

    // region 9/11 TextView: layout/password_page.xml

    /** R.id.tv_enter_password -> android.widget.TextView */
    @NonNull
    public final TextView titleText;

    // endregion

    // region 10/11 TextView: layout/password_page.xml

    /** R.id.tv_pay_ok -> android.widget.TextView */
    @NonNull
    public final TextView descText;

    // endregion

    // region 11/11 TextView: layout/password_page.xml

    /** R.id.tv_pay_error -> android.widget.TextView */
    @NonNull
    public final TextView errorText;

    // endregion

    // region 构造方法

    public PasswordPageBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull Group groupOne,
            @NonNull CalculatorView calculator,
            @NonNull Guideline guideline,
            @NonNull ImageView logoImage,
            @NonNull ImageView iconImage,
            @NonNull Group groupTwo,
            @NonNull PasswordView passwordView,
            @NonNull TextView titleText,
            @NonNull TextView descText,
            @NonNull TextView errorText) {
        // rootLayout is the object bind received, cast to ConstraintLayout.
        this.rootLayout = rootLayout;

        this.groupOne = groupOne;
        this.calculator = calculator;
        this.guideline = guideline;
        this.logoImage = logoImage;
        // iconImage holds the view found under R.id.iv_pay_ok. The field name and the id name
        // differ, so trace it by the id.
        this.iconImage = iconImage;
        this.groupTwo = groupTwo;
        this.passwordView = passwordView;
        // titleText comes from R.id.tv_enter_password.
        this.titleText = titleText;
        // descText comes from R.id.tv_pay_ok.
        this.descText = descText;
        // errorText comes from R.id.tv_pay_error.
        this.errorText = errorText;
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
    public static PasswordPageBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false give a root that is attached nowhere and has no layout params
        // from a container.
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
    public static PasswordPageBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's root rather than parent.
        // parent, if given, only supplies layout params.
        View root = inflater.inflate(R.layout.password_page, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and dereferences parent, so parent must be
            // non-null in that case.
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
    public static PasswordPageBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so the throw at the end names the lookup that came
        // back null.
        int id;
        id = R.id.group_one;
        Group groupOne = ViewBindings.findChildViewById(rootView, id);
        if (groupOne != null) {
            id = R.id.calculator;
            // The local's type is one of the custom widget classes imported above. A view with
            // this id of another class throws ClassCastException at this assignment.
            CalculatorView calculator = ViewBindings.findChildViewById(rootView, id);
            if (calculator != null) {
                id = R.id.guide;
                Guideline guide = ViewBindings.findChildViewById(rootView, id);
                if (guide != null) {
                    id = R.id.iv_logo;
                    ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
                    if (logoImage != null) {
                        id = R.id.iv_pay_ok;
                        // The locals are named after their ids (ivPayOk) but fill fields with
                        // other names (iconImage), in constructor parameter order.
                        ImageView ivPayOk = ViewBindings.findChildViewById(rootView, id);
                        if (ivPayOk != null) {
                            id = R.id.group_two;
                            Group groupTwo = ViewBindings.findChildViewById(rootView, id);
                            if (groupTwo != null) {
                                id = R.id.password;
                                PasswordView password = ViewBindings.findChildViewById(rootView, id);
                                if (password != null) {
                                    id = R.id.tv_enter_password;
                                    TextView tvEnterPassword = ViewBindings.findChildViewById(rootView, id);
                                    if (tvEnterPassword != null) {
                                        id = R.id.tv_pay_ok;
                                        TextView tvPayOk = ViewBindings.findChildViewById(rootView, id);
                                        if (tvPayOk != null) {
                                            id = R.id.tv_pay_error;
                                            TextView tvPayError = ViewBindings.findChildViewById(rootView, id);
                                            if (tvPayError != null) {
                                                // Runs only after all ten lookups succeed. The
                                                // arguments must follow the constructor's order,
                                                // because the three TextViews share a type and a
                                                // swap would compile but fill the wrong fields.
                                                return new PasswordPageBinding((ConstraintLayout) rootView,
                                                        groupOne,
                                                        calculator,
                                                        guide,
                                                        logoImage,
                                                        ivPayOk,
                                                        groupTwo,
                                                        password,
                                                        tvEnterPassword,
                                                        tvPayOk,
                                                        tvPayError);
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
        // Reached only when a lookup returned null. Example: if R.id.password is missing, id
        // equals R.id.password and the message ends with a name of the form package:id/password.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // endregion

    // region ViewBinding 契约

    /** @return 根布局。 */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the same root that bind received or that inflate produced.
        return rootLayout;
    }

    // endregion
}
