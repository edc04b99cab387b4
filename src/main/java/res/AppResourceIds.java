/*
 * Nested holders, each with only static int fields and a private constructor, keep the ids used by
 * one dialog's views; R resolves to res.R because the file imports nothing. Some values repeat
 * AppResources: Ids.closeButton equals AppResources.Ids.closeButton, and Ids.submitButton equals
 * AppResources.Ids.submit_button, each copying one R.id entry.
 */
package res;

/**
 * Resource ids of the bind-inviter dialog, grouped by kind. Each field is the aapt-built R value.
 */
public final class AppResourceIds {
    private AppResourceIds() {}

    public static final class Dimens {
        private Dimens() {}

        public static final int sweepStripeWidth = R.dimen.sweepStripeWidth;
    }

    public static final class Drawables {
        private Drawables() {}

        /**
         * codeBoxEmpty and codeBoxFilled are a pair that the caller swaps between itself. They are
         * not the same resources as AppResources.Drawables.invite_code_box_empty and
         * invite_code_box_filled.
         */
        public static final int codeBoxEmpty = R.drawable.code_box_empty;
        public static final int codeBoxFilled = R.drawable.code_box_filled;
        public static final int submitButtonLoading = R.drawable.submit_button_loading;
        public static final int submitButtonNormal = R.drawable.submit_button_normal;
    }

    public static final class Ids {
        private Ids() {}

        public static final int closeButton = R.id.close_button;
        public static final int codeArea = R.id.code_area;
        /**
         * codeBox1 to codeBox6 are six separate ids, and the number in a name says nothing about
         * the value. Code that fills the boxes by position has to list them in its own array.
         */
        public static final int codeBox1 = R.id.code_box1;
        public static final int codeBox2 = R.id.code_box2;
        public static final int codeBox3 = R.id.code_box3;
        public static final int codeBox4 = R.id.code_box4;
        public static final int codeBox5 = R.id.code_box5;
        public static final int codeBox6 = R.id.code_box6;
        public static final int codeInput = R.id.code_input;
        public static final int submitButton = R.id.submit_button;
        public static final int submitProgress = R.id.submit_progress;
        public static final int submitText = R.id.submit_text;
        public static final int sweepView = R.id.sweep_view;
    }

    public static final class Layouts {
        private Layouts() {}

        public static final int dialogBindInviter = R.layout.dialog_bind_inviter;
    }

    public static final class StringRes {
        private StringRes() {}

        public static final int submitCode = R.string.submitCode;
        public static final int submitting = R.string.submitting;
    }
}
