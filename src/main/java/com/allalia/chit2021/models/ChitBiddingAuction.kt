/*
 * Links a contact to one chit bidding round, with its payment flag.
 */
package com.allalia.chit2021.models

data class ChitBiddingAuction (
    var chitId: Long,
    var chitBiddingId: Long,
    var contactId: Long,
    var isPaid:Boolean,
){
    var id:Long = 0
}
