/*
 * Stand-in for the Umeng feedback SDK's notification kinds.
 */
package com.feedback;

public enum NotificationType {
	NotificationBar
}
