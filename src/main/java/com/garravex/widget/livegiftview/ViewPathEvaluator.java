/*
 * Interpolates between two path points for the gift flight animator, choosing the formula from the
 * end point's operation code. Each segment starts at the last coordinate of the previous point:
 * (x1, y1) after a quadratic, (x2, y2) after a cubic, otherwise (x, y).
 */
package com.garravex.widget.livegiftview;

import android.animation.TypeEvaluator;

public class ViewPathEvaluator implements TypeEvaluator<ViewPoint> {

    // operation: 0 移动, 1 直线, 2 二阶贝塞尔, 3 三阶贝塞尔
    @Override
    public ViewPoint evaluate(float fraction, ViewPoint startValue, ViewPoint endValue) {//贝塞尔曲线原理
        float x, y;
        // A straight line moves linearly from the segment start toward (x, y).
        if (endValue.operation == 1) {
            float startX = startValue.operation == 2 ? startValue.x1 : startValue.x;
            if (startValue.operation == 3) startX = startValue.x2;
            float startY = startValue.operation == 2 ? startValue.y1 : startValue.y;
            if (startValue.operation == 3) startY = startValue.y2;
            x = startX + (fraction * (endValue.x - startX));
            y = startY + (fraction * (endValue.y - startY));
        } else if (endValue.operation == 3) {
            float startX = startValue.operation == 2 ? startValue.x1 : startValue.x;
            if (startValue.operation == 3) startX = startValue.x2;
            float startY = startValue.operation == 2 ? startValue.y1 : startValue.y;
            if (startValue.operation == 3) startY = startValue.y2;
            float oneMinusT = 1 - fraction;
            // Cubic Bézier with (x, y) and (x1, y1) as control points and (x2, y2) as the end.
            x = (oneMinusT * oneMinusT * oneMinusT * startX) +
                    (3 * oneMinusT * oneMinusT * fraction * endValue.x) +
                    (3 * oneMinusT * fraction * fraction * endValue.x1) +
                    (fraction * fraction * fraction * endValue.x2);
            y = (oneMinusT * oneMinusT * oneMinusT * startY) +
                    (3 * oneMinusT * oneMinusT * fraction * endValue.y) +
                    (3 * oneMinusT * fraction * fraction * endValue.y1) +
                    (fraction * fraction * fraction * endValue.y2);
        } else if(endValue.operation == 0) {
            // A move jumps straight to its point regardless of fraction.
            x = endValue.x;
            y = endValue.y;
        } else if(endValue.operation == 2) {
            float startX = startValue.operation == 3 ? startValue.x2 : startValue.x;
            if (startValue.operation == 2) startX = startValue.x1;
            float startY = startValue.operation == 3 ? startValue.y2 : startValue.y;
            if (startValue.operation == 2) startY = startValue.y1;
            float oneMinusT = 1 - fraction;
            // Quadratic Bézier with (x, y) as control and (x1, y1) as end: from (0, 0) with
            // control (100, 200) and end (200, 0), fraction 0.5 gives x = 0.25·0 + 0.5·100 +
            // 0.25·200 = 100 and y = 0.5·200 = 100.
            x = (oneMinusT * oneMinusT * startX) +
                    (2 * oneMinusT * fraction * endValue.x) +
                    (fraction * fraction * endValue.x1);
            y = (oneMinusT * oneMinusT * startY) +
                    (2 * oneMinusT * fraction * endValue.y) +
                    (fraction * fraction * endValue.y1);
        } else {
            // Unrecognized codes behave like a move.
            x = endValue.x;
            y = endValue.y;
        }
        // Only x and y are set on the result, which are the only fields the view's update listener
        // reads.
        return new ViewPoint(x , y);
    }

}
