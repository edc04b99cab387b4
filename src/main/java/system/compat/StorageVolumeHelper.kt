/*
 * Queries storage volumes through StorageManager's getVolumePaths and getVolumeState, found by
 * reflection on the service's runtime class. Each method fetches the service itself. Reflective
 * failures are printed and turned into null or false instead of being thrown.
 */
package system.compat

import android.content.Context
import android.os.Environment
import android.os.storage.StorageManager

object StorageVolumeHelper {

    /**
     * 获取所有挂载点路径
     */
    fun getVolumePaths(context: Context?): Array<String>? {
        // A null context returns null without touching any service.
        if (context == null) return null
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        var result: Array<String>? = null
        try {
            val sm = storageManager.javaClass
            val getVolumePaths = sm.getMethod("getVolumePaths")
            val obj = getVolumePaths.invoke(storageManager)
            // Only an array whose component type is String is accepted, and anything else leaves
            // the result null.
            if (obj is Array<*> && obj.isArrayOf<String>()) {
                @Suppress("UNCHECKED_CAST")
                result = obj as Array<String>
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 获取已经挂载的存储卷路径，没有存储卷或出错时返回 null
     */
    fun getMountedVolumePaths(context: Context): ArrayList<String>? {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val result = ArrayList<String>()
        try {
            // A result that is not an array throws ClassCastException, which the catch below
            // handles.
            val volumePaths = storageManager.javaClass.getMethod("getVolumePaths")
                .invoke(storageManager) as Array<String>?
            if (!volumePaths.isNullOrEmpty()) {
                val getVolumeState =
                    storageManager.javaClass.getMethod("getVolumeState", String::class.java)
                for (volumePath in volumePaths) {
                    // Only the exact MEDIA_MOUNTED state counts, so other states are left out.
                    val state = getVolumeState.invoke(storageManager, volumePath) as String?
                    if (Environment.MEDIA_MOUNTED == state) {
                        result.add(volumePath)
                    }
                }
                // This list may be empty when volumes exist but none is mounted, while null means
                // no paths were found or an error occurred.
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 判断是否已经挂载
     */
    fun isVolumeMounted(context: Context, volumePath: String?): Boolean {
        // A null path counts as not mounted.
        if (volumePath == null) return false
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            val getVolumeState =
                storageManager.javaClass.getMethod("getVolumeState", String::class.java)
            val state = getVolumeState.invoke(storageManager, volumePath) as String?
            return Environment.MEDIA_MOUNTED == state
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
