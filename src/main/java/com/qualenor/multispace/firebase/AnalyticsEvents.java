/*
 * Holds event-name strings as public constants, plus one shared instance; nothing here records or
 * sends an event. Callers read the strings and pass them on. Because every field is a compile-time
 * String constant, its value is copied into each class that uses it. Changing a value therefore
 * means rebuilding every caller, and an old build of a caller would keep the old text.
 */
package com.qualenor.multispace.firebase;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsEvents {

    /**
     * The vip_ad_* group spans this block and the end of the class, so related names are not all
     * adjacent.
     */
    @NotNull
    public static final String VIP_AD_LOAD_FAIL = "vip_ad_load_fail";

    @NotNull
    public static final String VIP_AD_COMPLETE = "vip_ad_complete";

    @NotNull
    public static final String VIP_AD_REWARD_GRANT = "vip_ad_reward_grant";

    @NotNull
    public static final String VIP_AD_REWARD_FAIL = "vip_ad_reward_fail";

    /**
     * Splash, gapp, space and rewarded events come in click and view pairs with the same suffix.
     */
    @NotNull
    public static final String ADCLICK_SPLASH = "adclick_splash";

    @NotNull
    public static final String ADVIEW_SPLASH = "adview_splash";

    @NotNull
    public static final String ADCLICK_GAPP = "adclick_gapp";

    @NotNull
    public static final String ADVIEW_GAPP = "adview_gapp";

    @NotNull
    public static final String ADCLICK_SPACE = "adclick_space";

    @NotNull
    public static final String ADVIEW_SPACE = "adview_space";

    @NotNull
    public static final String ADCLICK_REWARDED = "adclick_rewarded";

    @NotNull
    public static final String ADVIEW_REWARDED = "adview_rewarded";

    /**
     * Created once at class load through the int constructor. The public no-arg constructor still
     * lets anyone make more, and with no instance state every instance behaves the same.
     */
    @NotNull
    public static final AnalyticsEvents instance = new AnalyticsEvents(0);

    /**
     * Values do not follow the field names' spelling or case: APP_LAUNCH holds "app_lunch" and
     * TOUCH_AD holds "touch_Ad". Callers receive the string, not the name.
     */
    @NotNull
    public static final String APP_LAUNCH = "app_lunch";

    @NotNull
    public static final String ADD_DAPP = "add_dapp";

    /**
     * Case differs between entries, "App_Unlock" here versus "space_unlock" below. String.equals
     * is case-sensitive, so any match against these values must use the exact text.
     */
    @NotNull
    public static final String APP_UNLOCK = "App_Unlock";

    @NotNull
    public static final String ADD_APP_PASSWORD = "Add_app_password";

    @NotNull
    public static final String DELETE_APP_PASSWORD = "Delete_app_password";

    @NotNull
    public static final String EDIT_DAPP = "Edit_dapp";

    @NotNull
    public static final String MOVE_DAPP = "Move_dapp";

    @NotNull
    public static final String DELETE_DAPP = "Delete_dapp";

    @NotNull
    public static final String ADD_TO_HOME = "Add_to_home";

    @NotNull
    public static final String ADD_SPACE = "Add_space";

    @NotNull
    public static final String EDIT_SPACE = "Edit_space";

    @NotNull
    public static final String DELETE_SPACE = "Delete_space";

    @NotNull
    public static final String SPACE_UNLOCK = "space_unlock";

    @NotNull
    public static final String SUBSCRIPTION_CHANGE = "subscription_change";

    @NotNull
    public static final String VIP_SUBSCRIPTION = "vip_subscription";

    @NotNull
    public static final String MODIFY_SPACE_PASSWORD = "Modify_space_password";

    @NotNull
    public static final String DELETE_SPACE_PASSWORD = "Delete_space_password";

    @NotNull
    public static final String TOUCH_VIP = "touch_vip";

    @NotNull
    public static final String TOUCH_AD = "touch_Ad";

    @NotNull
    public static final String ENABLE_BIOMETRIC = "Enable_biometric";

    @NotNull
    public static final String DISABLE_BIOMETRIC = "Disable_biometric";

    @NotNull
    public static final String VIP_PAYWALL_SHOW = "vip_paywall_show";

    @NotNull
    public static final String VIP_AD_LINK_SHOW = "vip_ad_link_show";

    @NotNull
    public static final String VIP_AD_LINK_CLICK = "vip_ad_link_click";

    @NotNull
    public static final String VIP_AD_LOAD_SUCCESS = "vip_ad_load_success";

    public AnalyticsEvents() {
    }

    public AnalyticsEvents(int i) {
        this();
    }
}
