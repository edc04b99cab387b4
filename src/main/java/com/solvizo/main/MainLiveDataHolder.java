/*
 * Process-wide holder of nine GlobalLiveData objects shared across screens. Each object is created
 * once when the class loads. Eight are reachable through the getters on instance, and
 * purchaseFailedEvent only through its static field. Static reads and getter reads return the same
 * object, so both routes observe and post to one shared state.
 */
package com.solvizo.main;

import com.pelredex.base.utils.GlobalLiveData;
import com.qualenor.multispace.bean.RightsInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MainLiveDataHolder {
    @NotNull
    public static final MainLiveDataHolder instance = new MainLiveDataHolder(0);

    @NotNull
    public static final GlobalLiveData<Boolean> adShownState;

    @NotNull
    public static final GlobalLiveData<Boolean> biometricEnabled;

    @NotNull
    public static final GlobalLiveData<List<RightsInfo>> rightsInfoList;

    @NotNull
    public static final GlobalLiveData<Boolean> rewardGranted;

    @NotNull
    public static final GlobalLiveData<Integer> selectedTabIndex;

    @NotNull
    public static final GlobalLiveData<Boolean> splashAdReady;

    @NotNull
    public static final GlobalLiveData<Boolean> subscriptionActive;

    @NotNull
    public static final GlobalLiveData<Boolean> vipPaywallVisible;

    /** Set when a store purchase fails or is cancelled. */
    @NotNull
    public static final GlobalLiveData<Boolean> purchaseFailedEvent = new GlobalLiveData<>();

    static {
        // Assigned here rather than inline. Until this block finishes these fields are null, so
        // nothing run earlier in class initialization may touch them.
        adShownState = new GlobalLiveData<>();
        selectedTabIndex = new GlobalLiveData<>();
        vipPaywallVisible = new GlobalLiveData<>();
        subscriptionActive = new GlobalLiveData<>();
        rightsInfoList = new GlobalLiveData<>();
        biometricEnabled = new GlobalLiveData<>();
        splashAdReady = new GlobalLiveData<>();
        rewardGranted = new GlobalLiveData<>();
    }

    public MainLiveDataHolder() {
    }

    public MainLiveDataHolder(int i) {
        this();
    }

    /**
     * Every getter returns the static field itself, never a copy, so a value posted through one
     * route is seen by observers using the other.
     */
    @NotNull
    public final GlobalLiveData<Boolean> getSplashAdReady() {
        return splashAdReady;
    }

    @NotNull
    public final GlobalLiveData<Boolean> getVipPaywallVisible() {
        return vipPaywallVisible;
    }

    @NotNull
    public final GlobalLiveData<Integer> getSelectedTabIndex() {
        return selectedTabIndex;
    }

    @NotNull
    public final GlobalLiveData<Boolean> getSubscriptionActive() {
        return subscriptionActive;
    }

    @NotNull
    public final GlobalLiveData<Boolean> getAdShownState() {
        return adShownState;
    }

    @NotNull
    public final GlobalLiveData<Boolean> getRewardGranted() {
        return rewardGranted;
    }

    @NotNull
    public final GlobalLiveData<List<RightsInfo>> getRightsInfoList() {
        return rightsInfoList;
    }

    @NotNull
    public final GlobalLiveData<Boolean> getBiometricEnabled() {
        return biometricEnabled;
    }
}
