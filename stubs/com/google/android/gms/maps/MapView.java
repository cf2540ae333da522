// Stand-in for Play services' MapView (not served): a plain view filled with one colour that hands out its in-memory
// GoogleMap asynchronously, on the main looper. The lifecycle calls have nothing to do. Not the library's code.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int LAND_COLOR = 0xffe8e4dc;

    private final GoogleMap googleMap = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(LAND_COLOR);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Callable from any thread here; the library's MapView throws unless getMapAsync is called
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
