// Stand-in for the image preview library's ImageInfo: not the vendor's code; one entry of the
// preview (an image or a video) with its thumbnail and original path or URL.
package cc.shinichi.library.model

class ImageInfo private constructor(
    val thumbnailUrl: String,
    val originUrl: String,
    val isVideo: Boolean
) {
    companion object {
        @JvmStatic
        fun createImage(thumbnailUrl: String, originUrl: String): ImageInfo =
            ImageInfo(thumbnailUrl, originUrl, false)

        @JvmStatic
        fun createVideo(thumbnailUrl: String, originUrl: String): ImageInfo =
            ImageInfo(thumbnailUrl, originUrl, true)
    }
}
