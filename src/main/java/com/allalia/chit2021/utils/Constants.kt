/*
 * Holds one shared string constant, reachable without creating an instance.
 */
package com.allalia.chit2021.utils

class Constants{

    companion object {

        const val NONE = "None"
    }

}
