/*
 * Supplies a report binder for a launched app. attachReportBinder stores a new ReportCallback in
 * the intent under REPORT_BINDER, and that callback's reportAppOncreate ignores both of its
 * arguments.
 */
package com.solvizo.base.guestapp.common.viewmodel

import android.content.Intent
import guestbinder.IAppReportBinder
import com.pelredex.base.ui.viewmodel.BaseViewModel
import system.compat.IntentBinderExtras

/**
 * 防护应用的上报数据
 */
class GuestAppReportViewModel : BaseViewModel() {

    companion object{
        const val BINDER_KEY:String="REPORT_BINDER"
    }

    /**
     * 秒开的应用挂接自己的上报binder
     */
    fun attachReportBinder(targetIntent: Intent){
        IntentBinderExtras.putBinder(targetIntent, BINDER_KEY,ReportCallback())
    }
    class ReportCallback(): IAppReportBinder.Stub(){
        override fun reportAppOncreate(packageName: String?, appId: String?) {
        }
    }
}
