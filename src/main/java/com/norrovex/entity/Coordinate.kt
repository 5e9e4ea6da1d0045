/*
 * Immutable pair of integer height and width, compared by value.
 */
package com.norrovex.entity

data class Coordinate(
        val height:Int,
        val width:Int
)
