package com.solvizo.main

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.PriorityQueue

/**
 * Coordinates popups so that only one is shown at a time, ordered by priority and then by
 * arrival. Deferred requests wait until a start delay after launch has passed.
 *
 * Callers hand a tag, a priority and a show() callback to [enqueue]. The coordinator decides
 * which single popup is shown and when.
 */
class LaunchPopupCoordinator(private val fragmentManager: FragmentManager) {

    class PopupRequest(
        val priority: Int,
        val tag: String,
        val dismissible: Boolean,
        val sequence: Long,
        val show: () -> Boolean
    )

    /**
     * Lower priority values are shown first, and equal priorities go in arrival order. For
     * example, priorities 3, 1, 1 enqueued in that order show as the first 1, then the second 1,
     * then 3.
     */
    private val queue: PriorityQueue<PopupRequest> =
        PriorityQueue(compareBy<PopupRequest> { it.priority }.thenBy { it.sequence })
    private val pending: MutableList<PopupRequest> = ArrayList()
    private var currentTag: String? = null
    private var blocking: Boolean = false
    private var started: Boolean = false
    private var sequence: Long = 0
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
        const val LEVEL_5 = 5
        const val LEVEL_6 = 6
        const val LEVEL_7 = 7
        const val DELAY_MILLIS = 4000L
    }

    // Releases the queue when the fragment carrying the current popup's tag reports this event.
    private val fragmentListener = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            val tag = f.tag
            if (tag == null || tag != currentTag) {
                return
            }
            currentTag = null
            blocking = false
            showNext()
        }
    }

    init {
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentListener, false)
        handler.postDelayed(this::onDelayExpired, DELAY_MILLIS)
    }

    /**
     * Adds a popup request to the queue unless a request with the same [tag] is already
     * current, queued or pending.
     *
     * [show] is invoked when it is this request's turn and returns whether the popup was shown.
     * If it returns false or throws, the next request is tried. A shown popup stays current until
     * [dismiss] is called with its tag or its fragment reports the lifecycle event above.
     * [deferred] holds the request back until the start delay has passed.
     */
    fun enqueue(
        priority: Int,
        tag: String,
        dismissible: Boolean = false,
        deferred: Boolean = false,
        show: () -> Boolean
    ) {
        // A tag is accepted only once while it is current, queued or pending. Repeated calls with
        // that tag are dropped.
        if (tag == currentTag) {
            return
        }
        if (queue.any { it.tag == tag })
        {
            return
        }
        if (pending.any { it.tag == tag }) {
            return
        }
        val request = PopupRequest(priority, tag, dismissible, sequence++, show)
        // Deferral applies only before the delay expires. Later deferred requests are queued
        // straight away.
        if (deferred && !started) {
            pending.add(request)
        }
        else
        {
            queue.add(request)
            showNext()
        }
    }

    /** Tries to show the next queued popup. */
    fun refresh() = showNext()

    /**
     * Releases the queue when the popup with [tag] is gone, then shows the next one.
     */
    fun dismiss(tag: String) {
        if (currentTag != tag) {
            return
        }
        currentTag = null
        blocking = false

        showNext()
    }

    private fun onDelayExpired() {
        // This guard ensures pending requests are merged only once.
        if (started) return
        started = true

        handler.removeCallbacksAndMessages(null)
        if (pending.isNotEmpty()) {
            queue.addAll(pending)
            pending.clear()
        }
        showNext()
    }

    private fun showNext() {
        if (blocking || currentTag != null) return
        if (fragmentManager.isStateSaved) return

        val request = queue.poll() ?: return

        // The tag is set before show() runs, so an enqueue or refresh made from inside show()
        // cannot start a second popup.
        currentTag = request.tag
        if (request.dismissible) {
            blocking = true
        }

        val shown = try {
            request.show.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // A failed or thrown show() frees the slot and tries the next request. Each call polls one
        // request, so this ends when the queue is empty.
        if (!shown) {
            currentTag = null
            if (request.dismissible) {
                blocking = false
            }
            showNext()
        }
    }
}
