/*
 * Both lists follow the same seven-slot layout, so a lookup by index works in either.
 */
package com.ralrarel.mobile.android.app.widgets.constants

/**
 * Hotmap colours: entries 0-5 go from the lowest count level to the highest, entry 6 is the
 * widget background.
 */
object WidgetConstants {
    /**
     * Hex literals above Int's range are Long in Kotlin; toInt keeps the low 32 bits, so
     * 0xFFFFFFFF becomes the ARGB Int -1.
     */
    val lightColors: List<Int> = listOf(
        0xFFEBEDF0.toInt(),
        0xFFC6E9C9.toInt(),
        0xFF9BE9A8.toInt(),
        0xFF40C463.toInt(),
        0xFF30A14E.toInt(),
        0xFF216E39.toInt(),
        0xFFFFFFFF.toInt(),
    )

    val darkColors: List<Int> = listOf(
        0xFF2D333B.toInt(),
        0xFF0E4429.toInt(),
        0xFF006D32.toInt(),
        0xFF26A641.toInt(),
        0xFF39D353.toInt(),
        0xFF7EE787.toInt(),
        0xFF161B22.toInt(),
    )
}
