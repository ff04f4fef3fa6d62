/*
 * An empty final class that declares no fields or methods.
 */
package com.fenteto.certum.services;

public final class NotificationBuilder {
}
