/*
 * Maps the app's resources to int fields sorted into nested holders by resource kind, with several
 * kinds split across more than one holder (Dimens and Dimensions; Drawables, DrawableRes, Images
 * and Placeholders; Layout, LayoutRes and Layouts; String, StringRes and string; Style and
 * Styles). Each field only copies a value from R, which resolves to res.R because the file has no
 * imports, so nothing is computed or held at run time. Several fields give one value two names,
 * and a few short-named fields carry ids whose R names stand beside them.
 */
package res;

/**
 * The app's resource ids grouped by kind, under the names its code uses. Each field is the
 * aapt-built R value, so it stays a compile-time constant.
 */
public final class AppResources {
    /**
     * No instance is ever needed, since every member is a static field or a nested class. The
     * private constructor stops code outside AppResources from creating one.
     */
    private AppResources() {}

    /**
     * These are R.raw ids, not R.anim ids: they name files packaged unprocessed, which are read
     * back as a stream with Resources.openRawResource.
     */
    public static final class Animations {
        private Animations() {}

        /**
         * reward_dark and reward_light are two separate raw ids. Nothing here checks the current
         * theme, so the caller picks one.
         */
        public static final int reward_dark = R.raw.reward_dark;
        public static final int reward_light = R.raw.reward_light;
    }

    /**
     * These fields are color ids, not colors. Each must go through Context.getColor or
     * Resources.getColor before it reaches a setter that expects an ARGB value; otherwise the id
     * number itself is drawn as a color.
     */
    public static final class Colors {
        private Colors() {}

        /**
         * APP_NAME_TEXT and appNameText point at two differently named resources,
         * R.color.APP_NAME_TEXT and R.color.appNameText. Their ids differ, and changing one color
         * leaves the other field's color as it was.
         */
        public static final int APP_NAME_TEXT = R.color.APP_NAME_TEXT;
        public static final int appNameText = R.color.appNameText;
        public static final int brivoTixDivider = R.color.brivoTixDivider;
        public static final int buttonBackground = R.color.buttonBackground;
        public static final int buttonText = R.color.buttonText;
        public static final int chipNormalStroke = R.color.chipNormalStroke;
        public static final int chipNormalText = R.color.chipNormalText;
        public static final int chipSelectedSolid = R.color.chipSelectedSolid;
        /**
         * chipSelectedStroke and chipNormalStroke are separate ids. A chip changing state resets
         * its stroke color from the other field itself, because nothing here ties the pair
         * together.
         */
        public static final int chipSelectedStroke = R.color.chipSelectedStroke;
        public static final int chipSelectedText = R.color.chipSelectedText;
        public static final int colorCounterNormal = R.color.colorCounterNormal;
        public static final int colorError = R.color.colorError;
        public static final int colorTextDisabled = R.color.colorTextDisabled;
        public static final int contentBackground = R.color.contentBackground;
        public static final int default_space_icon_bg = R.color.default_space_icon_bg;
        public static final int disabledTextColor = R.color.disabledTextColor;
        public static final int dockBackground = R.color.dockBackground;
        public static final int dockControlledBackground = R.color.dockControlledBackground;
        public static final int fileBackground = R.color.fileBackground;
        public static final int filePressedBackground = R.color.filePressedBackground;
        /**
         * gradientStart and gradientEnd each hold one color id. A gradient resolves both
         * separately; the same holds for the invite_gradient_*, invite_title_gradient_* and
         * reward_gradient_* pairs below.
         */
        public static final int gradientEnd = R.color.gradientEnd;
        public static final int gradientStart = R.color.gradientStart;
        public static final int invite_gradient_end = R.color.invite_gradient_end;
        public static final int invite_gradient_start = R.color.invite_gradient_start;
        public static final int invite_title_gradient_end = R.color.invite_title_gradient_end;
        public static final int invite_title_gradient_start = R.color.invite_title_gradient_start;
        public static final int key_text = R.color.key_text;
        public static final int limitReachedColor = R.color.limitReachedColor;
        public static final int mediaBackground = R.color.mediaBackground;
        public static final int mediaPressedBackground = R.color.mediaPressedBackground;
        public static final int normalCountColor = R.color.normalCountColor;
        /**
         * password_set and password_unset are colors, unrelated in id to Drawables.ic_password_set
         * and ic_password_unset. Tinting one of those drawables with its matching color takes two
         * lookups.
         */
        public static final int password_set = R.color.password_set;
        public static final int password_unset = R.color.password_unset;
        /**
         * The preview_bg_* and preview_border_* fields form a file pair and a media pair, four
         * distinct ids. Code choosing by item type must read both the background and the border
         * from the same pair.
         */
        public static final int preview_bg_file = R.color.preview_bg_file;
        public static final int preview_bg_media = R.color.preview_bg_media;
        public static final int preview_border_file = R.color.preview_border_file;
        public static final int preview_border_media = R.color.preview_border_media;
        /**
         * q3 holds R.color.sign_day_signed. StringRes.sign_day_signed has the same resource name,
         * but aapt puts the resource type into each id, so the two ints differ and cannot stand in
         * for each other.
         */
        public static final int q3 = R.color.sign_day_signed;
        public static final int reward_gradient_end = R.color.reward_gradient_end;
        public static final int reward_gradient_start = R.color.reward_gradient_start;
        public static final int running_time_text = R.color.running_time_text;
        /**
         * Code reaches R.color.sign_in_highlight only through s3. If that color resource is
         * renamed, this line stops compiling and must be changed with it.
         */
        public static final int s3 = R.color.sign_in_highlight;
        public static final int save_highlight = R.color.save_highlight;
        public static final int secondaryBackground = R.color.secondaryBackground;
        public static final int statusBarBackground = R.color.statusBarBackground;
        public static final int tagText = R.color.tagText;
        public static final int text_disabled = R.color.text_disabled;
        public static final int text_primary = R.color.text_primary;
        public static final int text_secondary = R.color.text_secondary;
        /**
         * u3, v3 and w3 carry the sign_day_today, sign_day_upcoming_label and
         * sign_day_upcoming_amount colors. Together with q3 they cover every sign_day_* color in
         * this class.
         */
        public static final int u3 = R.color.sign_day_today;
        public static final int v3 = R.color.sign_day_upcoming_label;
        public static final int w3 = R.color.sign_day_upcoming_amount;
    }

    /**
     * These are dimension ids. Resources.getDimensionPixelSize rounds to whole pixels while
     * getDimension keeps the fraction, so the getter the caller picks sets the rounding.
     */
    public static final class Dimens {
        private Dimens() {}

        /**
         * dialogWidth and private_storage_dialog_width are different resources, so resizing one
         * dialog's width leaves the other as it was.
         */
        public static final int dialogWidth = R.dimen.dialogWidth;
        public static final int gridSpacing = R.dimen.gridSpacing;
        public static final int invite_code_shine_width = R.dimen.invite_code_shine_width;
        public static final int invite_shimmer_width = R.dimen.invite_shimmer_width;
        /**
         * J0 is R.dimen.sign_in_shimmer_width. It is a separate resource from invite_shimmer_width
         * above and from Dimensions.shimmer_width, so each can be sized on its own.
         */
        public static final int J0 = R.dimen.sign_in_shimmer_width;
        public static final int key_gap = R.dimen.key_gap;
        public static final int keypad_horizontal_padding = R.dimen.keypad_horizontal_padding;
        public static final int popup_edge_margin = R.dimen.popup_edge_margin;
        public static final int private_storage_dialog_width = R.dimen.private_storage_dialog_width;
        /**
         * scan_line_width, invite_code_shine_width and AppResourceIds.Dimens.sweepStripeWidth are
         * three unrelated dimension ids, even though their names describe similar strokes.
         */
        public static final int scan_line_width = R.dimen.scan_line_width;
        public static final int submit_corner_radius = R.dimen.submit_corner_radius;
        public static final int widget_app_icon_size = R.dimen.widget_app_icon_size;
    }

    /**
     * Dimensions draws from the same R.dimen space as Dimens. Which holder a field sits in says
     * nothing about its resource type.
     */
    public static final class Dimensions {
        private Dimensions() {}

