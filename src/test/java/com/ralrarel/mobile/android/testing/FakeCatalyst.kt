/*
 * Hands tests a CatalystInstance whose JavaScript module calls land in calls, in call order. Each
 * entry holds the module's simple name, the method name and the arguments, so a test can assert
 * what native code sent to JavaScript.
 */
package com.ralrarel.mobile.android.testing

import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaScriptModule
import java.lang.reflect.Proxy

/**
 * A CatalystInstance without native code: getJSModule(X) returns a proxy that records every call;
 * any other interface-typed return (ReactQueueConfiguration, MessageQueueThread, ...) is a nested no-op proxy.
 */
class FakeCatalyst {
    data class Call(val module: String, val method: String, val args: List<Any?>)

    val calls = mutableListOf<Call>()

    val instance: CatalystInstance = proxy(CatalystInstance::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when {
                method.name == "getJSModule" -> recorder(args!![0] as Class<out JavaScriptModule>)
                method.name == "toString" -> "Fake${type.simpleName}"
                method.name == "hashCode" -> System.identityHashCode(self)
                method.name == "equals" -> self === args!![0]
                // An interface return gets another nested fake so chained calls keep going, and a
                // boolean return is false.
                method.returnType.isInterface -> proxy(method.returnType)
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType.isPrimitive && method.returnType != Void.TYPE -> 0
                else -> null
            }
        } as T

    private fun recorder(module: Class<out JavaScriptModule>): Any =
        Proxy.newProxyInstance(module.classLoader, arrayOf(module)) { _, method, args ->
            if (method.declaringClass == Any::class.java) method.name
            else { calls += Call(module.simpleName, method.name, args?.toList() ?: emptyList()); null }
        }
}
