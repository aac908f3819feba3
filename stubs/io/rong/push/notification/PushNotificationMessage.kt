// Stand-in for the IM SDK push client's PushNotificationMessage.
package io.rong.push.notification

/**
 * Empty, unlike the SDK's message.
 */
class PushNotificationMessage
