/*
 * Groups fixed integer values into nested holder classes by kind, namely ids, layouts, colours,
 * styles and drawables, each read directly through its static field.
 */
package com.evdetro.docviewer;

public final class DocViewerResources {

    /**
     * These fields are static but not final, so any code can reassign them at run time and readers
     * see the current value.
     */
    public static final class IdResources {
        public static int VIEW_ID_1 = 2131361868;
        public static int VIEW_ID_2 = 2131361875;
        public static int VIEW_ID_3 = 2131361893;
        public static int VIEW_ID_4 = 2131362339;
        public static int VIEW_ID_5 = 2131363068;
        public static int VIEW_ID_6 = 2131363420;
    }

    public static final class LayoutResources {
        public static int LAYOUT_ITEM = 2131558451;
        public static int LAYOUT_MAIN = 2131558545;
    }

    public static final class ColorResources {
        public static int COLOR_PRIMARY = 2131689473;
    }

    public static final class StyleResources {
        public static int STYLE_APP = 2132148227;
    }

    public static final class DrawableResources {
        public static int ICON_PRIMARY = 2131231142;
        public static int ICON_SECONDARY = 2131231242;
    }
}
