package docviewer

import java.io.File
import java.io.Serializable

/**
 * The kind of a document the viewer can show, together with the file it was found for. fromPath
 * answers null for a file the viewer cannot open.
 */
class DocumentType private constructor(val kind: Kind, val path: String) : Serializable {

    enum class Kind { PDF, TEXT }

    companion object {
        private val textExtensions = setOf("txt", "log", "csv", "json", "xml", "md")

        fun fromPath(path: String): DocumentType? {
            val ext = File(path).extension.lowercase()
            val kind = when {
                ext == "pdf" -> Kind.PDF
                ext in textExtensions -> Kind.TEXT
                else -> return null
            }
            return DocumentType(kind, path)
        }
    }
}
