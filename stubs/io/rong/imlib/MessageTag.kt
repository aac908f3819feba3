// Stand-in for the IM SDK's MessageTag: the type name of a message class.
package io.rong.imlib

/**
 * Lacks the SDK's flag element.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class MessageTag(val value: String)
