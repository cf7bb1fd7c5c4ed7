/*
 * Finds the axis point of the loaded river that lies closest to a given position, by a linear scan
 * using Utils.GPSDistance.
 */
package com.teltavo.kilometraz.Data;

import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

public class RiverAxisPointManager {

    public static RiverAxisPointInfo getNearestRiverAxisPoint(float lat, float lng)
    {
        RiverAxisPointInfo nearestPoint = null;
        float nearestDistance = Float.MAX_VALUE;

        // The first point is always taken, so the result is null only for an empty list; on equal
        // distances the earlier point wins because the test is strictly less.
        for (int i = 0; i < KilometrazApplication.getInstance().getRiverDataManager().getListRiverAxisPoint().size(); i++)
        {
            RiverAxisPointInfo compare = KilometrazApplication.getInstance().getRiverDataManager().getListRiverAxisPoint().get(i);
            float newDistance = Utils.GPSDistance(lat, lng, compare.GPSLat(), compare.GPSLng());

            if (nearestPoint == null || newDistance < nearestDistance)
            {
                nearestPoint = compare;
                nearestDistance = newDistance;
            }
        }

        return nearestPoint;
    }
}
