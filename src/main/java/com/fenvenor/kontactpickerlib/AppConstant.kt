/*
 * Top-level constants for this package: one integer code and one string key.
 */
package com.fenvenor.kontactpickerlib

const val RC_READ_CONTACTS : Int = 3000
const val EXTRA_SELECTED_CONTACTS = "extra_selected_contacts"
