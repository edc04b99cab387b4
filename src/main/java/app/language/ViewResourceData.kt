/*
 * Holds, for one view identified by a string key, optional resource ids for its text, hint,
 * background, image source, colors and shape gradients, plus argument lists for text and hint.
 */
package app.language

/**
 * Only viewHashCode is required; a null id means that attribute was not recorded. Equality and
 * hashCode cover every property, including the mutable ones, so changing a field after the object
 * is used as a map key or set member changes its hash. The argument lists start empty.
 */
data class ViewResourceData(val viewHashCode: String,
                            var viewTextResourceId: Int? = null,
                            var viewTextArgsData: List<String> = mutableListOf(),
                            var viewHintArgsData: List<String> = mutableListOf(),
                            var viewHintResourceId: Int? = null,
                            var viewBackgroundResourceId: Int? = null,
                            var viewSrcResourceId: Int? = null,
                            var viewTextColorResourceId: Int? = null,
                            var viewHintColorResourceId: Int? = null,
                            var viewShapeSolidColorResourceId: Int? = null,
                            var viewShapeSolidColorStartResourceId: Int? = null,
                            var viewShapeSolidColorCenterResourceId: Int? = null,
                            var viewShapeSolidColorEndResourceId: Int? = null,
                            var viewShapeStrokeColorResourceId: Int? = null,
                            var viewShapeStrokeGradientColorResourceId: Int? = null,
                            var viewShapeStrokeGradientColorStartResourceId: Int? = null,
                            var viewShapeStrokeGradientColorCenterResourceId: Int? = null,
                            var viewCardBackgroundColor: Int? = null)
