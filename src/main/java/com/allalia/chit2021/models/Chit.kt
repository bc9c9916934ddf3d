package com.allalia.chit2021.models

data class Chit (
    var date: String,
    var amount: String,
    var months: String,
    var percentage: String
){
    /**
     * Body properties: id is the row key, chitBalance is worked out on screen and never stored.
     */
    var id:Long = 0
    var chitBalance: String = ""
}
