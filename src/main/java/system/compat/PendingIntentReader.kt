/*
 * Writes the binder into a fresh Parcel, rewinds it and lets PendingIntent read it back; the
 * parcel is recycled even if the read throws.
 */
package system.compat

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel

/**
 * 负责从 IBinder 读取 PendingIntent。
 */
object PendingIntentReader {
    /**
     * 从 IBinder 中读取 PendingIntent。
     */
    @JvmStatic
    fun readPendingIntent(binder: IBinder?): PendingIntent? {
        val data = Parcel.obtain()
        data.writeStrongBinder(binder)
        data.setDataPosition(0)
        try {
            return PendingIntent.readPendingIntentOrNullFromParcel(data)
        } finally {
            data.recycle()
        }
    }
}
