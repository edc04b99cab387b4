/*
 * Robolectric tests for the private file space, each working on the upload folder named by
 * FileSpaceViewModel, which is wiped and recreated before every test. openList builds
 * FileListActivity over that folder only. settle pumps the main looper with short sleeps so the
 * view model's background work can deliver its results, and listed reads the sorted file names
 * from the view model's pages. Rename and delete go through the activity's handlers and their
 * dialog fragments, import through the add sheet and a faked document-picker result, export
 * through a row's action and MediaStoreDouble, and viewing through DocViewerActivity started from
 * a row click.
 */
package com.qualenor.multispace.filemanager

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.evdetro.docviewer.DocViewerActivity
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.FileSpaceViewModel
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import res.AppResources

/** The private file space through its list screen: import, rename, export, delete and viewing. */
@RunWith(RobolectricTestRunner::class)
class FileManagerTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var uploadDir: File

    @Before
    fun cleanUploadFolder() {
        // Deleting recursively then recreating gives every test an empty folder whatever earlier
        // tests left in it.
        uploadDir = File(FileSpaceViewModel.getUploadFilePath())
        uploadDir.deleteRecursively()
        uploadDir.mkdirs()
    }

    private fun openList(): FileListActivity {
        // Only the upload folder is listed, and the other arguments are passed as they stand.
        val intent = FileListActivity.creator.getIntent(context, "ALL", listOf(uploadDir.absolutePath), "", true)
        val screen = Robolectric.buildActivity(FileListActivity::class.java, intent).setup().get()
        // With the default condition, settle idles the looper once and returns at once.
        settle()
        return screen
    }

    /** Lets the view model's IO work finish and its results reach the main thread. */
    private fun settle(done: () -> Boolean = { true }) {
        // At most 50 rounds of idling and 20 ms sleeps, so a condition that never holds gives up
        // after about a second without failing, and the assertions that follow report it.
        repeat(50) {
            // Runs the tasks posted to the main thread, where background results are delivered.
            shadowOf(Looper.getMainLooper()).idle()
            // Checked after idling and before sleeping, so a result already delivered ends the
            // wait without a delay.
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Sorting keeps assertions independent of the order in which the view model lists files, and
     * null pages count as an empty list.
     */
    private fun listed(screen: FileListActivity): List<String> =
        screen.viewModel!!.pages.value.orEmpty().map { it.name }.sorted()

    private fun privateFile(name: String, text: String) = File(uploadDir, name).apply { writeText(text) }

    @Test
    fun importTwoPickedFilesListsThem() {
        // The picked files live in the cache folder, outside the upload folder, so listing them
        // proves the import copied them in.
        val picked = File(context.cacheDir, "picked").apply { mkdirs() }
        val a = File(picked, "a.txt").apply { writeText("first") }
        val b = File(picked, "b.jpg").apply { writeText("second") }
        val screen = openList()
        assertEquals(emptyList<String>(), listed(screen))

        // The add button opens the sheet; "any file" opens the system picker.
        screen.binding.btnAddFile.performClick()
        settle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("AddFileBottomSheet") as DialogFragment
        sheet.dialog!!.findViewById<View>(AppResources.Ids.btn_pick_file).performClick()
        settle()
        val chooser = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.intent.action)

        val data = Intent().apply {
            // newRawUri with an empty label makes the first item and addItem adds the second,
            // giving a two-file pick in one ClipData.
            clipData = ClipData.newRawUri("", Uri.fromFile(a)).apply { addItem(ClipData.Item(Uri.fromFile(b))) }
        }
        // receiveResult hands the picker's OK result and data to the screen as the answer to the
        // chooser intent it started.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, data)
        // The copy runs in the background, so the wait lasts until both names are listed.
        settle { listed(screen).size == 2 }

        assertEquals(listOf("a.txt", "b.jpg"), listed(screen))
        // Reading the copied content shows the file itself arrived, not just a name in the list.
        assertEquals("first", File(uploadDir, "a.txt").readText())
        assertEquals(2, screen.binding.rvFiles.adapter!!.itemCount)
    }

    @Test
    fun renameToTakenNameIsRefusedAndFreeNameIsTaken() {
        privateFile("a.txt", "A")
        privateFile("b.txt", "B")
        val screen = openList()
        // The FileItem for a.txt, reused by both rename attempts below.
        val a = screen.viewModel!!.pages.value!!.first { it.name == "a.txt" }

        // The base name b targets b.txt, which exists, so the list must stay the same, b.txt must
        // keep its content and a failure toast must show.
        rename(screen, a, "b")
        assertEquals(listOf("a.txt", "b.txt"), listed(screen))
        assertEquals("B", File(uploadDir, "b.txt").readText())
        assertEquals(screen.getString(AppResources.StringRes.operationFailed), latestToastText())

        // The free base name c becomes c.txt, with a's content moved there and a.txt gone.
        rename(screen, a, "c")
        assertEquals(listOf("b.txt", "c.txt"), listed(screen))
        assertEquals("A", File(uploadDir, "c.txt").readText())
    }

    private fun rename(screen: FileListActivity, item: FileItem, newBase: String) {
        // handleRename shows the RenameFileSheet, and settle runs the transaction so the sheet's
        // dialog exists.
        screen.handleRename(item)
        settle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("RenameFileSheet") as DialogFragment
        val root = sheet.dialog!!.window!!.decorView
        // Only the base name is typed, and the extension is kept, as the c.txt check shows.
        root.findViewById<EditText>(app.R.id.dialog_edit_name).setText(newBase)
        root.findViewById<View>(app.R.id.dialog_btn_confirm).performClick()
        // Waits for the sheet to close, then idles, sleeps and idles again so the rename's
        // background work can deliver the refreshed list.
        settle { screen.supportFragmentManager.findFragmentByTag("RenameFileSheet") == null }
        settle()
        Thread.sleep(100)
        settle()
    }

    /**
     * Null when no toast was shown or its view is not a TextView.
     */
    private fun latestToastText(): String? =
        (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    @Test
    fun exportCopiesTheFileOutsideThePrivateSpace() {
        // Registers MediaStoreDouble under MediaStore's authority, so the export's inserts reach
        // it instead of a real media store.
        Robolectric.setupContentProvider(MediaStoreDouble::class.java, MediaStore.AUTHORITY)
        privateFile("report.txt", "quarterly")
        val screen = openList()

        // In list mode each row's swipe panel carries the export action.
        screen.binding.ivViewToggle.performClick()
        val rv = screen.binding.rvFiles
        // Gives the list a size so the first row's view holder is bound and can be found.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(res.R.id.tv_action_export).performClick()
        // The file name in the public Downloads folder, which is where MediaStoreDouble writes
        // inserted Downloads items.
        val exported = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt")
        // Waits for both the file and the toast, so the toast checked below belongs to this
        // export.
        settle { exported.isFile && latestToastText() != null }

        assertEquals("quarterly", exported.readText())
        // The copy lies outside the private space, and the original still exists, so export copies
        // and does not move.
        assertFalse(exported.absolutePath.startsWith(uploadDir.absolutePath))
        assertTrue(File(uploadDir, "report.txt").isFile)
        assertEquals(screen.getString(res.R.string.export_success), latestToastText())
    }

    @Test
    fun deleteRemovesTheFileOnlyAfterConfirming() {
        privateFile("keep.txt", "K")
        val gone = privateFile("gone.txt", "G")
        val screen = openList()
        val item = screen.viewModel!!.pages.value!!.first { it.name == "gone.txt" }

        // handleDelete only asks first, and the file is removed once the dialog is confirmed.
        screen.handleDelete(item)
        settle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("FileListDeleteConfirmDialog") as DialogFragment
        // Nothing is deleted while the question is open.
        assertTrue(gone.exists())
        // Confirms, then waits until the file is gone and the list has shrunk to one.
        dialog.requireView().findViewById<View>(res.R.id.tv_common_confirm).performClick()
        settle { !gone.exists() && listed(screen).size == 1 }

        assertFalse(gone.exists())
        assertEquals(listOf("keep.txt"), listed(screen))
    }

    @Test
    fun documentViewerOpensATextFileAndRefusesAMissingOne() {
        // Sixty short lines, which the viewer is expected to split into two pages.
        privateFile("notes.txt", (1..60).joinToString("\n") { "line $it" })
        val screen = openList()
        // A click on the row in the list opens the viewer.
        val rv = screen.binding.rvFiles
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        // A plain row click in the list opens the viewer, and its intent is taken from the
        // screen's shadow.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(DocViewerActivity::class.java.name, started.component!!.className)

        // Robolectric does not launch activities on startActivity, so the viewer is built from the
        // captured intent.
        val viewer = Robolectric.buildActivity(DocViewerActivity::class.java, started).setup().get()
        settle { viewer.pages.isNotEmpty() }
        assertEquals(2, viewer.pages.size)
        assertEquals("notes.txt", viewer.findViewById<TextView>(res.R.id.doc_viewer_title).text.toString())

        // Deleting the file and relaunching with the same intent checks that the viewer finishes
        // itself when its file is missing.
        File(uploadDir, "notes.txt").delete()
        val again = Robolectric.buildActivity(DocViewerActivity::class.java, started).setup().get()
        settle { again.isFinishing }
        assertTrue(again.isFinishing)
    }

    /** The device's media store: files inserted into Downloads land in the public Downloads folder. */
    class MediaStoreDouble : ContentProvider() {
        /**
         * Maps each item id handed out by insert to its target file, so delete can find it again.
         */
        private val files = mutableMapOf<Long, File>()

        override fun onCreate() = true

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // The RELATIVE_PATH value is resolved as a public directory type, so an item headed
            // for Downloads lands in the public Downloads folder, and null values fail here.
            val dir = Environment.getExternalStoragePublicDirectory(values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
            dir.mkdirs()
            // Ids count up from 1 with each insert, so the first export gets id 1.
            val id = files.size + 1L
            val file = File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            files[id] = file
            // The item URI is the table URI with the id appended, and it is also the key for the
            // stream below.
            val item = ContentUris.withAppendedId(uri, id)
            // The host JVM cannot hand a provider's file descriptor to the resolver, so the
            // resolver is given the stream onto the same file.
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file) }
            return item
        }

        /**
         * Reports one row updated without changing anything.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1

        /**
         * Returns 1 only when an entry existed for the id and its file was deleted, and 0
         * otherwise.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
            if (files.remove(ContentUris.parseId(uri))?.delete() == true) 1 else 0

        /**
         * Queries and types are answered with null.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null

        override fun getType(uri: Uri): String? = null
    }
}
