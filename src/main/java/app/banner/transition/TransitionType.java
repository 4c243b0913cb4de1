/*
 * Thirteen named transition styles; no behavior is attached here.
 */
package app.banner.transition;

public enum TransitionType {

    Default, Alpha, Rotate, Cube, Flip,

    Accordion, ZoomFade, ZoomCenter, ZoomStack,

    Stack, Depth, Zoom, Scale

}
