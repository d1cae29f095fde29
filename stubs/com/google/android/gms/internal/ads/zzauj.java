package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's request-event type: no ad server is here, so this only carries the
 * request that client event listeners are handed.
 */
public class zzauj {
}
