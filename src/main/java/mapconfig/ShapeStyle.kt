/*
 * Pairs a fill colour and a stroke colour, both as hex strings, and keeps fixed tables of styles
 * keyed by integer id, plus a fallback style. Nothing here picks a table, so callers choose which
 * map to read and when to use the default.
 */
package mapconfig

data class ShapeStyle(
    val fillColor: String,
    val strokeColor: String
) {
    companion object {
        /**
         * In the first two entries the fill string carries two more leading hex digits than the
         * stroke. The other entries use the same string for both.
         */
        val styles = mapOf(
            657 to ShapeStyle(fillColor = "#55239FBD", strokeColor = "#239FBD"),
            658 to ShapeStyle(fillColor = "#55D8772C", strokeColor = "#D8772C"),
            993 to ShapeStyle(fillColor = "#B3656565", strokeColor = "#B3656565"),
            994 to ShapeStyle(fillColor = "#B37ba84f", strokeColor = "#B37ba84f"),
            995 to ShapeStyle(fillColor = "#B36794ce", strokeColor = "#B36794ce"),
            996 to ShapeStyle(fillColor = "#B3c169f2", strokeColor = "#B3c169f2"),
            997 to ShapeStyle(fillColor = "#B3FF8C1A", strokeColor = "#B3FF8C1A"),
            4869 to ShapeStyle(fillColor = "#DDFFFFFF", strokeColor = "#DDFFFFFF")
        )
        /**
         * A second table whose keys do not overlap those of styles, so an id resolves in at most
         * one of them.
         */
        val altStyles = mapOf(
            9 to ShapeStyle(fillColor = "#55257B6E", strokeColor = "#257B6E"),
            10 to ShapeStyle(fillColor = "#557B6725", strokeColor = "#7B6725"),
            11 to ShapeStyle(fillColor = "#557B2E25", strokeColor = "#7B2E25"),
            12 to ShapeStyle(fillColor = "#55517B25", strokeColor = "#517B25"),
            13 to ShapeStyle(fillColor = "#5550458C", strokeColor = "#50458C")
        )
        /**
         * Follows the same fill-versus-stroke pattern as the first entries of both tables.
         */
        val defaultStyle = ShapeStyle(fillColor = "#55AABBCC", strokeColor = "#AABBCC")
    }
}
