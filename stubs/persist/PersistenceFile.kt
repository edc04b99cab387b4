// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// The engine's base for a service's state kept in one file: a version number, a header and the
// data, written as one Parcel. save() writes the whole state; load() reads it back into the service.
package persist

import android.os.Parcel
import java.io.File

abstract class PersistenceFile(val file: File) {

    abstract fun currentVersion(): Int

    abstract fun writeHeader(p: Parcel?)

    abstract fun writeData(p: Parcel?)

    abstract fun readData(r: Parcel?, version: Int)

    /** Called when the file can't be read: the stored state is dropped. */
    abstract fun discard()

    fun save() {
        val p = Parcel.obtain()
        try {
            p.writeInt(currentVersion())
            writeHeader(p)
            writeData(p)
            file.parentFile?.mkdirs()
            val tmp = File(file.path + ".tmp")
            tmp.writeBytes(p.marshall())
            if (!tmp.renameTo(file)) {
                file.delete()
                tmp.renameTo(file)
            }
        } finally {
            p.recycle()
        }
    }

    fun load() {
        if (!file.isFile) return
        val p = Parcel.obtain()
        try {
            val bytes = file.readBytes()
            p.unmarshall(bytes, 0, bytes.size)
            p.setDataPosition(0)
            readData(p, p.readInt())
        } catch (e: RuntimeException) {
            discard()
        } finally {
            p.recycle()
        }
    }
}
