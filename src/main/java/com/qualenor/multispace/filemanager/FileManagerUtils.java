/*
 * Declares an empty final class that has no fields or methods.
 */
package com.qualenor.multispace.filemanager;

public final class FileManagerUtils {}
