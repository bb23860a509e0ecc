/*
 * Stand-in for the old AdMob AdRequest (ads are not part of this program): an empty request.
 */
package com.google.ads;

public class AdRequest {
}
