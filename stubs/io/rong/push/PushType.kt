// Stand-in for the IM SDK push client's PushType.
package io.rong.push

/**
 * Only two of the SDK's types.
 */
enum class PushType { RONG, GOOGLE_FCM }
