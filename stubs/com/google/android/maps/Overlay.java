// Stand-in for Google Maps v1 (com.google.android.maps.Overlay): base of everything placed on a MapView.
package com.google.android.maps;

public abstract class Overlay {
}
