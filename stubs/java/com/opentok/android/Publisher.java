// Stand-in for OpenTok's Publisher: the app only declares a field of this type and never publishes.
package com.opentok.android;

public class Publisher {
}
