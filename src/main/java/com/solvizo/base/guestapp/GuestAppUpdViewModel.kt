/*
 * Drives a timed install progress in two phases: a 0 to 90 animation over 1800 ms, then a 90 to
 * 100 animation over 200 ms. Each animated value is reported to the caller's callback as
 * ACTION_PROGRESS with null extra arguments. The phases share two Ref.BooleanRef flags: started is
 * set once the first animator has been started, and reachedNinety is set when its value reaches
 * 90. The second phase begins only when both flags are true.
 */
package com.solvizo.base.guestapp

import android.animation.ValueAnimator
import androidx.lifecycle.LifecycleOwner
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.solvizo.base.guestapp.bean.AppInstallRecord
import kotlin.jvm.internal.Ref

class GuestAppUpdViewModel : BaseViewModel() {

    companion object {
        const val ACTION_PREPARE = 1

        const val ACTION_START = 2

        /** 进度更新阶段 */
        const val ACTION_PROGRESS = 3

        const val ACTION_FINISH = 4

        /***
         * 第一阶段(0-90) 进度更新
         * @param callback Function4<Int, Float, ((Boolean) -> Unit)?, AppInstallRecord?, Unit> 进度更新回调
         * @param reachedNinety Ref.BooleanRef 标志是否已达到90%
         * @param started Ref.BooleanRef 标志动画是否已启动
         * @param animator ValueAnimator 动画更新时的当前值
         */
        private fun onPhaseOneUpdate(
            callback: (Int, Float, ((Boolean) -> Unit)?, AppInstallRecord?) -> Unit,
            reachedNinety: Ref.BooleanRef,
            started: Ref.BooleanRef, animator: ValueAnimator
        ) {
            // A value that is not a Float ends this update without reporting anything.
            var progress = (animator.animatedValue as? Float) ?: return
            callback(ACTION_PROGRESS, progress, null,null)
            // Phase one never exceeds 90f and toInt truncates, so 89.9f gives 89, and this fires
            // only when the animator reports exactly 90f, its end value.
            if (progress.toInt() == 90) {
                reachedNinety.element = true
                startSecondPhase(started, reachedNinety, callback)
            }
        }

        /**
         * 启动第二阶段动画(90-100)
         * @param started Ref.BooleanRef 动画是否已启动的引用
         * @param reachedNinety Ref.BooleanRef 安装进度是否达到90%的引用
         * @param callback Function4<Int, Float, ((Boolean) -> Unit)?, AppInstallRecord?, Unit> 安装进度更新回调
         */
        private fun startSecondPhase(
            started: Ref.BooleanRef, reachedNinety: Ref.BooleanRef,
            callback: (Int, Float, ((Boolean) -> Unit)?, AppInstallRecord?) -> Unit
        ) {
            // Both flags are required. startInstallAnimation calls this right after starting phase
            // one, while reachedNinety is still false, so the second phase is actually started
            // from onPhaseOneUpdate.
            if (started.element && reachedNinety.element) {
                ValueAnimator.ofFloat(90f, 100f).apply {
                    duration = 200L
                    // Each frame of the second phase reports its value between 90 and 100 through
                    // the same callback.
                    addUpdateListener { reportProgress( callback, it) }
                }.start()
            }
        }

        /**
         * 报告动画进度
         *
         * @param callback 回调函数，用于接收动画进度的通知。
         * @param animator ValueAnimator 对象，提供动画的当前值。
         */
        private fun reportProgress(
            callback: (Int, Float, ((Boolean) -> Unit)?, AppInstallRecord?) -> Unit,
            animator: ValueAnimator
        ) {
            (animator.animatedValue as? Float)?.let { callback(ACTION_PROGRESS, it,null,null) }
        }
    }

    /**
     * 启动安装动画：0-90 用时 1800ms，随后 90-100 用时 200ms
     */
    fun startInstallAnimation(
            lifecycleOwner: LifecycleOwner,
            packageName: String, appId: String,
            userId: Int,
            success: (Int, Float, ((Boolean) -> Unit)?, AppInstallRecord?) -> Unit) {
        // The listener closures capture these flags, so they outlive this call and coordinate the
        // two phases.
        val reachedNinety = Ref.BooleanRef()
        val started = Ref.BooleanRef()

        ValueAnimator.ofFloat(0f, 90f).apply {
            duration = 1800L
            addUpdateListener { onPhaseOneUpdate(success, reachedNinety, started, it) }
        }.start()
        // Set right after start(); the second phase needs this flag as well as reachedNinety to be
        // true.
        started.element = true

        startSecondPhase(started, reachedNinety, success)
    }
}
