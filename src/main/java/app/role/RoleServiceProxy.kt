/*
 * Hooks the system "role" binder service by adding four method proxies. The two isRoleHeld
 * variants are indexed at argument 0, and the listener add and remove calls are built with a null
 * result.
 */
package app.role

import mirror.RoleManagerRef
import proxy.BinderServiceProxy
import proxy.IndexedMethodProxy
import proxy.ResultMethodProxy

class RoleServiceProxy : BinderServiceProxy(RoleManagerRef.Stub.TYPE,"role"){
    override fun onBindMethods() {
        super.onBindMethods()

        addMethodProxy(IndexedMethodProxy("isRoleHeld", 0))

        addMethodProxy(IndexedMethodProxy("isRoleHeldAsUser", 0))

        addMethodProxy(ResultMethodProxy("addOnRoleHoldersChangedListenerAsUser", null))

        addMethodProxy(ResultMethodProxy("removeOnRoleHoldersChangedListenerAsUser", null))
    }
}
