/*
 * Builds and unwraps two list containers through reflection: a ParceledListSlice and the class
 * named android.content.pm.PackageInfoList. createParceledListSlice prefers a one-argument
 * constructor. Otherwise it builds an empty instance, appends each item and marks it as the last
 * slice. createPackageInfoList looks up one List-accepting constructor once and keeps it in two
 * volatile fields, guarded by double-checked locking in getListConstructor. On the reading side,
 * the returns* checks test a Method's return type, isParceledListLike tests an instance, and
 * unwrapList pulls out the inner list through a reflected getList or by walking the class
 * hierarchy.
 */
package system.compat

import android.os.Parcelable
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import reflection.ParceledListSliceConstructor
import reflection.ParceledListSliceReflection

/**
 * 处理 ParceledListSlice 与 PackageInfoList 的兼容代码。
 */
object ParceledListSliceCompat {
    /**
     * The class is matched by name, so the return-type and instance checks work without loading
     * it.
     */
    private const val PACKAGE_INFO_LIST_CLASS_NAME = "android.content.pm.PackageInfoList"

    /**
     * A null here can mean either "not looked up yet" or "not found", and constructorResolved
     * tells the two apart.
     */
    @Volatile
    private var listConstructor: Constructor<*>? = null

    /**
     * This is written after listConstructor, so a thread that reads true through this volatile
     * field also sees the constructor value.
     */
    @Volatile
    private var constructorResolved = false

    /**
     * 创建 ParceledListSlice。
     */
    fun createParceledListSlice(list: List<*>?): Any? {
        // The whole list, even a null one, goes to the one-argument constructor when it exists.
        if (ParceledListSliceConstructor.ctor != null) {
            return ParceledListSliceConstructor.ctor?.newInstance(list)
        }
        // Fallback path: an empty instance is filled one item at a time, so a null list yields an
        // empty slice.
        val instance = ParceledListSliceReflection.ctor?.newInstance()
        if (list != null) {
            for (item in list) {
                ParceledListSliceReflection.append?.call(
                    instance,
                    item
                )
            }
        }
        // The slice is marked as last whatever the list size, including zero items.
        ParceledListSliceReflection.setLastSlice?.call(
            instance,
            true
        )
        return instance
    }

    /**
     * 创建 PackageInfoList。
     */
    fun createPackageInfoList(list: List<*>?): Any? {
        // Null when the class is missing or no single matching constructor exists.
        val constructor = getListConstructor() ?: return null
        return try {
            // A null list becomes an empty ArrayList, and any construction failure returns null
            // instead of throwing.
            constructor.newInstance(list ?: ArrayList<Any>())
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * 沿类层级查找并调用实例的 getList 方法。
     */
    fun invokeGetList(instance: Any): Any? {
        // getDeclaredMethod only sees a class's own methods, so the loop climbs superclasses and
        // stops before Object.
        var current: Class<*>? = instance.javaClass
        while (current != null && current != Any::class.java) {
            try {
                val method = current.getDeclaredMethod("getList")
                method.isAccessible = true
                return method.invoke(instance)
            } catch (ignored: NoSuchMethodException) {
                current = current.superclass
            } catch (ignored: Throwable) {
                return null
            }
        }
        return null
    }

    /**
     * 判断方法返回类型是否是 PackageInfoList。
     */
    fun returnsPackageInfoList(method: Method?): Boolean {
        // This is an exact name match, so a subclass return type does not count.
        return method != null && method.returnType.name == PACKAGE_INFO_LIST_CLASS_NAME
    }

    /**
     * 判断方法返回类型是否是反射得到的 ParceledListSlice。
     */
    fun returnsParcelableType(method: Method?): Boolean {
        // The Class objects must be equal, and a null TYPE never matches.
        return method != null && method.returnType == ParceledListSliceReflection.TYPE
    }

    /**
     * 判断实例是否需要解包成 List。
     */
    fun isParceledListLike(instance: Any): Boolean {
        // The reflected type matches subclasses too, and the name walk below also catches
        // PackageInfoList subclasses.
        if (ParceledListSliceReflection.TYPE?.isInstance(instance) == true) {
            return true
        }
        var current: Class<*>? = instance.javaClass
        while (current != null && current != Any::class.java) {
            if (current.name == PACKAGE_INFO_LIST_CLASS_NAME) {
                return true
            }
            current = current.superclass
        }
        return false
    }

    /**
     * 获取 PackageInfoList(List) 构造器。
     */
    private fun getListConstructor(): Constructor<*>? {
        // Fast path without the lock once the lookup has run, whether or not it succeeded.
        if (constructorResolved) {
            return listConstructor
        }
        synchronized(this) {
            // This second check inside the lock lets only the first thread run
            // findListConstructor.
            if (constructorResolved) {
                return listConstructor
            }
            // A null result is cached as well, so a failed lookup is never retried.
            listConstructor = findListConstructor()
            constructorResolved = true
            return listConstructor
        }
    }

    /**
     * 查找 PackageInfoList(List) 构造器。
     */
    private fun findListConstructor(): Constructor<*>? {
        val listClass = try {
            Class.forName(PACKAGE_INFO_LIST_CLASS_NAME)
        } catch (ignored: Throwable) {
            return null
        }
        var resolvedConstructor: Constructor<*>? = null
        var singular = true
        for (constructor in listClass.declaredConstructors) {
            // The parameter type must accept an ArrayList, for example List, Collection, ArrayList
            // or Object.
            if (constructor.parameterTypes.size != 1 ||
                !constructor.parameterTypes[0].isAssignableFrom(ArrayList::class.java)
            ) {
                continue
            }
            // A second match makes the choice ambiguous, so the lookup returns null.
            if (resolvedConstructor != null) {
                singular = false
                break
            }
            resolvedConstructor = constructor
        }
        if (!singular || resolvedConstructor == null) {
            return null
        }
        resolvedConstructor.isAccessible = true
        return resolvedConstructor
    }

    /**
     * 解包 ParceledListSlice。
     */
    fun unwrapList(instance: Any?): Any? {
        // A null value or one that is not list-like is returned unchanged.
        if (instance == null || !isParceledListLike(instance)) {
            return instance
        }
        // The hierarchy search runs when the reflected getList is absent or returns null.
        return ParceledListSliceReflection.getList?.call(instance) ?: invokeGetList(instance)
    }
}
