/*
 * Mutable holder for one list entry; every field starts as an empty string, and setData overwrites
 * all five at once in positional order, so swapped arguments land in the wrong fields.
 */
package com.telvimex.abdulbaricartoon.Class

class ListItem {
    var id = ""
    var title = ""
    var publishedAt = ""
    var description = ""
    var imageUrl = ""

    fun setData(id: String, title: String, publishedAt: String, description: String, imageUrl: String) {
        this.id = id
        this.title = title
        this.publishedAt = publishedAt
        this.description = description
        this.imageUrl = imageUrl
    }
}
