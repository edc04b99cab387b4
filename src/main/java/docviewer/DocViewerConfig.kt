package docviewer

import android.graphics.Color
import java.io.Serializable

/** How the document viewer shows one document: the document, its title and the screen's colours. */
data class DocViewerConfig(
    val type: DocumentType,
    val title: String = "",
    val textColor: Int = Color.BLACK,
    val titleColor: Int = textColor,
    val backgroundColor: Int = Color.WHITE,
    val loadingBgColor: Int = backgroundColor,
    val statusBarColor: Int = backgroundColor,
    val menuIconColor: Int = textColor,
    val showMenu: Boolean = false,
) : Serializable
