/*
 * Declares an empty final class that has no fields or methods.
 */
package com.evdetro.docviewer;

public final class DocViewerStyles {}
