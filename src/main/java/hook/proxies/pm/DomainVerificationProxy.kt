/*
 * Hooks the binder service named "domain_verification" through HookBase and makes three
 * domain-verification calls return null without reaching the real service. The user-state query
 * uses its own MethodHook, and the two setters use ConstantResultMethod with a null result.
 */
package hook.proxies.pm

import base.ConstantResultMethod
import base.HookBase
import base.MethodHook
import mirror.IDomainVerificationManagerRef
import java.lang.reflect.Method

/**
 * Binder服务
 */
class DomainVerificationProxy : HookBase(
        IDomainVerificationManagerRef.Stub.asInterface,
        serviceName
) {
    companion object {
        const val serviceName = "domain_verification"
    }

    class UserStateMethod : MethodHook("getDomainVerificationUserState") {
        override fun call(proxy: Any?, method: Method, args: Array<Any?>?): Any? = null
    }

    override fun onBindMethods() {
        super.onBindMethods()
        addMethodProxy(UserStateMethod())
        addMethodProxy(ConstantResultMethod("setDomainVerificationLinkHandlingAllowed", null))
        addMethodProxy(ConstantResultMethod("setDomainVerificationUserSelection", null))
    }
}
