// Stand-in for the Google Maps SDK model (the SDK is not on the class path here): a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** The drawable resource the image comes from. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
