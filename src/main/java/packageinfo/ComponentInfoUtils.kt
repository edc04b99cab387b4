/*
 * Normalises package-manager component data: relative class names get the package prefix, missing
 * process names fall back to the package or application process, and uids are replaced with
 * GuestPathUtils.uid.
 */
package packageinfo

import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.text.TextUtils
import com.telsalor.appguard.os.GuestPathUtils

object ComponentInfoUtils {
	@JvmStatic
	fun resolveName(pkgName: String, name: String?): String? {
		if (name == null) {
			return null
		}
		// A leading dot marks a relative name, so ".Main" in package com.example becomes
		// "com.example.Main".
		return if (name[0] == '.') (pkgName + name) else name
	}

	@JvmStatic
	fun fixComponentInfo(info: ComponentInfo?) {
		if (info == null) {
			return
		}
		if (TextUtils.isEmpty(info.processName)) {
			info.processName = info.packageName
		}
		val packageName = info.packageName
		info.name = resolveName(packageName, info.name)
		if (info.processName == null) {
			info.processName = info.applicationInfo.processName
		}
	}

	@JvmStatic
	fun fixUid(info: ApplicationInfo?) {
		if (info != null) {
			info.uid = GuestPathUtils.uid
		}
	}

	@JvmStatic
	fun fixApplicationUid(info: ComponentInfo?) {
		if (info != null) {
			fixUid(info.applicationInfo)
		}
	}
}
