/*
 * Builds the core ValueMap and ValueArray from React Native's readable collections by converting
 * them with toHashMap or toArrayList and wrapping the result.
 */
package com.ralrarel.mobile.android.app.bridge

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.ralrarel.mobile.android.core.values.ValueArray
import com.ralrarel.mobile.android.core.values.ValueMap

/**
 * A copy of the map's values: numbers as Double, nested maps and arrays as Map and List.
 */
fun ValueMap.Companion.fromReadableMap(map: ReadableMap): ValueMap = ValueMap(map.toHashMap())

/**
 * Element order follows the JS array's indexes.
 */
fun ValueArray.Companion.fromReadableArray(array: ReadableArray): ValueArray = ValueArray(array.toArrayList())
