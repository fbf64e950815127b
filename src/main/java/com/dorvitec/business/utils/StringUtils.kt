/*
 * Extension that calls function only when the string is neither null nor empty.
 */
package com.dorvitec.business.utils

fun String?.ifNotNullOrEmpty(function: (String?) -> Unit) {
    if (this?.isNotEmpty() == true) {
        function.invoke(this)
    }
}
