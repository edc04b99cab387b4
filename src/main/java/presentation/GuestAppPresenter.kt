package presentation

import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppInstallRecord

/** Loads what the clone list shows: the install records in their sort order. */
object GuestAppPresenter {

    @JvmStatic
    fun load(): List<AppInstallRecord> = GuestAppMMKVUtils.getInstallAllRecord().sortedBy { it.sortIndex }
}
