// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.common.api;

/** An API that a client is built with; LocationServices.API is the only one. */
public final class Api {
}
