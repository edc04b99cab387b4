// Stand-in for the OAID library's result callback: not the vendor's code; only what
// DeviceIdManager calls.
package com.github.gzuliyujiang.oaid

interface IGetter {
    fun onOAIDGetComplete(oaid: String?)

    fun onOAIDGetError(error: Exception)
}
