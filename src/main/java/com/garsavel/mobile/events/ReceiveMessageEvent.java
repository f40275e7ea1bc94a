/*
 * Empty marker type: an instance carries no data beyond its own type.
 */
package com.garsavel.mobile.events;

public class ReceiveMessageEvent {
}
