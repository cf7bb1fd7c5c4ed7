/*
 * Gives static access to the river and hydrometer lists held in the application's GlobalData, with
 * integer constants naming river ids. The lookups scan in list order and return the first entry
 * whose id field matches, or null when none does.
 */
package com.teltavo.kilometraz.Data;

import com.teltavo.kilometraz.JsonData.Hydrometer;
import com.teltavo.kilometraz.JsonData.River;
import com.teltavo.kilometraz.System.KilometrazApplication;

import java.util.ArrayList;

public class RiverManager {

    //Manager, který spravuje data řek

    public static final int river_Berounka = 1;
    public static final int river_Vltava = 2;
    public static final int river_Otava = 3;
    public static final int river_Sazava = 4;
    public static final int river_Ohre = 5;
    public static final int river_Luznice = 6;
    public static final int river_NovaReka = 7;
    public static final int river_Nezarka = 8;
    public static final int river_Orlice = 9;
    public static final int river_OrliceTicha = 10;
    public static final int river_OrliceDivoka = 11;
    public static final int river_Jizera = 13;


    public static ArrayList<River> getRiverList()
    {
        return KilometrazApplication.getInstance().GlobalData.listRiver;
    }

    /**
     * Reads index 0 of the river list, so the list must hold at least one river.
     */
    public static River getFirstRiver()
    {
        return KilometrazApplication.getInstance().GlobalData.listRiver.get(0);
    }

   /**
    * Compares the argument with each River's rwi field, the same number LoadRiverData uses to pick
    * its asset file.
    */
   public static River GetRiver(int id)
   {
       for (int i = 0; i < KilometrazApplication.getInstance().GlobalData.listRiver.size(); i++)
       {
           if (KilometrazApplication.getInstance().GlobalData.listRiver.get(i).rwi == id)
           {
               return KilometrazApplication.getInstance().GlobalData.listRiver.get(i);
           }
       }

       return null;
   }

    public static Hydrometer GetHydrometer(int id)
    {
        for (int i = 0; i < KilometrazApplication.getInstance().GlobalData.listHydrometer.size(); i++)
        {
            // Matches on the hydrometer's i field, so a later entry with an equal id is never
            // reached.
            if (KilometrazApplication.getInstance().GlobalData.listHydrometer.get(i).i == id)
            {
                return KilometrazApplication.getInstance().GlobalData.listHydrometer.get(i);
            }
        }

        return null;
    }


}
