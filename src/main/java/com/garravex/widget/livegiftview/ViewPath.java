package com.garravex.widget.livegiftview;

import java.util.ArrayList;
import java.util.List;

/**
 * A path for a view to follow, as a list of {@link ViewPoint}s that ViewPathEvaluator animates
 * through one after another.
 */
public class ViewPath {

    private final List<ViewPoint> mPoints = new ArrayList<>();

    public void moveTo(float x, float y) {
        mPoints.add(new ViewPoint(ViewPoint.MOVE, x, y));
    }

    public void quadTo(float x, float y, float x1, float y1) {
        mPoints.add(new ViewPoint(ViewPoint.QUAD, x, y, x1, y1));
    }

    public List<ViewPoint> getPoints() {
        return mPoints;
    }
}
