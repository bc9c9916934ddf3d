/*
 * Holds a contact's membership in a chit, with payment, taken and balance state.
 */
package com.allalia.chit2021.models

data class ChitContacts (
    var chitId: Long,
    var contactId: Long,
    var contactName:String,
    var contactPhone: String,
){
    var id:Long = 0
    var isPaid:Boolean = false
    var isTaken:Boolean = false
    /**
     * Inferred as Double from 0.0.
     */
    var balance = 0.0
}
