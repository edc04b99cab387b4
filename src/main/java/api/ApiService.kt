/*
 * Declares the Retrofit endpoints the app calls on its backend, in four groups: account, rights
 * and purchases, invites and rewards, and app services. Each method is a suspend function, so it
 * must be called from a coroutine. It returns the decoded BaseBean envelope, or throws when the
 * request fails, the HTTP status is not successful, or the body cannot be decoded. Body objects
 * are encoded by the converter the Retrofit instance was built with, while reportEvents sends a
 * prepared RequestBody unchanged. Paths have no leading slash, so they resolve under the path of
 * the base URL.
 */
package api

import com.pelredex.base.language.bean.LanguageBean
import com.pelredex.base.language.bean.LanguageListBean
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.bean.AppVersionBean
import com.qualenor.multispace.bean.BindEmailReq
import com.qualenor.multispace.bean.BindGoogleReq
import com.qualenor.multispace.bean.BindResp
import com.qualenor.multispace.bean.ChannelInfo
import com.qualenor.multispace.bean.EmailLoginReq
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.FeedbackReq
import com.qualenor.multispace.bean.InstallReferrerResolveReq
import com.qualenor.multispace.bean.InstallReferrerResolveResp
import com.qualenor.multispace.bean.LinkBean
import com.qualenor.multispace.bean.LoginReq
import com.qualenor.multispace.bean.LoginResp
import com.qualenor.multispace.bean.ModifyUserInfo
import com.qualenor.multispace.bean.PayVerifyReq
import com.qualenor.multispace.bean.PaypalCaptureReq
import com.qualenor.multispace.bean.PaypalOrderReq
import com.qualenor.multispace.bean.PaypalOrderResp
import com.qualenor.multispace.bean.ProductBean
import com.qualenor.multispace.bean.PromoCodeVerifyResp
import com.qualenor.multispace.bean.PurchaseReq
import com.qualenor.multispace.bean.RecommendAppBean
import com.qualenor.multispace.bean.RedeemReq
import com.qualenor.multispace.bean.RestPasswordReq
import com.qualenor.multispace.bean.RightsInfo
import com.qualenor.multispace.bean.RightsTransferReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.bean.ServerTimeResp
import com.qualenor.multispace.bean.SignResp
import com.qualenor.multispace.bean.SkuBean
import com.qualenor.multispace.bean.UploadHeadImg
import com.qualenor.multispace.bean.UserInfo
import com.qualenor.multispace.invite.bean.BindInviterReq
import com.qualenor.multispace.invite.bean.InviteCodeResp
import com.qualenor.multispace.invite.bean.InviteRewardNoticeReadReq
import com.qualenor.multispace.invite.bean.InviteRewardNoticeResp
import com.qualenor.multispace.invite.bean.InviteStatsResp
import com.qualenor.multispace.invite.bean.InviteVipLedgerResp
import com.qualenor.multispace.invite.bean.PushRewardReq
import com.qualenor.multispace.invite.bean.PushTokenReq
import com.qualenor.multispace.invite.bean.SignInResp
import com.qualenor.multispace.invite.bean.SignInStatusResp
import com.qualenor.multispace.invite.bean.UpdUserInfoReq
import com.solvizo.base.ad.custom.CustomAdInfoData
import com.solvizo.base.report.AnalyticsEventsReq
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's API. Every answer is a BaseBean; calls that need a signed-in user send the token
 * header that ApiInterceptor adds. Some calls have two names because callers use both.
 */
interface ApiService {

    // Account

    @POST("api/user/login/google")
    suspend fun login(@Body req: LoginReq): BaseBean<LoginResp>

    /**
     * Email sign-in answers the same LoginResp type as the Google sign-in above, so one result
     * handler can serve both.
     */
    @POST("api/user/login/email")
    suspend fun loginByEmail(@Body req: EmailLoginReq): BaseBean<LoginResp>

    /**
     * Registration also answers LoginResp, so a successful sign-up yields the same answer shape as
     * a sign-in.
     */
    @POST("api/user/register/email")
    suspend fun registerByEmail(@Body req: EmailRegisterReq): BaseBean<LoginResp>

    /**
     * The data is typed Any, so the caller gets no typed payload from this call.
     */
    @POST("api/user/email/code")
    suspend fun sendEmailCode(@Body req: SendEmailCodeReq): BaseBean<Any>

