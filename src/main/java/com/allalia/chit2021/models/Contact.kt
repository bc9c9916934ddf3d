package com.allalia.chit2021.models

data class Contact (
    var name: String = "",
    var phonenumber: String = "",
    var photo: String = ""
){
    /**
     * Body properties: id is the row key, isSelected is the tick on a selection screen and never stored.
     */
    var id:Long = 0
    var isSelected:Boolean = false
}
