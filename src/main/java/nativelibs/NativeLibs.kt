package nativelibs

import java.io.File
import java.util.zip.ZipFile

/** Reads which ABIs an APK ships native libraries for: the folders under its lib/. */
object NativeLibs {

    private val ABIS_64 = setOf("arm64-v8a", "x86_64", "mips64", "riscv64")

    /** The APK's ABIs, empty when it has no native code, null when it cannot be read. */
    @JvmStatic
    fun getApkAbis(apkPath: String): List<String>? {
        val file = File(apkPath)
        if (!file.isFile) return null
        return try {
            ZipFile(file).use { zip ->
                val abis = LinkedHashSet<String>()
                for (entry in zip.entries()) {
                    val name = entry.name
                    if (!name.startsWith("lib/") || !name.endsWith(".so")) continue
                    val parts = name.split('/')
                    if (parts.size >= 3) abis.add(parts[1])
                }
                abis.toList()
            }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun is64BitAbi(abi: String): Boolean = abi in ABIS_64
}
