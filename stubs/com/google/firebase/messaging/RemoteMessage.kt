// Stand-in for RemoteMessage of Firebase Cloud Messaging: a received push message and its
// notification, if it has one.
package com.google.firebase.messaging

class RemoteMessage(val notification: Notification?) {
    class Notification(val body: String?)
}
