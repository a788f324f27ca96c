// Stand-in for the Google Maps SDK (its renderer needs Play services): keeps the map type, camera,
// markers and polylines it is given and draws them plainly (lines and dots, no tiles).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the map type, camera, markers and polylines and redraws a plain canvas view; addMarker
 * and addPolyline return nothing here, whereas the real map returns Marker and Polyline objects.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private View view;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        redraw();
    }

    /**
     * Jumps straight to the new camera, unlike the real map, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        redraw();
    }

    /** The last camera move, or null. */
    public CameraUpdate getCamera() {
        return camera;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    View createView(Context context) {
        view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.rgb(232, 240, 232));
                // The visible area: the camera's bounds, or a square around its target sized by zoom.
                double south = 6, west = 68, north = 36, east = 98;
                if (camera != null && camera.bounds != null) {
                    south = camera.bounds.southwest.latitude;
                    west = camera.bounds.southwest.longitude;
                    north = camera.bounds.northeast.latitude;
                    east = camera.bounds.northeast.longitude;
                } else if (camera != null && camera.target != null) {
                    double half = 180 / Math.pow(2, camera.zoom);
                    south = camera.target.latitude - half;
                    north = camera.target.latitude + half;
                    west = camera.target.longitude - half;
                    east = camera.target.longitude + half;
                }
                int pad = camera != null && camera.bounds != null ? camera.padding : 0;
                // Padding is raised to at least 24 pixels, while the real map applies the
                // requested padding as given.
                pad = Math.max(pad, 24);
                float w = Math.max(1, getWidth() - 2 * pad), h = Math.max(1, getHeight() - 2 * pad);
                double spanLat = Math.max(north - south, 1e-6), spanLon = Math.max(east - west, 1e-6);
                for (PolylineOptions line : polylines) {
                    paint.setColor(line.getColor());
                    paint.setStrokeWidth(line.getWidth());
                    List<LatLng> points = line.getPoints();
                    for (int i = 1; i < points.size(); i++) {
                        LatLng a = points.get(i - 1), b = points.get(i);
                        canvas.drawLine(x(a, west, spanLon, w, pad), y(a, south, spanLat, h, pad),
                                x(b, west, spanLon, w, pad), y(b, south, spanLat, h, pad), paint);
                    }
                }
                paint.setTextSize(28);
                for (MarkerOptions marker : markers) {
                    float mx = x(marker.getPosition(), west, spanLon, w, pad);
                    float my = y(marker.getPosition(), south, spanLat, h, pad);
                    Bitmap icon = marker.getIcon() == null ? null
                            : BitmapFactory.decodeResource(getResources(), marker.getIcon().resourceId);
                    if (icon != null) {
                        canvas.drawBitmap(icon, mx - icon.getWidth() / 2f, my - icon.getHeight(), null);
                    } else {
                        paint.setColor(Color.BLUE);
                        canvas.drawCircle(mx, my, 8, paint);
                    }
                    if (marker.getTitle() != null) {
                        paint.setColor(Color.BLACK);
                        canvas.drawText(marker.getTitle(), mx + 10, my, paint);
                    }
                }
            }
        };
        return view;
    }

    /**
     * Maps longitude linearly in degrees, unlike the real map's Web Mercator projection.
     */
    private static float x(LatLng p, double west, double span, float w, int pad) {
        return (float) (pad + (p.longitude - west) / span * w);
    }

    /**
     * Maps latitude linearly too, flipped so north is up, where the real map uses Mercator
     * spacing.
     */
    private static float y(LatLng p, double south, double span, float h, int pad) {
        return (float) (pad + (1 - (p.latitude - south) / span) * h);
    }
}