        /**
         * This is the third shimmer width, apart from Dimens.invite_shimmer_width and Dimens.J0;
         * all three are distinct ids.
         */
        public static final int shimmer_width = R.dimen.shimmer_width;
    }

    /**
     * DrawableRes, Drawables, Images and Placeholders all hold R.drawable ids, so any of their
     * fields can go to Context.getDrawable or ImageView.setImageResource. Mipmaps holds a
     * different resource type.
     */
    public static final class DrawableRes {
        private DrawableRes() {}

        public static final int ic_app_default = R.drawable.ic_app_default;
        public static final int ic_shortcut_badge = R.drawable.ic_shortcut_badge;
    }

    /**
     * Field names mix camelCase and snake_case, and camelCase fields such as activityRedeem copy
     * snake_case resources (activity_redeem). The resource file name cannot always be read off the
     * field name.
     */
    public static final class Drawables {
        private Drawables() {}

        public static final int activityRedeem = R.drawable.activity_redeem;
        /**
         * bg_btn_disabled and bg_btn_enabled are separate drawables. The caller swaps between them
         * when a button's enabled state changes, since nothing here follows that state.
         */
        public static final int bg_btn_disabled = R.drawable.bg_btn_disabled;
        public static final int bg_btn_enabled = R.drawable.bg_btn_enabled;
        /**
         * The four key backgrounds (digit, equal, operator, zero) are distinct ids. Code that
         * styles keys by type must map each type to one of them, and zero has its own entry apart
         * from digit.
         */
        public static final int bg_key_digit = R.drawable.bg_key_digit;
        public static final int bg_key_equal = R.drawable.bg_key_equal;
        public static final int bg_key_operator = R.drawable.bg_key_operator;
        public static final int bg_key_zero = R.drawable.bg_key_zero;
        /**
         * bg_space_normal and bg_space_selected are a pair. bgSelectedBorder and the sc_*
         * backgrounds below are further distinct ids for selection looks.
         */
        public static final int bg_space_normal = R.drawable.bg_space_normal;
        public static final int bg_space_selected = R.drawable.bg_space_selected;
        public static final int bg_widget_edit = R.drawable.bg_widget_edit;
        public static final int bgSelectedBorder = R.drawable.bg_selected_border;
        public static final int brivoTixHandle = R.drawable.brivo_tix_handle;
        public static final int checkIcon = R.drawable.check_icon;
        /**
         * eyeClosed and eyeOpen are distinct from iconPasswordHidden and iconPasswordVisible
         * below. Changing one pair's images leaves screens that use the other pair unchanged.
         */
        public static final int eyeClosed = R.drawable.eye_closed;
        public static final int eyeOpen = R.drawable.eye_open;
        public static final int filePlaceholder = R.drawable.file_placeholder;
        /**
         * ic_32bit and ic_64bit are two separate drawables. The caller picks one from its own ABI
         * check, because nothing here reads the device.
         */
        public static final int ic_32bit = R.drawable.ic_32bit;
        public static final int ic_64bit = R.drawable.ic_64bit;
        public static final int ic_app_lock = R.drawable.ic_app_lock;
        public static final int ic_avatar_default = R.drawable.ic_avatar_default;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_backspace = R.drawable.ic_backspace;
        public static final int ic_call = R.drawable.ic_call;
        public static final int ic_coin = R.drawable.ic_coin;
        public static final int ic_face = R.drawable.ic_face;
        public static final int ic_fingerprint = R.drawable.ic_fingerprint;
        public static final int ic_help = R.drawable.ic_help;
        /**
         * ic_password_default, ic_password_set and ic_password_unset are three distinct ids, so a
         * screen can show a third look before either state applies.
         */
        public static final int ic_password_default = R.drawable.ic_password_default;
        public static final int ic_password_set = R.drawable.ic_password_set;
        public static final int ic_password_unset = R.drawable.ic_password_unset;
        /**
         * ic_placeholder_file, _image and _video are distinct from filePlaceholder,
         * imagePlaceholder and videoPlaceholder in this class, six ids in all. Updating one set
         * leaves the other as it was.
         */
        public static final int ic_placeholder_file = R.drawable.ic_placeholder_file;
        public static final int ic_placeholder_image = R.drawable.ic_placeholder_image;
        public static final int ic_placeholder_video = R.drawable.ic_placeholder_video;
        /**
         * ic_space_locked and ic_space_lock differ only by a suffix yet are separate drawables.
         * Typing one for the other still compiles and shows only on screen.
         */
        public static final int ic_space_locked = R.drawable.ic_space_locked;
        public static final int ic_space_lock = R.drawable.ic_space_lock;
        public static final int ic_space_more = R.drawable.ic_space_more;
        public static final int ic_vip = R.drawable.ic_vip;
        public static final int icGridMode = R.drawable.ic_grid_mode;
        public static final int icListMode = R.drawable.ic_list_mode;
        /**
         * icLock and icUnlock are a pair apart from ic_app_lock and the ic_space_* lock icons
         * above; each copies its own R.drawable entry.
         */
        public static final int icLock = R.drawable.ic_lock;
        public static final int iconDocument = R.drawable.icon_document;
        public static final int iconImage = R.drawable.icon_image;
        public static final int iconPasswordHidden = R.drawable.icon_password_hidden;
        public static final int iconPasswordVisible = R.drawable.icon_password_visible;
        public static final int iconVideo = R.drawable.icon_video;
        public static final int icUnlock = R.drawable.ic_unlock;
        public static final int imagePlaceholder = R.drawable.image_placeholder;
        public static final int indicator_selected = R.drawable.indicator_selected;
        public static final int indicator_unselected = R.drawable.indicator_unselected;
        /**
         * inputBackgroundError with inputBackgroundNormal, and inputError with inputNormal, are
         * two distinct pairs. A field showing its error look should move within one pair so that
         * its normal look comes back from the same set.
         */
        public static final int inputBackgroundError = R.drawable.input_background_error;
        public static final int inputBackgroundNormal = R.drawable.input_background_normal;
        public static final int inputError = R.drawable.input_error;
        public static final int inputNormal = R.drawable.input_normal;
        public static final int invite_button_bg = R.drawable.invite_button_bg;
        public static final int invite_button_loading_bg = R.drawable.invite_button_loading_bg;
        /**
         * These are not the same resources as AppResourceIds.Drawables.codeBoxEmpty and
         * codeBoxFilled (code_box_empty, code_box_filled). The two code-entry styles can change
         * independently.
         */
        public static final int invite_code_box_empty = R.drawable.invite_code_box_empty;
        public static final int invite_code_box_filled = R.drawable.invite_code_box_filled;
        /**
         * invite_code_button_normal and invite_code_button_submitting are separate from
         * invite_button_bg and invite_button_loading_bg above, giving two pairs of button
         * backgrounds with their own ids.
         */
        public static final int invite_code_button_normal = R.drawable.invite_code_button_normal;
        public static final int invite_code_button_submitting = R.drawable.invite_code_button_submitting;
        /**
         * m0, n0 and o0 hold the bg_sign_day_signed, _today and _upcoming drawables. Layouts also
         * has a field named n0 with a different id and type, so write Drawables.n0 or Layouts.n0
         * in full.
         */
        public static final int m0 = R.drawable.bg_sign_day_signed;
        public static final int n0 = R.drawable.bg_sign_day_today;
        public static final int o0 = R.drawable.bg_sign_day_upcoming;
        /**
         * o, q0 and r0 carry the three bg_sign_in_button drawables (loading, plain, signed). They
         * are separate ids, so a button moving between these states sets its background each time.
         */
        public static final int o = R.drawable.bg_sign_in_button_loading;
        public static final int page_background = R.drawable.page_background;
        public static final int q0 = R.drawable.bg_sign_in_button;
        public static final int r0 = R.drawable.bg_sign_in_button_signed;
        /**
         * registerLayout and resetPasswordPage are R.drawable ids despite their names. They belong
         * with setBackgroundResource or getDrawable, not with layout inflation.
         */
        public static final int registerLayout = R.drawable.register_layout;
        public static final int resetPasswordPage = R.drawable.reset_password_page;
        public static final int sc_add_space_bg = R.drawable.sc_add_space_bg;
        /**
         * sc_default_space_bg_selected and sc_default_space_bg are a selected and unselected pair.
         * sc_space_item_bg_selected has no unselected partner in this class.
         */
        public static final int sc_default_space_bg_selected = R.drawable.sc_default_space_bg_selected;
        public static final int sc_default_space_bg = R.drawable.sc_default_space_bg;
        public static final int sc_ic_add = R.drawable.sc_ic_add;
        public static final int sc_space_item_bg_selected = R.drawable.sc_space_item_bg_selected;
        /**
         * selectedBackground and unselectedBackground are one more selection pair, unrelated in id
         * to bg_space_* and sc_*.
         */
        public static final int selectedBackground = R.drawable.selected_background;
        public static final int unselectedBackground = R.drawable.unselected_background;
        public static final int videoPlaceholder = R.drawable.video_placeholder;
    }

