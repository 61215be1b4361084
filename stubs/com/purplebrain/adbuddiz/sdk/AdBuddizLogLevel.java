// Stand-in for the AdBuddiz ad SDK, which is not served: only the log level the app uses.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizLogLevel {
    Info
}
