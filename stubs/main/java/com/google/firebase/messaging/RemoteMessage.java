package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
 * the payload of an incoming push. The app never reads the payload, so it holds nothing.
 */
public final class RemoteMessage {
}