    /**
     * Id and Ids both hold R.id values. Three fields here equal fields there (recyclerView and
     * Ids.recycler_view, sideIndexBar and Ids.side_index_bar, titleText and Ids.title_text), so
     * either name finds the same view.
     */
    public static final class Id {
        private Id() {}

        public static final int emptyView = R.id.empty_view;
        public static final int indexFloating = R.id.index_floating;
        /**
         * progressLayout holds R.id.progress_layout, a different view id from Ids.ll_progress and
         * Ids.progress_bar.
         */
        public static final int progressLayout = R.id.progress_layout;
        public static final int recyclerView = R.id.recycler_view;
        public static final int sideIndexBar = R.id.side_index_bar;
        public static final int titleText = R.id.title_text;
    }

    /**
     * These are view ids for findViewById. Many are second names for one R.id value, such as
     * appName and APP_NAME, or the sign_day_1 to sign_day_7 fields and W2, X2, Y2, Z2, a3, b3, c3.
     * Such pairs are equal ints, so they cannot both be case labels in one switch, and either
     * works wherever the other does.
     */
    public static final class Ids {
        private Ids() {}

        /**
         * a3 equals sign_day_5. With W2, X2, Y2, Z2, b3 and c3 it gives the seven sign_day ids
         * second names in day order, from W2 as day 1 to c3 as day 7.
         */
        public static final int a3 = R.id.sign_day_5;
        public static final int abiType = R.id.abi_type;
        public static final int action_button = R.id.action_button;
        public static final int action_primary = R.id.action_primary;
        public static final int action_row = R.id.action_row;
        public static final int action_secondary = R.id.action_secondary;
        public static final int action_tertiary = R.id.action_tertiary;
        public static final int action_text = R.id.action_text;
        public static final int actionAddHome = R.id.action_add_home;
        /**
         * actionButton equals action_button above; both copy R.id.action_button.
         */
        public static final int actionButton = R.id.action_button;
        public static final int actionClear = R.id.action_clear;
        public static final int actionDelete = R.id.action_delete;
        public static final int actionDevice = R.id.action_device;
        public static final int actionEdit = R.id.action_edit;
        public static final int actionLock = R.id.action_lock;
        public static final int actionMove = R.id.action_move;
        /**
         * APP_NAME and appName both hold R.id.app_name, unlike Colors, where APP_NAME_TEXT and
         * appNameText are different resources.
         */
        public static final int APP_NAME = R.id.app_name;
        public static final int appIcon = R.id.app_icon;
        public static final int appInfoIcon = R.id.app_info_icon;
        public static final int appInfoName = R.id.app_info_name;
        public static final int appName = R.id.app_name;
        public static final int avatar_image = R.id.avatar_image;
        /**
         * b3 is sign_day_6 under a second name.
         */
        public static final int b3 = R.id.sign_day_6;
        public static final int back_icon = R.id.back_icon;
        public static final int biometric_group = R.id.biometric_group;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_close = R.id.btn_close;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_invite = R.id.btn_invite;
        public static final int btn_later = R.id.btn_later;
        public static final int btn_move = R.id.btn_move;
        public static final int btn_pick_file = R.id.btn_pick_file;
        public static final int btn_pick_media = R.id.btn_pick_media;
        public static final int btn_receive = R.id.btn_receive;
        public static final int btn_set_password = R.id.btn_set_password;
        public static final int btn_set_space = R.id.btn_set_space;
        /**
         * btn_sign_in is also reachable as u0, and its frame fl_sign_in_button as q2.
         */
        public static final int btn_sign_in = R.id.btn_sign_in;
        public static final int btn_switch_cancel = R.id.btn_switch_cancel;
        public static final int btn_switch_confirm = R.id.btn_switch_confirm;
        public static final int btn_update = R.id.btn_update;
        public static final int button_primary = R.id.button_primary;
        public static final int button_row = R.id.button_row;
        public static final int button_secondary = R.id.button_secondary;
        /**
         * c3 is sign_day_7 under a second name.
         */
        public static final int c3 = R.id.sign_day_7;
        public static final int calculator_view = R.id.calculator_view;
        public static final int cancelButton = R.id.cancel_button;
        public static final int cancelText = R.id.cancel_text;
        public static final int caption_text = R.id.caption_text;
        public static final int card_icon = R.id.card_icon;
        public static final int card_subtitle = R.id.card_subtitle;
        public static final int card_title = R.id.card_title;
        public static final int cl_item_bg = R.id.cl_item_bg;
        public static final int cl_space_item = R.id.cl_space_item;
        /**
         * CLONE_INDEX holds R.id.clone_index, which is not tv_clone_index further down. Finding
         * one never returns the view tagged with the other.
         */
        public static final int CLONE_BADGE = R.id.clone_badge;
        public static final int CLONE_INDEX = R.id.clone_index;
        /**
         * This has the same value as AppResourceIds.Ids.closeButton, since both copy
         * R.id.close_button. closeIcon, btn_close, iv_close and invite_close are further distinct
         * close ids.
         */
        public static final int closeButton = R.id.close_button;
        public static final int closeIcon = R.id.close_icon;
        public static final int code_input_area = R.id.code_input_area;
        public static final int confirmButton = R.id.confirm_button;
        /**
         * CONTENT holds R.id.cl_app_item, and the field name does not follow the resource name.
         * Renaming that view id means changing this line.
         */
        public static final int CONTENT = R.id.cl_app_item;
        public static final int content_frame = R.id.content_frame;
        public static final int contentLayout = R.id.content_layout;
        public static final int counterText = R.id.counter_text;
        public static final int counterView = R.id.counter_view;
        public static final int cv_app_card = R.id.cv_app_card;
        public static final int cv_app_icon = R.id.cv_app_icon;
        public static final int date_text = R.id.date_text;
        public static final int detail_text = R.id.detail_text;
        public static final int dismiss_area = R.id.dismiss_area;
        public static final int divider_bottom = R.id.divider_bottom;
        public static final int divider_top = R.id.divider_top;
        public static final int divider = R.id.divider;
        /**
         * The ordinal fields, from first_* through sixteenth_*, are separate ids with no numeric
         * link between them. Code that walks them in order must list them itself.
         */
        public static final int eighth_caption = R.id.eighth_caption;
        public static final int eighth_icon = R.id.eighth_icon;
        public static final int eighth_label = R.id.eighth_label;
        public static final int eighth_row = R.id.eighth_row;
        public static final int eleventh_icon = R.id.eleventh_icon;
        public static final int empty_image = R.id.empty_image;
        public static final int empty_text = R.id.empty_text;
        public static final int et_invite_code = R.id.et_invite_code;
        public static final int etSearch = R.id.et_search;
        public static final int extraText = R.id.extra_text;
        public static final int fifteenth_icon = R.id.fifteenth_icon;
        public static final int fifth_caption = R.id.fifth_caption;
        public static final int fifth_icon = R.id.fifth_icon;
        public static final int fifth_label = R.id.fifth_label;
        public static final int fifth_row = R.id.fifth_row;
        public static final int file_size = R.id.file_size;
        public static final int first_caption = R.id.first_caption;
        public static final int first_icon = R.id.first_icon;
        public static final int first_label = R.id.first_label;
        public static final int first_row = R.id.first_row;
        public static final int fl_app_bg = R.id.fl_app_bg;
        /**
         * fl_sign_in_button is also reachable as q2.
         */
        public static final int fl_sign_in_button = R.id.fl_sign_in_button;
        public static final int flContainer = R.id.fl_container;
        public static final int footer_row = R.id.footer_row;
        public static final int footer_text = R.id.footer_text;
        public static final int form_row_control = R.id.form_row_control;
        public static final int form_row_label_control = R.id.form_row_label_control;
        public static final int fourteenth_icon = R.id.fourteenth_icon;
        public static final int fourth_caption = R.id.fourth_caption;
        public static final int fourth_icon = R.id.fourth_icon;
        public static final int fourth_label = R.id.fourth_label;
        public static final int fourth_row = R.id.fourth_row;
        public static final int frame_content = R.id.frame_content;
        public static final int gif_gift = R.id.gif_gift;
        public static final int header_include = R.id.header_include;
        public static final int header_row = R.id.header_row;
        public static final int header_view = R.id.header_view;
        public static final int heading_text = R.id.heading_text;
        /**
         * hint_text and hintText below share one value; hintView and tv_hint are different ids.
         */
        public static final int hint_text = R.id.hint_text;
        public static final int hintText = R.id.hint_text;
        public static final int hintView = R.id.hint_view;
        public static final int ic_left = R.id.ic_left;
        public static final int ic_right = R.id.ic_right;
        /**
         * ICON holds R.id.icon and ICON_FRAME holds R.id.icon_frame. icon_image, iv_icon and
         * ivIcon are further icon ids, and the last two share one value.
         */
        public static final int ICON = R.id.icon;
        public static final int ICON_FRAME = R.id.icon_frame;
        public static final int icon_image = R.id.icon_image;
        public static final int iconAnchor = R.id.icon_anchor;
        public static final int image_left = R.id.image_left;
        public static final int image_one = R.id.image_one;
        public static final int image_right = R.id.image_right;
        public static final int image_two = R.id.image_two;
        public static final int include_label = R.id.include_label;
        public static final int input_field = R.id.input_field;
        /**
         * input_one to input_five are five separate ids, listed here alphabetically rather than by
         * number, so reading top-down gives five, four, one, three, two.
         */
        public static final int input_five = R.id.input_five;
        public static final int input_four = R.id.input_four;
        public static final int input_one = R.id.input_one;
        public static final int input_three = R.id.input_three;
        public static final int input_two = R.id.input_two;
        /**
         * installTime holds R.id.install_time, which is a different id from tv_install_time.
         */
        public static final int installTime = R.id.install_time;
        public static final int invite_avatar_text = R.id.invite_avatar_text;
        public static final int invite_close = R.id.invite_close;
        public static final int invite_join_button = R.id.invite_join_button;
        public static final int invite_join_text = R.id.invite_join_text;
        public static final int invite_progress = R.id.invite_progress;
        public static final int invite_reward = R.id.invite_reward;
        public static final int invite_shimmer = R.id.invite_shimmer;
        public static final int invite_subtitle = R.id.invite_subtitle;
        public static final int iv_action = R.id.iv_action;
        /**
         * iv_app_icon and ivAppIcon below share R.id.iv_app_icon; tv_app_name and tvAppName do the
         * same for the name view.
         */
        public static final int iv_app_icon = R.id.iv_app_icon;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_biometric = R.id.iv_biometric;
        public static final int iv_bit_state = R.id.iv_bit_state;
        public static final int iv_card_icon = R.id.iv_card_icon;
        /**
         * iv_checked and iv_check are two different ids whose names differ by two letters.
         */
        public static final int iv_checked = R.id.iv_checked;
        public static final int iv_check = R.id.iv_check;
        /**
         * iv_close is also reachable as r2.
         */
        public static final int iv_close = R.id.iv_close;
        /**
         * iv_day_icon is also reachable as x4.
         */
        public static final int iv_day_icon = R.id.iv_day_icon;
        public static final int iv_dismiss = R.id.iv_dismiss;
        /**
         * iv_icon and ivIcon below share R.id.iv_icon.
         */
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_lock = R.id.iv_lock;
        public static final int iv_more = R.id.iv_more;
        public static final int iv_move_close = R.id.iv_move_close;
        public static final int iv_password_close = R.id.iv_password_close;
        public static final int iv_reward_close = R.id.iv_reward_close;
        /**
         * iv_sign_in_status is also reachable as y4; tv_sign_in_status, a different view, is also
         * nc.
         */
        public static final int iv_sign_in_status = R.id.iv_sign_in_status;
        /**
         * iv_space_icon and ivSpaceIcon below share R.id.iv_space_icon.
         */
        public static final int iv_space_icon = R.id.iv_space_icon;
        /**
         * iv_status_a, iv_status_b and iv_status_c are three separate ids. The letters imply no
         * order of their values.
         */
        public static final int iv_status_a = R.id.iv_status_a;
        public static final int iv_status_b = R.id.iv_status_b;
        public static final int iv_status_c = R.id.iv_status_c;
        public static final int ivAppIcon = R.id.iv_app_icon;
        public static final int ivAvatar = R.id.iv_avatar;
        public static final int ivDirection = R.id.iv_direction;
        public static final int ivFileIcon = R.id.iv_file_icon;
        public static final int ivIcon = R.id.iv_icon;
        public static final int ivSelect = R.id.iv_select;
        public static final int ivSpaceIcon = R.id.iv_space_icon;
        /**
         * K6 is pb_sign_in under a second name; both hold R.id.pb_sign_in.
         */
        public static final int K6 = R.id.pb_sign_in;
        /**
         * l2 is v_day_background under a second name.
         */
        public static final int l2 = R.id.v_day_background;
        /**
         * lc is tv_day_label under a second name.
         */
        public static final int lc = R.id.tv_day_label;
        public static final int left_icon = R.id.left_icon;
        public static final int list_empty_text = R.id.list_empty_text;
        public static final int list_view = R.id.list_view;
        public static final int ll_group = R.id.ll_group;
        public static final int ll_left = R.id.ll_left;
        public static final int ll_progress = R.id.ll_progress;
        public static final int ll_right = R.id.ll_right;
        /**
         * ll_row_a to ll_row_i, row3 to row8 and first_row through eighth_row are three unrelated
         * families of ids, so one family cannot be swapped for another.
         */
        public static final int ll_row_a = R.id.ll_row_a;
        public static final int ll_row_b = R.id.ll_row_b;
        public static final int ll_row_c = R.id.ll_row_c;
        public static final int ll_row_d = R.id.ll_row_d;
        public static final int ll_row_e = R.id.ll_row_e;
        public static final int ll_row_f = R.id.ll_row_f;
        public static final int ll_row_g = R.id.ll_row_g;
        public static final int ll_row_h = R.id.ll_row_h;
        public static final int ll_row_i = R.id.ll_row_i;
        public static final int ll_set_l = R.id.ll_set_l;
        public static final int ll_set_r = R.id.ll_set_r;
        /**
         * ll_square1 to ll_square8 are eight separate ids, and the numbers in the names imply no
         * order of their values.
         */
        public static final int ll_square1 = R.id.ll_square1;
        public static final int ll_square2 = R.id.ll_square2;
        public static final int ll_square3 = R.id.ll_square3;
        public static final int ll_square4 = R.id.ll_square4;
        public static final int ll_square5 = R.id.ll_square5;
        public static final int ll_square6 = R.id.ll_square6;
        public static final int ll_square7 = R.id.ll_square7;
        public static final int ll_square8 = R.id.ll_square8;
        public static final int llInfo = R.id.ll_info;
        public static final int loading_spinner = R.id.loading_spinner;
        public static final int LOCK_BADGE = R.id.lock_badge;
        public static final int logoView = R.id.logo_view;
        public static final int lottie_bottom = R.id.lottie_bottom;
        public static final int lottie_close = R.id.lottie_close;
        public static final int lottie_reward = R.id.lottie_reward;
        /**
         * mc is tv_sign_in_summary under a second name.
         */
        public static final int mc = R.id.tv_sign_in_summary;
        public static final int message_body = R.id.message_body;
        public static final int message_close = R.id.message_close;
        public static final int message_confirm = R.id.message_confirm;
        public static final int message_title = R.id.message_title;
        public static final int more_icon = R.id.more_icon;
        public static final int nameInput = R.id.name_input;
        /**
         * nc is tv_sign_in_status under a second name.
         */
        public static final int nc = R.id.tv_sign_in_status;
        public static final int negativeButton = R.id.negative_button;
        public static final int neutralText = R.id.neutral_text;
        public static final int nicknameInput = R.id.nickname_input;
        public static final int ninth_caption = R.id.ninth_caption;
        public static final int ninth_icon = R.id.ninth_icon;
        public static final int note_text = R.id.note_text;
        /**
         * Od is v_shimmer under a second name; invite_shimmer, shimmer_light and shimmer_track are
         * distinct ids.
         */
        public static final int Od = R.id.v_shimmer;
        public static final int okButton = R.id.ok_button;
        public static final int page_footer = R.id.page_footer;
        public static final int page_subtitle = R.id.page_subtitle;
        public static final int page_title = R.id.page_title;
        public static final int panel_four = R.id.panel_four;
        public static final int panel_one = R.id.panel_one;
        public static final int panel_three = R.id.panel_three;
        public static final int panel_two = R.id.panel_two;
        public static final int password_group = R.id.password_group;
        /**
         * password_input and passwordInput below share R.id.password_input; password_view and
         * piv_password are other views.
         */
        public static final int password_input = R.id.password_input;
        public static final int password_view = R.id.password_view;
        public static final int passwordInput = R.id.password_input;
        public static final int pb_sign_in = R.id.pb_sign_in;
        /**
         * pc is tv_day_amount under a second name.
         */
        public static final int pc = R.id.tv_day_amount;
        public static final int piv_password = R.id.piv_password;
        public static final int play_icon = R.id.play_icon;
        public static final int playIndicator = R.id.play_indicator;
        public static final int popup_view = R.id.popup_view;
        public static final int positiveButton = R.id.positive_button;
        public static final int preview_container = R.id.preview_container;
        public static final int preview_image = R.id.preview_image;
        public static final int progress_bar = R.id.progress_bar;
        /**
         * q2 equals fl_sign_in_button.
         */
        public static final int q2 = R.id.fl_sign_in_button;
        /**
         * r2 equals iv_close.
         */
        public static final int r2 = R.id.iv_close;
        /**
         * This equals Id.recyclerView.
         */
        public static final int recycler_view = R.id.recycler_view;
        public static final int right_icon = R.id.right_icon;
        public static final int rootLayout = R.id.root_layout;
        public static final int row3 = R.id.row3;
        public static final int row4 = R.id.row4;
        public static final int row5 = R.id.row5;
        public static final int row6 = R.id.row6;
        public static final int row7 = R.id.row7;
        public static final int row8 = R.id.row8;
        public static final int rv_reward_records = R.id.rv_reward_records;
        public static final int rv_space_list = R.id.rv_space_list;
        public static final int rv_spaces = R.id.rv_spaces;
        public static final int search_icon = R.id.search_icon;
        public static final int second_caption = R.id.second_caption;
        public static final int second_icon = R.id.second_icon;
        public static final int second_label = R.id.second_label;
        public static final int second_row = R.id.second_row;
        public static final int section_a = R.id.section_a;
        public static final int section_b = R.id.section_b;
        public static final int section_c = R.id.section_c;
        public static final int seventh_caption = R.id.seventh_caption;
        public static final int seventh_icon = R.id.seventh_icon;
        public static final int seventh_label = R.id.seventh_label;
        public static final int seventh_row = R.id.seventh_row;
        public static final int shape_container = R.id.shape_container;
        public static final int share_icon = R.id.share_icon;
        public static final int shimmer_light = R.id.shimmer_light;
        public static final int shimmer_track = R.id.shimmer_track;
        /**
         * This equals Id.sideIndexBar.
         */
        public static final int side_index_bar = R.id.side_index_bar;
        /**
         * sign_day_1 to sign_day_4 also appear as W2, X2, Y2 and Z2, and sign_day_5 to sign_day_7
         * as a3, b3 and c3.
         */
        public static final int sign_day_1 = R.id.sign_day_1;
        public static final int sign_day_2 = R.id.sign_day_2;
        public static final int sign_day_3 = R.id.sign_day_3;
        public static final int sign_day_4 = R.id.sign_day_4;
        public static final int sign_day_5 = R.id.sign_day_5;
        public static final int sign_day_6 = R.id.sign_day_6;
        public static final int sign_day_7 = R.id.sign_day_7;
        public static final int sixteenth_icon = R.id.sixteenth_icon;
        public static final int sixth_caption = R.id.sixth_caption;
        public static final int sixth_icon = R.id.sixth_icon;
        public static final int sixth_label = R.id.sixth_label;
        public static final int sixth_row = R.id.sixth_row;
        public static final int space_badge = R.id.space_badge;
        public static final int status_text = R.id.status_text;
        /**
         * This equals AppResourceIds.Ids.submitButton, since both copy R.id.submit_button.
         */
        public static final int submit_button = R.id.submit_button;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int summary_text = R.id.summary_text;
        public static final int sw_space_lock = R.id.sw_space_lock;
        public static final int switch_toggle = R.id.switch_toggle;
        public static final int switch_widget = R.id.switch_widget;
        public static final int tenth_icon = R.id.tenth_icon;
        public static final int text_line1 = R.id.text_line1;
        public static final int text_line2 = R.id.text_line2;
        public static final int text_line3 = R.id.text_line3;
        public static final int text_line4 = R.id.text_line4;
        public static final int third_caption = R.id.third_caption;
        public static final int third_icon = R.id.third_icon;
        public static final int third_label = R.id.third_label;
        public static final int third_row = R.id.third_row;
        public static final int thirteenth_icon = R.id.thirteenth_icon;
        public static final int time_text = R.id.time_text;
        /**
         * This equals Id.titleText.
         */
        public static final int title_text = R.id.title_text;
        public static final int titleView = R.id.title_view;
        public static final int toolbar_row = R.id.toolbar_row;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_32bit_tip = R.id.tv_32bit_tip;
        public static final int tv_add = R.id.tv_add;
        public static final int tv_app_name = R.id.tv_app_name;
        public static final int tv_arrow = R.id.tv_arrow;
        public static final int tv_biometric_title = R.id.tv_biometric_title;
        public static final int tv_bit = R.id.tv_bit;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_clone_index = R.id.tv_clone_index;
        /**
         * tv_code_1 to tv_code_6 are distinct from AppResourceIds.Ids.codeBox1 to codeBox6, so two
         * code-entry layouts can each find their own boxes.
         */
        public static final int tv_code_1 = R.id.tv_code_1;
        public static final int tv_code_2 = R.id.tv_code_2;
        public static final int tv_code_3 = R.id.tv_code_3;
        public static final int tv_code_4 = R.id.tv_code_4;
        public static final int tv_code_5 = R.id.tv_code_5;
        public static final int tv_code_6 = R.id.tv_code_6;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_day_amount = R.id.tv_day_amount;
        public static final int tv_day_label = R.id.tv_day_label;
        public static final int tv_delete_content = R.id.tv_delete_content;
        public static final int tv_delete_title = R.id.tv_delete_title;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_expire_date = R.id.tv_expire_date;
        public static final int tv_hint = R.id.tv_hint;
        public static final int tv_install_time = R.id.tv_install_time;
        public static final int tv_label = R.id.tv_label;
        public static final int tv_loading_message = R.id.tv_loading_message;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_move_confirm = R.id.tv_move_confirm;
        /**
         * tv_name and tvName below share R.id.tv_name.
         */
        public static final int tv_name = R.id.tv_name;
        public static final int tv_password_title = R.id.tv_password_title;
        public static final int tv_progress = R.id.tv_progress;
        public static final int tv_receive = R.id.tv_receive;
        public static final int tv_reward_days = R.id.tv_reward_days;
        public static final int tv_reward_text = R.id.tv_reward_text;
        public static final int tv_running_time = R.id.tv_running_time;
        public static final int tv_sign_in_status = R.id.tv_sign_in_status;
        public static final int tv_sign_in_summary = R.id.tv_sign_in_summary;
        public static final int tv_space_name = R.id.tv_space_name;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_step = R.id.tv_step;
        /**
         * tv_title and tvTitle below share R.id.tv_title, which is a different id from title_text
         * and titleView.
         */
        public static final int tv_title = R.id.tv_title;
        public static final int tv_toast_label = R.id.tv_toast_label;
        public static final int tv_toast_status = R.id.tv_toast_status;
        public static final int tv_top_badge_left = R.id.tv_top_badge_left;
        public static final int tv_top_badge_right = R.id.tv_top_badge_right;
        public static final int tv_use_password = R.id.tv_use_password;
        public static final int tv_version_desc = R.id.tv_version_desc;
        public static final int tv_version_name = R.id.tv_version_name;
        public static final int tv_version = R.id.tv_version;
        public static final int tvAppName = R.id.tv_app_name;
        public static final int tvCount = R.id.tv_count;
        public static final int tvDate = R.id.tv_date;
        public static final int tvDuration = R.id.tv_duration;
        public static final int tvFileCount = R.id.tv_file_count;
        public static final int tvInviteeName = R.id.tv_invitee_name;
        public static final int tvInviteePrice = R.id.tv_invitee_price;
        public static final int tvInviteeTime = R.id.tv_invitee_time;
        public static final int tvName = R.id.tv_name;
        public static final int tvSize = R.id.tv_size;
        public static final int tvTitle = R.id.tv_title;
        public static final int twelfth_icon = R.id.twelfth_icon;
        /**
         * u0 equals btn_sign_in.
         */
        public static final int u0 = R.id.btn_sign_in;
        public static final int v_day_background = R.id.v_day_background;
        public static final int v_divider = R.id.v_divider;
        public static final int v_shimmer = R.id.v_shimmer;
        public static final int value_text = R.id.value_text;
        public static final int vColor = R.id.v_color;
        public static final int versionName = R.id.version_name;
        public static final int video_duration = R.id.video_duration;
        public static final int view_noti = R.id.view_noti;
        public static final int view_shine = R.id.view_shine;
        public static final int vSelected = R.id.v_selected;
        public static final int vSplit = R.id.v_split;
        /**
         * W2 is sign_day_1 under a second name.
         */
        public static final int W2 = R.id.sign_day_1;
        public static final int white_rec = R.id.white_rec;
        /**
         * X2 is sign_day_2 under a second name.
         */
        public static final int X2 = R.id.sign_day_2;
        /**
         * x4 equals iv_day_icon.
         */
        public static final int x4 = R.id.iv_day_icon;
        /**
         * Y2 is sign_day_3 under a second name.
         */
        public static final int Y2 = R.id.sign_day_3;
        /**
         * y4 equals iv_sign_in_status.
         */
        public static final int y4 = R.id.iv_sign_in_status;
        /**
         * Z2 is sign_day_4 under a second name.
         */
        public static final int Z2 = R.id.sign_day_4;
    }

