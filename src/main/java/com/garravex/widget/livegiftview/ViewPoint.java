package com.garravex.widget.livegiftview;

/**
 * A point of a {@link ViewPath} and how the path reaches it: operation MOVE jumps to (x, y), LINE
 * draws a line to it, QUAD a quadratic curve with control (x, y) to end (x1, y1), CUBIC a cubic
 * curve with controls (x, y) and (x1, y1) to end (x2, y2).
 */
public class ViewPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int QUAD = 2;
    public static final int CUBIC = 3;

    public float x, y;
    public float x1, y1;
    public float x2, y2;
    public int operation;

    public ViewPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    ViewPoint(int operation, float x, float y) {
        this(x, y);
        this.operation = operation;
    }

    ViewPoint(int operation, float x, float y, float x1, float y1) {
        this(operation, x, y);
        this.x1 = x1;
        this.y1 = y1;
    }
}
