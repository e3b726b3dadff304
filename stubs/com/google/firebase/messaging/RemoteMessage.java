// Stand-in for a Firebase Cloud Messaging message (outside code no registry here serves).
package com.google.firebase.messaging;

public class RemoteMessage {
}
