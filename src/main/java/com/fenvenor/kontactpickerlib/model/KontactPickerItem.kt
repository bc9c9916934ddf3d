package com.fenvenor.kontactpickerlib.model

/**
 * Options for the picker screen; the app uses the defaults, so it carries none.
 */
class KontactPickerItem
