/*
 * An empty final class with no fields, methods or nested types.
 */
package com.qualenor.multispace.filemanager.dialog;

public final class FileDialogHelper {
}
