/*
 * Clears the fragment's animator when a banner scroll animation ends and, if the text view is
 * still shown, schedules the fragment's reset task for three seconds later.
 */
package com.qualenor.multispace.filemanager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

internal class BannerMarqueeAnimatorListener(
    private val fragment: DocLocalFilesFragment,
    private val generation: Int,
    private val textView: TextView
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // A stale animator or an older generation is ignored, so a replaced animation cannot clear
        // the newer one.
        if (animation === fragment.scrollAnimator && generation == fragment.scrollGeneration) {
            fragment.scrollAnimator = null
            if (textView.isAttachedToWindow && textView.visibility == android.view.View.VISIBLE) {
                textView.postDelayed(fragment.resetMarqueeTask, 3000L)
            }
        }
    }
}