    /**
     * Images holds R.drawable ids despite the class name, so these load exactly like Drawables
     * fields.
     */
    public static final class Images {
        private Images() {}

        /**
         * guide_page1_image to guide_page3_image share page numbers with the guide_page titles and
         * descriptions in the lower-case string holder. Changing the number of pages means editing
         * both holders.
         */
        public static final int guide_page1_image = R.drawable.guide_page1_image;
        public static final int guide_page2_image = R.drawable.guide_page2_image;
        public static final int guide_page3_image = R.drawable.guide_page3_image;
    }

    /**
     * Layout, LayoutRes and Layouts all hold R.layout ids; they are three holders for one resource
     * type.
     */
    public static final class Layout {
        private Layout() {}

        public static final int dialogSelectApk = R.layout.dialog_select_apk;
        public static final int itemSelectApkGrid = R.layout.item_select_apk_grid;
        public static final int itemSelectApkList = R.layout.item_select_apk_list;
    }

    public static final class LayoutRes {
        private LayoutRes() {}

        public static final int activity_clear_cache = R.layout.activity_clear_cache;
    }

    /**
     * Each field here can go to LayoutInflater.inflate or setContentView. Two value pairs inside
     * this holder are equal ints: n0 with dialog_sign_in, and item_space_color with
     * itemSpaceColor.
     */
    public static final class Layouts {
        private Layouts() {}

