// Stand-in for the ShapeView library's interface of views that hand out their
// ShapeDrawableBuilder (imported by the app as shape.FileItem): not the vendor's code.
package shape;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public interface FileItem {
    ShapeDrawableBuilder getShapeDrawableBuilder();
}
