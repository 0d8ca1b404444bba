/*
 * Checks that ReadableMapWrapper and ReadableArrayWrapper read typed values from React Native
 * bridge maps and arrays. When a key or element is missing or holds another type, they fall back
 * to null, zero, false or a given default. The map test builds one JavaOnlyMap holding every value
 * type, then queries a missing key and a key holding a map through each getter. The array wrapper
 * reads only the first element. Both tests run under Robolectric with the
 * RnShadows.ShadowReactBridge shadow.
 */
package bridge.wrappers

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.ralrarel.mobile.android.testing.RnShadows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RnShadows.ShadowReactBridge::class])
class ReadableWrappersTest {

    @Test
    fun mapReadsTypedValuesElseDefaults() {
        // Numbers go in as doubles, and getInt and getLong convert them, so 7.0 reads as 7 and
        // 1.7e12 as 1_700_000_000_000L.
        val map = ReadableMapWrapper(JavaOnlyMap.of(
            "s", "text", "i", 7.0, "l", 1.7e12, "b", true,
            "o", JavaOnlyMap.of("k", "v"), "a", JavaOnlyArray.of("x", 2.0),
            "params", JavaOnlyMap.of("p", "q")))
        assertEquals("text", map.getString("s"))
        assertEquals(7, map.getInt("i"))
        assertEquals(1_700_000_000_000L, map.getLong("l"))
        assertEquals(true, map.getBoolean("b"))
        assertEquals(mapOf("k" to "v"), map.getJSONObject("o"))
        assertEquals(listOf("x", 2.0), map.getArray("a"))
        // getParams reads the nested map under the key "params" and returns something that
        // getString can read.
        assertEquals("q", map.getParams()!!.getString("p"))

        // A missing key and a key holding a map must give the same defaults: null for strings
        // unless a default is passed, 0 for numbers, false for booleans.
        for (key in listOf("missing", "o")) {
            assertNull(map.getString(key))
            assertEquals("def", map.getString(key, "def"))
            assertEquals(0, map.getInt(key))
            assertEquals(0L, map.getLong(key))
            assertEquals(false, map.getBoolean(key))
        }
        // A string is neither an object nor an array, so both JSON getters give null.
        assertNull(map.getJSONObject("s"))
        assertNull(map.getJSONArray("s"))
        assertNull(ReadableMapWrapper(JavaOnlyMap()).getParams())
    }

    @Test
    fun arrayReadsFirstValueElseDefaults() {
        assertEquals("t", ReadableArrayWrapper(JavaOnlyArray.of("t")).getString())
        assertEquals(mapOf("k" to 1.0), ReadableArrayWrapper(JavaOnlyArray.of(JavaOnlyMap.of("k", 1.0))).getJSONObject())
        // getLong truncates, so 5.9 reads as 5.
        assertEquals(5L, ReadableArrayWrapper(JavaOnlyArray.of(5.9)).getLong())
        assertEquals(true, ReadableArrayWrapper(JavaOnlyArray.of(true)).getBoolean())

        // An empty array and one whose first element is itself an array both give the defaults.
        for (array in listOf(JavaOnlyArray(), JavaOnlyArray.of(JavaOnlyArray()))) {
            val wrapper = ReadableArrayWrapper(array)
            assertNull(wrapper.getString())
            assertNull(wrapper.getJSONObject())
            assertEquals(0L, wrapper.getLong())
            assertEquals(false, wrapper.getBoolean())
        }
    }
}