        public static final int add_file_bottom_sheet = R.layout.add_file_bottom_sheet;
        public static final int appEditItem = R.layout.app_edit_item;
        public static final int appInfoItem = R.layout.app_info_item;
        public static final int appPositionItem = R.layout.app_position_item;
        public static final int card_button = R.layout.card_button;
        public static final int card_item = R.layout.card_item;
        public static final int contact_list = R.layout.contact_list;
        public static final int dialog_app_password = R.layout.dialog_app_password;
        public static final int dialog_confirm = R.layout.dialog_confirm;
        public static final int dialog_delete = R.layout.dialog_delete;
        public static final int dialog_file_quick_actions = R.layout.dialog_file_quick_actions;
        public static final int dialog_invite_code_input = R.layout.dialog_invite_code_input;
        public static final int dialog_invite_reward = R.layout.dialog_invite_reward;
        public static final int dialog_invite_vip_join = R.layout.dialog_invite_vip_join;
        public static final int dialog_loading = R.layout.dialog_loading;
        public static final int dialog_membership_expired = R.layout.dialog_membership_expired;
        public static final int dialog_message = R.layout.dialog_message;
        public static final int dialog_move_app = R.layout.dialog_move_app;
        public static final int dialog_password = R.layout.dialog_password;
        public static final int dialog_private_storage_switch = R.layout.dialog_private_storage_switch;
        public static final int dialog_push_reward = R.layout.dialog_push_reward;
        public static final int dialog_set_app_password = R.layout.dialog_set_app_password;
        /**
         * dialog_sign_in is also reachable as n0 in this class.
         */
        public static final int dialog_sign_in = R.layout.dialog_sign_in;
        public static final int dialog_space_action = R.layout.dialog_space_action;
        public static final int dialog_update = R.layout.dialog_update;
        public static final int dialogNicknameInput = R.layout.dialog_nickname_input;
        public static final int dialogSimpleConfirm = R.layout.dialog_simple_confirm;
        public static final int dialogSpacePassword = R.layout.dialog_space_password;
        public static final int edit_form = R.layout.edit_form;
        public static final int editAppBottomSheet = R.layout.edit_app_bottom_sheet;
        public static final int editor = R.layout.editor;
        public static final int form_entry = R.layout.form_entry;
        public static final int HOME_APP_ITEM = R.layout.home_app_item;
        public static final int icon_label = R.layout.icon_label;
        public static final int item_add_widget_app = R.layout.item_add_widget_app;
        public static final int item_side_dock_app = R.layout.item_side_dock_app;
        /**
         * item_space_color and itemSpaceColor below share R.layout.item_space_color.
         */
        public static final int item_space_color = R.layout.item_space_color;
        public static final int item_space_list = R.layout.item_space_list;
        public static final int item_space_lock = R.layout.item_space_lock;
        public static final int itemBatchCloneApp = R.layout.item_batch_clone_app;
        public static final int itemBatchCloneSearch = R.layout.item_batch_clone_search;
        public static final int itemBatchCloneTitle = R.layout.item_batch_clone_title;
        public static final int itemFileGrid = R.layout.item_file_grid;
        public static final int itemFileGroup = R.layout.item_file_group;
        public static final int itemFolder = R.layout.item_folder;
        public static final int itemInviteRewardNotice = R.layout.item_invite_reward_notice;
        public static final int itemSpaceColor = R.layout.item_space_color;
        public static final int itemSpaceIcon = R.layout.item_space_icon;
        public static final int layout_screen_lock = R.layout.layout_screen_lock;
        public static final int layout_widget_empty = R.layout.layout_widget_empty;
        public static final int list_page = R.layout.list_page;
        /**
         * multi_app_widget_2x2 and widget_multi_app_2x2 below are different layout files named
         * with the same words. Using the wrong one compiles and shows only on screen; the 4x2
         * fields work the same way.
         */
        public static final int multi_app_widget_2x2 = R.layout.multi_app_widget_2x2;
        public static final int multi_app_widget_4x2 = R.layout.multi_app_widget_4x2;
        /**
         * n0 equals dialog_sign_in here, while Drawables.n0 is an unrelated drawable id.
         */
        public static final int n0 = R.layout.dialog_sign_in;
        public static final int optionBottomSheet = R.layout.option_bottom_sheet;
        public static final int popupAppAction = R.layout.popup_app_action;
        public static final int refresh_list = R.layout.refresh_list;
        public static final int row_list = R.layout.row_list;
        public static final int settings_layout = R.layout.settings_layout;
        public static final int switch_settings = R.layout.switch_settings;
        public static final int widget_multi_app_2x2 = R.layout.widget_multi_app_2x2;
        public static final int widget_multi_app_4x2 = R.layout.widget_multi_app_4x2;
    }