    @POST("api/user/password/reset")
    suspend fun resetPassword(@Body req: RestPasswordReq): BaseBean<Any>

    /**
     * Both bind calls answer BindResp, so email and Google binding share one result type.
     */
    @POST("api/user/bind/email")
    suspend fun bindEmail(@Body req: BindEmailReq): BaseBean<BindResp>

    @POST("api/user/bind/google")
    suspend fun bindGoogle(@Body req: BindGoogleReq): BaseBean<BindResp>

    @GET("api/user/info")
    suspend fun getUserInfo(): BaseBean<UserInfo>

    /**
     * This has the same GET and answer type as getUserInfo, so a change to either path must be
     * copied to the other.
     */
    @GET("api/user/info")
    suspend fun userInfo(): BaseBean<UserInfo>

    @POST("api/user/modify")
    suspend fun modifyUserInfo(@Body req: ModifyUserInfo): BaseBean<Any>

    /**
     * This is the only call typed Any?, so a null data field fits its declared type.
     */
    @POST("api/user/device")
    suspend fun updUserInfo(@Body req: UpdUserInfoReq): BaseBean<Any?>

    /**
     * It sends an UploadHeadImg body and answers a SignResp; this call sends no file part.
     */
    @POST("api/user/avatar/sign")
    suspend fun uploadHeadImg(@Body req: UploadHeadImg): BaseBean<SignResp>

    /**
     * It takes no arguments, like accountCancel below, so the account it acts on comes only from
     * what the HTTP client adds to each request.
     */
    @POST("api/user/logout")
    suspend fun logout(): BaseBean<Any>

    @POST("api/user/cancel")
    suspend fun accountCancel(): BaseBean<Any>

    /**
     * It answers LoginResp like the sign-in calls but sends no body.
     */
    @POST("api/user/token/refresh")
    suspend fun refreshToken(): BaseBean<LoginResp>

    // Rights and purchases

    @GET("api/rights/list")
    suspend fun getRightsInfo(): BaseBean<List<RightsInfo>>

    /**
     * It reads the time from the server rather than from the device clock.
     */
    @GET("api/time")
    suspend fun getServerTime(): BaseBean<ServerTimeResp>

    /**
     * appType becomes the app_type query value; for example, getProductList("main") requests
     * api/product/list?app_type=main.
     */
    @GET("api/product/list")
    suspend fun getProductList(@Query("app_type") appType: String): BaseBean<List<ProductBean>>

    /**
     * Query values are appended in declaration order: productId 3 with appType main gives
     * api/product/skus?product_id=3&app_type=main.
     */
    @GET("api/product/skus")
    suspend fun getProductSkus(
        @Query("product_id") productId: Int,
        @Query("app_type") appType: String,
    ): BaseBean<List<SkuBean>>

    @POST("api/pay/verify")
    suspend fun verifyPurchase(@Body req: PayVerifyReq): BaseBean<Any>

    @POST("api/rights/relocate")
    suspend fun relocateRights(@Body req: RightsTransferReq): BaseBean<Any>

    @POST("api/pay/device-purchase")
    suspend fun submitPurchase(@Body req: PurchaseReq): BaseBean<Any>

    /**
     * This is the same POST and body as submitPurchase above, so edit both together.
     */
    @POST("api/pay/device-purchase")
    suspend fun uploadPurchase(@Body req: PurchaseReq): BaseBean<Any>

    /**
     * It takes a RedeemReq body, not a promo-specific type, and answers PromoCodeVerifyResp.
     */
    @POST("api/promo/verify")
    suspend fun promoCodeVerify(@Body req: RedeemReq): BaseBean<PromoCodeVerifyResp>

    /**
     * Order creation answers a PaypalOrderResp, while the capture call below answers no typed
     * data.
     */
    @POST("api/paypal/order/create")
    suspend fun createPaypalOrder(@Body req: PaypalOrderReq): BaseBean<PaypalOrderResp>

    @POST("api/paypal/order/capture")
    suspend fun capturePaypalOrder(@Body req: PaypalCaptureReq): BaseBean<Any>

    // Invites, sign-in and rewards

    @GET("api/invite/code")
    suspend fun getInviteCode(): BaseBean<InviteCodeResp>

    /**
     * It is the same GET and answer type as getInviteCode.
     */
    @GET("api/invite/code")
    suspend fun inviteCode(): BaseBean<InviteCodeResp>

