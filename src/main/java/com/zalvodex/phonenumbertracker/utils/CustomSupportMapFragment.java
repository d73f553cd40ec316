/*
 * Wraps the map view in a FrameLayout that sees every touch before the map does and reports
 * presses and releases to an optional listener. The event then continues, so the map still pans
 * and zooms.
 */
package com.zalvodex.phonenumbertracker.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when the map is touched.
 */
public class CustomSupportMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    /**
     * Optional; while null, touches pass through without a report.
     */
    private OnTouchListener mListener;

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(map);
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Both press and release call the listener, so a single tap reports twice; moves are
            // not reported.
            if (mListener != null && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)) {
                mListener.onTouch();
            }
            // Always forwarded, so the wrapper only observes and never takes gestures from the
            // map.
            return super.dispatchTouchEvent(event);
        }
    }
}