    /**
     * Mipmaps holds R.mipmap ids, a different resource type from R.drawable, though
     * Context.getDrawable loads both the same way.
     */
    public static final class Mipmaps {
        private Mipmaps() {}

        /**
         * Mipmaps.ic_avatar, Drawables.ic_avatar_default and Placeholders.defaultAvatar are three
         * distinct avatar resources.
         */
        public static final int ic_avatar = R.mipmap.ic_avatar;
    }

    public static final class Placeholders {
        private Placeholders() {}

        public static final int defaultAvatar = R.drawable.default_avatar;
    }

    /**
     * Inside AppResources and every class nested in it, the simple name String means this class,
     * not java.lang.String. A text-typed field or method added there must write java.lang.String.
     */
    public static final class String {
        private String() {}

        public static final int cloneFailed = R.string.cloneFailed;
        public static final int cloneSuccess = R.string.cloneSuccess;
        public static final int firstCloneMessage = R.string.firstCloneMessage;
        public static final int firstCloneTitle = R.string.firstCloneTitle;
        /**
         * installFailed and installSuccess copy R.string.installFailed and
         * R.string.installSuccess, distinct from StringRes.install_failed and install_success.
         * Changing one pair's text leaves the other as it was.
         */
        public static final int installFailed = R.string.installFailed;
        public static final int installSuccess = R.string.installSuccess;
        public static final int selectCloneTitle = R.string.selectCloneTitle;
        public static final int selectInstallTitle = R.string.selectInstallTitle;
    }