    @GET("api/share/link")
    suspend fun getShareLink(): BaseBean<LinkBean>

    /**
     * It is the same GET and answer type as getShareLink.
     */
    @GET("api/share/link")
    suspend fun shareLink(): BaseBean<LinkBean>

    @GET("api/sign/status")
    suspend fun getSignStatus(): BaseBean<SignInStatusResp>

    /**
     * It is the same GET and answer type as getSignStatus.
     */
    @GET("api/sign/status")
    suspend fun signInStatus(): BaseBean<SignInStatusResp>

    @POST("api/sign/in")
    suspend fun signIn(): BaseBean<SignInResp>

    /**
     * It is the same POST without a body as signIn above.
     */
    @POST("api/sign/in")
    suspend fun todaySign(): BaseBean<SignInResp>

    @GET("api/invite/stats")
    suspend fun getInviteStats(): BaseBean<InviteStatsResp>

    /**
     * It sends no page or size, unlike getInviteVipLedger below on the same path.
     */
    @GET("api/invite/ledger")
    suspend fun getVipLedger(): BaseBean<InviteVipLedgerResp>

    /**
     * page and size become query values; for example, page 2 and size 20 give
     * api/invite/ledger?page=2&size=20.
     */
    @GET("api/invite/ledger")
    suspend fun getInviteVipLedger(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): BaseBean<InviteVipLedgerResp>

    @POST("api/invite/bind")
    suspend fun bindInviter(@Body req: BindInviterReq): BaseBean<Any>

    @GET("api/invite/notice")
    suspend fun inviteRewardNotice(): BaseBean<InviteRewardNoticeResp>

    /**
     * Reading the notice and marking it read are separate calls; this one takes an
     * InviteRewardNoticeReadReq body.
     */
    @POST("api/invite/notice/read")
    suspend fun inviteRewardNoticeRead(@Body req: InviteRewardNoticeReadReq): BaseBean<Any>

    @POST("api/push/reward")
    suspend fun claimPushReward(@Body req: PushRewardReq): BaseBean<Any>

    // App

    @POST("api/referrer/resolve")
    suspend fun resolveInstallReferrer(@Body req: InstallReferrerResolveReq): BaseBean<InstallReferrerResolveResp>

    /**
     * packageName is sent as given; an empty string still goes out as package_name with no value.
     */
    @GET("api/app/version")
    suspend fun version(@Query("package_name") packageName: String): BaseBean<AppVersionBean>

    @GET("api/app/recommend")
    suspend fun getRecommendApps(): BaseBean<List<RecommendAppBean>>

    @POST("api/feedback")
    suspend fun submitFeedback(@Body req: FeedbackReq): BaseBean<Any>

    /** The languages the app can switch to. */
    @GET("api/language/list")
    suspend fun getTimeZone(): BaseBean<MutableList<LanguageListBean>>

    /** The pack of lang; data is null when version is already the newest. */
    @GET("api/language/detail")
    suspend fun getLanguageDetail(
        @Query("lang") lang: String,
        @Query("version") version: String,
    ): BaseBean<LanguageBean>

    @POST("api/push/token")
    suspend fun uploadPushToken(@Body req: PushTokenReq): BaseBean<Any>

    /**
     * It takes a finished RequestBody, so the converter is bypassed and the caller sets both the
     * bytes and the content type.
     */
    @POST("api/report/events")
    suspend fun reportEvents(@Body body: RequestBody): BaseBean<Any>

    /**
     * This is the typed counterpart: the converter encodes the AnalyticsEventsReq.
     */
    @POST("api/report/analytics")
    suspend fun reportAnalytics(@Body req: AnalyticsEventsReq): BaseBean<Any>

    /** The own platform's ads of a type: "1" splash, "2" dialog, "3" banner. */
    @GET("api/ad/list")
    suspend fun getAdList(@Query("type") type: String): BaseBean<List<CustomAdInfoData>>

    /** Binds this device to the channel it was installed from; answers the channel it keeps. */
    @POST("api/device/bind")
    suspend fun bindDevice(@Query("cid") cid: String): BaseBean<ChannelInfo>

    /** Binds this device to the channel of the link that opened the app. */
    @POST("api/device/channel")
    suspend fun bindChannel(@Query("cid") cid: String): BaseBean<Any>
}
