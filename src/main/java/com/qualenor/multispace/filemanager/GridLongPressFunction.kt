/*
 * Wraps the fragment's onGridLongPress as a two-argument function and forwards both the file item
 * and the view given with it unchanged.
 */
package com.qualenor.multispace.filemanager

import android.view.View
import com.qualenor.multispace.filemanager.viewmodel.FileItem

internal class GridLongPressFunction(private val fragment: DocLocalFilesFragment) :
    Function2<FileItem, View, Unit> {
    override fun invoke(item: FileItem, view: View) {
        fragment.onGridLongPress(item, view)
    }
}