    /**
     * These are R.string ids resolved with Context.getString. For a string that has format
     * specifiers, getString(id, args) fills them, while getString(id) returns the specifiers
     * unfilled.
     */
    public static final class StringRes {
        private StringRes() {}

        public static final int app_lock = R.string.app_lock;
        public static final int app_password = R.string.app_password;
        public static final int appPasswordRequired = R.string.appPasswordRequired;
        public static final int biometric_lock_title = R.string.biometric_lock_title;
        public static final int biometric_unlock = R.string.biometric_unlock;
        public static final int cache_cleared = R.string.cache_cleared;
        public static final int calendarModeDialogTitle = R.string.calendarModeDialogTitle;
        public static final int calendarModeDisableTip = R.string.calendarModeDisableTip;
        public static final int calendarModeEnableTip = R.string.calendarModeEnableTip;
        public static final int cancel = R.string.cancel;
        public static final int clear_cache_confirm = R.string.clear_cache_confirm;
        public static final int clear_cache = R.string.clear_cache;
        public static final int clear_failed = R.string.clear_failed;
        public static final int clear_success = R.string.clear_success;
        /**
         * The clearData* strings and the clear_cache, clear_failed and clear_success strings above
         * are separate resources, so each set can be reworded independently.
         */
        public static final int clearDataCancel = R.string.clearDataCancel;
        public static final int clearDataConfirm = R.string.clearDataConfirm;
        public static final int clearDataFailure = R.string.clearDataFailure;
        public static final int clearDataMessage = R.string.clearDataMessage;
        public static final int clearDataSuccess = R.string.clearDataSuccess;
        public static final int clearDataTitle = R.string.clearDataTitle;
        public static final int close_biometric_body = R.string.close_biometric_body;
        public static final int close_biometric_confirm = R.string.close_biometric_confirm;
        public static final int close_biometric_title = R.string.close_biometric_title;
        /**
         * codeInvalidToast and invalidVerificationCode are two different string ids. They can show
         * different texts for similar failures.
         */
        public static final int codeInvalidToast = R.string.codeInvalidToast;
        public static final int confirm_new_password = R.string.confirm_new_password;
        public static final int confirm = R.string.confirm;
        public static final int confirmPasswordEmpty = R.string.confirmPasswordEmpty;
        public static final int confirmPasswordHint = R.string.confirmPasswordHint;
        public static final int countdownFormat = R.string.countdownFormat;
        /**
         * Dc, Ec and Fc give the sign_in_now, sign_in_signed and sign_in_loading strings short
         * names.
         */
        public static final int Dc = R.string.sign_in_now;
        public static final int default_nickname = R.string.default_nickname;
        public static final int delete_content_format = R.string.delete_content_format;
        public static final int delete_title_format = R.string.delete_title_format;
        public static final int deleteFileDesc = R.string.deleteFileDesc;
        public static final int deleteFileMessage = R.string.deleteFileMessage;
        public static final int deleteFileTitle = R.string.deleteFileTitle;
        public static final int deleteOriginalDesc = R.string.deleteOriginalDesc;
        public static final int deleteOriginalMessage = R.string.deleteOriginalMessage;
        public static final int deleteOriginalTitle = R.string.deleteOriginalTitle;
        /**
         * Ec is R.string.sign_in_signed, a different id from sign_day_signed in this class.
         */
        public static final int Ec = R.string.sign_in_signed;
        public static final int enter_current_password = R.string.enter_current_password;
        public static final int enter_new_password = R.string.enter_new_password;
        public static final int enter_password_title = R.string.enter_password_title;
        public static final int enterPasswordHint = R.string.enterPasswordHint;
        /**
         * Fc is R.string.sign_in_loading.
         */
        public static final int Fc = R.string.sign_in_loading;
        public static final int fileCountFormat = R.string.fileCountFormat;
        public static final int fileNotExist = R.string.fileNotExist;
        public static final int flipToHomeTitle = R.string.flipToHomeTitle;
        public static final int floating_panel_label = R.string.floating_panel_label;
        /**
         * Ic and Gc hold the streak prefix and suffix, and Hc and Jc the reward prefix and suffix.
         * Each is a separate id that must be resolved on its own.
         */
        public static final int Gc = R.string.sign_in_streak_suffix;
        public static final int Hc = R.string.sign_in_reward_prefix;
        public static final int Ic = R.string.sign_in_streak_prefix;
        /**
         * install_failed and install_package_invalid are separate strings, so a caller picks one
         * per failure case.
         */
        public static final int install_failed = R.string.install_failed;
        public static final int install_package_invalid = R.string.install_package_invalid;
        public static final int install_success = R.string.install_success;
        public static final int invalidVerificationCode = R.string.invalidVerificationCode;
        public static final int invite_code_confirm = R.string.invite_code_confirm;
        public static final int invite_code_submitting = R.string.invite_code_submitting;
        public static final int invite_code_title_reward_days = R.string.invite_code_title_reward_days;
        public static final int invite_from_format = R.string.invite_from_format;
        public static final int invite_joining = R.string.invite_joining;
        public static final int invite_join = R.string.invite_join;
        public static final int invite_record_format = R.string.invite_record_format;
        public static final int invite_record_pay = R.string.invite_record_pay;
        public static final int invite_record_register = R.string.invite_record_register;
        public static final int invite_reward_days_format = R.string.invite_reward_days_format;
        /**
         * Jc is R.string.sign_in_reward_suffix and pairs with Hc.
         */
        public static final int Jc = R.string.sign_in_reward_suffix;
        public static final int labelDocument = R.string.labelDocument;
        public static final int labelImage = R.string.labelImage;
        public static final int labelVideo = R.string.labelVideo;
        public static final int lockLabel = R.string.lockLabel;
        public static final int membership_expired_confirm = R.string.membership_expired_confirm;
        public static final int membership_expired_message = R.string.membership_expired_message;
        public static final int membership_expired_title = R.string.membership_expired_title;
        public static final int monthly_price_format = R.string.monthly_price_format;
        public static final int negative = R.string.negative;
        public static final int newPasswordEmpty = R.string.newPasswordEmpty;
        public static final int operationFailed = R.string.operationFailed;
        public static final int password_dialog_title = R.string.password_dialog_title;
        public static final int password_enabled = R.string.password_enabled;
        /**
         * password_error and wrongPassword are two separate strings, so screens using different
         * ones can show different texts for the same kind of failure.
         */
        public static final int password_error = R.string.password_error;
        public static final int password_lock_title = R.string.password_lock_title;
        public static final int password_set_success = R.string.password_set_success;
        public static final int password_setting = R.string.password_setting;
        public static final int password_title_format = R.string.password_title_format;
        public static final int password_update_success = R.string.password_update_success;
        public static final int passwordMismatch = R.string.passwordMismatch;
        public static final int passwordRequiredToast = R.string.passwordRequiredToast;
        public static final int pending_purchase_message = R.string.pending_purchase_message;
        public static final int pending_purchase_title = R.string.pending_purchase_title;
        public static final int please_set_password = R.string.please_set_password;
        public static final int privacy_title = R.string.privacy_title;
        public static final int privacySettingsTitle = R.string.privacySettingsTitle;
        public static final int privacySpaceTitle = R.string.privacySpaceTitle;
        public static final int purchase_success = R.string.purchase_success;
        public static final int push_reward_days = R.string.push_reward_days;
        public static final int redeem_vip_title = R.string.redeem_vip_title;
        public static final int redeemCodeEmpty = R.string.redeemCodeEmpty;
        public static final int redeemError100548 = R.string.redeemError100548;
        public static final int redeemError100549 = R.string.redeemError100549;
        public static final int redeemError100553 = R.string.redeemError100553;
        public static final int redeemError100554 = R.string.redeemError100554;
        public static final int redeemErrorDefault = R.string.redeemErrorDefault;
        public static final int redeemTitle = R.string.redeemTitle;
        public static final int renew_desc_format = R.string.renew_desc_format;
        public static final int resendCode = R.string.resendCode;
        public static final int resetPasswordSuccess = R.string.resetPasswordSuccess;
        public static final int reward_confirm = R.string.reward_confirm;
        public static final int reward_expire_date = R.string.reward_expire_date;
        public static final int reward_receive = R.string.reward_receive;
        public static final int reward_receiving = R.string.reward_receiving;
        public static final int running_minutes = R.string.running_minutes;
        public static final int save_monthly_format = R.string.save_monthly_format;
        public static final int sendCodeCountdown = R.string.sendCodeCountdown;
        public static final int set_password_message = R.string.set_password_message;
        public static final int set_password_subject = R.string.set_password_subject;
        public static final int set_password_title = R.string.set_password_title;
        public static final int shakeToHomeTitle = R.string.shakeToHomeTitle;
        public static final int shortcut_add_failed = R.string.shortcut_add_failed;
        public static final int shortcut_created = R.string.shortcut_created;
        public static final int sign_day_number = R.string.sign_day_number;
        /**
         * This string shares its resource name with Colors.q3 (R.color.sign_day_signed) but not
         * its id, because the two are of different types.
         */
        public static final int sign_day_signed = R.string.sign_day_signed;
        public static final int someFilesImportFailed = R.string.someFilesImportFailed;
        public static final int space_lock_off = R.string.space_lock_off;
        public static final int space_lock_on = R.string.space_lock_on;
        public static final int space_lock_title = R.string.space_lock_title;
        public static final int space_password_tip = R.string.space_password_tip;
        public static final int submit_price_format = R.string.submit_price_format;
        public static final int terms_title = R.string.terms_title;
        public static final int titleAllFiles = R.string.titleAllFiles;
        public static final int titleDocuments = R.string.titleDocuments;
        public static final int titleFormat = R.string.titleFormat;
        public static final int titleImages = R.string.titleImages;
        public static final int titleVideos = R.string.titleVideos;
        public static final int unlockLabel = R.string.unlockLabel;
        public static final int unsupportedFileType = R.string.unsupportedFileType;
        /**
         * The upd_* strings come in forced and optional pairs for the title and message, plus
         * upd_positive and upd_negative for the buttons. The caller picks the pair, since nothing
         * here holds the update type.
         */
        public static final int upd_forced_message = R.string.upd_forced_message;
        public static final int upd_forced_title = R.string.upd_forced_title;
        public static final int upd_negative = R.string.upd_negative;
        public static final int upd_optional_message = R.string.upd_optional_message;
        public static final int upd_optional_title = R.string.upd_optional_title;
        public static final int upd_positive = R.string.upd_positive;
        public static final int update_downloading = R.string.update_downloading;
        public static final int update_failed = R.string.update_failed;
        public static final int update_progress = R.string.update_progress;
        public static final int use_password = R.string.use_password;
        public static final int verify_password_title = R.string.verify_password_title;
        public static final int vipDaysUnit = R.string.vipDaysUnit;
        public static final int widget_add_help_content = R.string.widget_add_help_content;
        public static final int widget_add_help_title = R.string.widget_add_help_title;
        public static final int widget_edit_title = R.string.widget_edit_title;
        public static final int widget_slots_title = R.string.widget_slots_title;
        public static final int wrongPassword = R.string.wrongPassword;
    }

