/*
 * Report entry whose color and name are fixed at 0 and null. Only percentage can change. Equality
 * depends on color and percentage and on the other entry's name being null. hashCode uses the same
 * three values.
 */
package com.cylerix.android.phonecleaner.data

class UseReportClassificationData {

    private val color: Int = 0

    private val name: String? = null

    var percentage: Float = 0.toFloat()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UseReportClassificationData) {
            return false
        }
        if (color != other.color) {
            return false
        }
        if (null != other.name) {
            return false
        }
        // Float.equals treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // Float.hashCode, which keeps equals and hashCode consistent.
        if (!percentage.equals(other.percentage)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        // A null name hashes as 0 through Kotlin's nullable hashCode extension.
        result = 31 * result + name.hashCode()
        result = 31 * result + percentage.hashCode()
        return result
    }

    override fun toString(): String {
        return "UseReportClassificationData(color=$color, name=$name, percentage=$percentage)"
    }
}
