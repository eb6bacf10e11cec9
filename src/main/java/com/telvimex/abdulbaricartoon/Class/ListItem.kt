package com.telvimex.abdulbaricartoon.Class

class ListItem {
    var id = ""
    var title = ""
    var urlToImage = ""
    var description = ""
    var imageUrl = ""

    fun setData(id: String, title: String, urlToImage: String, description: String, imageUrl: String) {
        this.id = id
        this.title = title
        this.urlToImage = urlToImage
        this.description = description
        this.imageUrl = imageUrl
    }
}