    /**
     * Style.bottomSheetDialog copies R.style.BottomSheetDialog, a different resource from
     * Styles.bottom_sheet_dialog. The names differ in case and underscores, and aapt keeps them as
     * two fields.
     */
    public static final class Style {
        private Style() {}

        public static final int bottomSheetDialog = R.style.BottomSheetDialog;
    }

    /**
     * Style ids are passed wherever a theme is taken, as in the Dialog(Context, int) constructor,
     * rather than read as values.
     */
    public static final class Styles {
        private Styles() {}

        public static final int bottom_sheet_dialog = R.style.bottom_sheet_dialog;
        public static final int bottom_sheet_style = R.style.bottom_sheet_style;
        public static final int brivoTixTheme = R.style.brivoTixTheme;
        public static final int DialogTheme = R.style.DialogTheme;
        public static final int fullScreenDialog = R.style.fullScreenDialog;
        public static final int loading_dialog = R.style.loading_dialog;
    }

    /**
     * string is a third holder of R.string ids beside String and StringRes. It differs from String
     * only in case, so AppResources.String and AppResources.string name different classes.
     */
    public static final class string {
        private string() {}

        public static final int gpp_item_privacy_policy = R.string.gpp_item_privacy_policy;
        public static final int gpp_item_terms_of_use = R.string.gpp_item_terms_of_use;
        public static final int guide_page1_desc = R.string.guide_page1_desc;
        public static final int guide_page1_title = R.string.guide_page1_title;
        public static final int guide_page2_desc = R.string.guide_page2_desc;
        public static final int guide_page2_title = R.string.guide_page2_title;
        public static final int guide_page3_desc = R.string.guide_page3_desc;
        public static final int guide_page3_title = R.string.guide_page3_title;
        /**
         * welcome_privacy_policy and gpp_item_privacy_policy are distinct strings, and
         * StringRes.privacy_title is a third.
         */
        public static final int welcome_privacy_policy = R.string.welcome_privacy_policy;
    }
}
