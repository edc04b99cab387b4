/*
 * Wraps an existing notification enqueue proxy. call() either drops the notification by returning
 * 0, or rewrites its title and then forwards; the before/after callbacks and the enable flag go
 * straight to the delegate.
 */
package com.solvizo.base.guestapp.common

import hook.MethodProxy
import java.lang.reflect.Method

/**
 * 通知 enqueue 方法的代理：
 * - 当前访客 app 关闭了通知时直接返回 0，不再转发；
 * - 否则先在通知标题后追加访客 app 名称，再交给 [delegate] 处理。
 * 其余回调全部转发给 [delegate]。
 *
 * @param enqueueMethodName 被代理的方法名（enqueueNotification / enqueueNotificationWithTag /
 *   enqueueNotificationWithTagPriority）
 * @param delegate 原有的方法代理
 */
class EnqueueMethodHook(
    private val enqueueMethodName: String,
    private val delegate: MethodProxy,
) : MethodProxy() {

    override fun afterCall(
        who: Any?,
        method: Method?,
        args: Array<Any?>?,
        result: Any?,
    ): Any? {
        return delegate.afterCall(who, method, args, result)
    }

    override fun beforeCall(
        who: Any?,
        method: Method?,
        args: Array<Any?>?,
    ): Boolean {
        return delegate.beforeCall(who, method, args)
    }

    override fun call(
        who: Any?,
        method: Method,
        args: Array<Any?>?,
    ): Any? {
        // Checked before the title is touched, so a dropped notification is never modified and the
        // delegate is never called.
        if (NotificationTitleFilter.isNotificationDisabled()) {
            return 0
        }
        NotificationTitleFilter.appendAppNameToTitle(args)
        return delegate.call(who, method, args)
    }

    override fun isEnable(): Boolean = delegate.isEnable()

    override fun setEnable(enable: Boolean) = delegate.setEnable(enable)

    /**
     * Returns the name given by installNotificationHook, the same name used there to look up and
     * remove the original proxy.
     */
    override fun getMethodName(): String = enqueueMethodName
}
