/*
 * Holds one TouchData, created with the listener, for touch tracking.
 */
package ad.touch;

import ad.gesture.TouchData;

public class TouchListener {
    public TouchData touchData = null;

    public TouchListener() {
        this.touchData = new TouchData();
    }
}
