/*
 * Keeps each native map's or array's contents in a Java collection on its shadow. The writable put
 * and push methods add to that collection, and the readable import methods that React Native calls
 * to fill its local caches read it back, with typeOf supplying each type. Since those caches keep
 * what was imported, each write clears them so the next read imports afresh. A writable object has
 * one shadow, of the most specific class, so its writes and its inherited imports share one
 * collection.
 */
package com.ralrarel.mobile.android.testing;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric shadows that let React Native's *native* maps/arrays work on the JVM, backed by Java
 * collections: Arguments.createMap(), makeNativeMap(Map), fromBundle(), WritableNativeMap()... all
 * work unchanged. Declaring a shadow makes Robolectric instrument the shadowed class; the shadows
 * replace the JNI methods (put*, push*, import*, initHybrid) and ReactBridge.staticInit()
 * (which would SoLoader.loadLibrary("reactnativejni")).
 */
public final class RnShadows {
    private RnShadows() {}

    /** Enough on its own when only NativeMap/NativeArray class init must not load libreactnativejni. */
    @Implements(ReactBridge.class)
    public static class ShadowReactBridge {
        @Implementation
        protected static void staticInit() {}
    }

    /**
     * Ints were already widened to Double by the writers, so every number reports Number. Any
     * other class, such as a plain java.util.List, throws.
     */
    static ReadableType typeOf(Object v) {
        if (v == null) return ReadableType.Null;
        if (v instanceof Boolean) return ReadableType.Boolean;
        if (v instanceof Number) return ReadableType.Number;
        if (v instanceof String) return ReadableType.String;
        if (v instanceof ReadableNativeMap) return ReadableType.Map;
        if (v instanceof ReadableNativeArray) return ReadableType.Array;
        throw new IllegalArgumentException("unsupported value " + v.getClass());
    }

    @Implements(NativeMap.class)
    public static class ShadowNativeMap {
        /**
         * Insertion order keeps imported keys and toString in the order of the puts.
         */
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        public String toString() {
            return values.toString();
        }
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableNativeMap extends ShadowNativeMap {
        @RealObject ReadableNativeMap realMap;

        @Implementation
        protected String[] importKeys() {
            return values.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return values.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            // Iterates in the same order as importKeys and importValues, so the i-th type belongs
            // to the i-th key.
            return values.values().stream().map(RnShadows::typeOf).toArray();
        }

        /** ReadableNativeMap caches what it imported; forget it after every write. */
        void put(String key, Object value) {
            values.put(key, value);
            // These names must match private cache fields of ReadableNativeMap, and setField fails
            // if one is missing.
            ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mKeys", null);
            ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mLocalMap", null);
            ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mLocalTypeMap", null);
        }
    }

    @Implements(WritableNativeMap.class)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        @Implementation
        protected static HybridData initHybrid() {
            // Creates no native peer; the puts below keep all state on the shadow instead.
            return null;
        }

        @Implementation public void putBoolean(String k, boolean v) { put(k, v); }
        @Implementation public void putDouble(String k, double v) { put(k, v); }
        /**
         * Widened to Double so every number, int or not, reads back as the same boxed type.
         */
        @Implementation public void putInt(String k, int v) { put(k, (double) v); }
        /**
         * Stored as Java null, which typeOf reports as Null.
         */
        @Implementation public void putNull(String k) { put(k, null); }
        @Implementation public void putString(String k, String v) { put(k, v); }
        /**
         * Held by reference, so later writes to the nested map show through this one.
         */
        @Implementation protected void putNativeMap(String k, ReadableNativeMap v) { put(k, v); }
        @Implementation protected void putNativeArray(String k, ReadableNativeArray v) { put(k, v); }

        @Implementation
        protected void mergeNativeMap(ReadableNativeMap source) {
            ShadowNativeMap other = Shadow.extract(source);
            // Copying through put lets source values replace existing keys and clears the caches
            // after each entry.
            other.values.forEach(this::put);
        }
    }

    @Implements(NativeArray.class)
    public static class ShadowNativeArray {
        /**
         * Ordered list behind each native array; nested arrays and maps are held by reference.
         */
        final List<Object> values = new ArrayList<>();

        @Implementation
        public String toString() {
            return values.toString();
        }
    }

    @Implements(ReadableNativeArray.class)
    public static class ShadowReadableNativeArray extends ShadowNativeArray {
        @RealObject ReadableNativeArray realArray;

        @Implementation
        protected Object[] importArray() {
            return values.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            // One type per element, in importArray's order.
            return values.stream().map(RnShadows::typeOf).toArray();
        }

        void push(Object value) {
            values.add(value);
            // Clears the cached import so the next read sees the new element.
            ReflectionHelpers.setField(ReadableNativeArray.class, realArray, "mLocalArray", null);
            ReflectionHelpers.setField(ReadableNativeArray.class, realArray, "mLocalTypeArray", null);
        }
    }

    @Implements(WritableNativeArray.class)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation public void pushNull() { push(null); }
        @Implementation public void pushBoolean(boolean v) { push(v); }
        @Implementation public void pushDouble(double v) { push(v); }
        /**
         * Widened to Double, like the map writers.
         */
        @Implementation public void pushInt(int v) { push((double) v); }
        @Implementation public void pushString(String v) { push(v); }
        @Implementation protected void pushNativeArray(ReadableNativeArray v) { push(v); }
        @Implementation protected void pushNativeMap(ReadableNativeMap v) { push(v); }
    }
}
