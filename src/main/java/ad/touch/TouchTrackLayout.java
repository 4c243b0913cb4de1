/*
 * Records the touch path inside a FrameLayout into the TouchData of the TouchListener set through
 * setTouchPositionListener. It consumes nothing: every event still goes through the normal
 * FrameLayout dispatch. A down clears earlier move points and stores the start, moves append
 * points, and up or cancel store the end. Nothing is recorded while no listener is set or its
 * TouchData is null.
 */
package ad.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ad.gesture.TouchData;
import ad.gesture.TouchPoint;

import java.util.ArrayList;
import java.util.List;

public class TouchTrackLayout extends FrameLayout {

    public TouchListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (touchListener != null) {
            TouchData data = touchListener.touchData;
            if (data != null) {
                if (event == null) {
                    return super.dispatchTouchEvent(event);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clearing here makes points hold only the current gesture; the down
                        // position is rounded, so 10.6 is stored as 11.
                        data.points.clear();
                        data.downPoint = new TouchPoint(Math.round(event.getX()),
                                Math.round(event.getY()),
                                System.currentTimeMillis());
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Up and cancel truncate instead, so 10.6 is stored as 10, and a cancel
                        // overwrites upPoint just as a release does.
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        data.upPoint = new TouchPoint(x, y,
                                System.currentTimeMillis());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // once more than 999 points are stored, keep the first one and the latest 399
                        if (data.points.size() > 999) {
                            List<TouchPoint> points = new ArrayList<>();
                            points.add(data.points.get(0));
                            points.addAll(data.points.subList(data.points.size() - 399, data.points.size()));
                            data.points.clear();
                            data.points.addAll(points);
                            points.clear();
                        }
                        TouchPoint movePoint = new TouchPoint((int) event.getX(), (int) event.getY(),
                                System.currentTimeMillis());
                        data.points.add(movePoint);
                        return super.dispatchTouchEvent(event);
                    default:
                        return super.dispatchTouchEvent(event);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public TouchTrackLayout(@NonNull Context context) {
        super(context);
    }

    public void setTouchPositionListener(@NonNull TouchListener listener) {
        this.touchListener = listener;
    }
}
