// Stand-in for the Google Maps SDK (its renderer needs Play services): callback for getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
