/*
 * An interface whose only members are two runtime-retained annotations, ADType and ADResult.
 */
package com.ixtafen.status.interf

interface AdListener {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ADType

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ADResult

}
