/*
 * Marks APIs whose use is a compile error unless the caller opts in.
 */
package com.ixtafen.sdkx

@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR,
    message = "intend for internal use, DO NOT USE IT"
)
@Retention(AnnotationRetention.RUNTIME)
annotation class InternalApi
