/*
 * Holds one passability report from the server, whose timestamp is in .NET ticks; getDateString
 * turns it into a label built from a string resource and a formatted date.
 */
package com.teltavo.kilometraz.ServerAPI;

import android.content.Context;

import com.teltavo.kilometraz.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RestApiPassabilityData implements Serializable {


        /**
         * Ticks counted from 0001-01-01 to the Unix epoch; one tick is 100 ns, which gives 10,000
         * ticks per millisecond.
         */
        private static final long TICKS_AT_EPOCH = 621355968000000000L;
        private static final long TICKS_PER_MILLISECOND = 10000;
        private static final long TIMEZONEOFFSET = (60 * 60 * 1000) * 2; //+2 hour

        public long Date;
        public int SectionPassabilityId;
        public int Type;
        public int Passability;
        public int RaftPassability;
        public String Description;
        public Integer HydrometerValue;
        public Integer UserId;

        /**
         * Either value at zero makes the report unavailable; for example, Passability 3 with
         * RaftPassability 0 gives false, and only two non-zero values give true.
         */
        public boolean IsAvailable () {
                if (this.Passability == 0 || this.RaftPassability == 0) {
                        return false;
                } else {
                        return true;
                }
        }

        public String getDateString (Context c) {
                // For example, a Date equal to TICKS_AT_EPOCH gives 0 ms, and the two-hour shift
                // on the next line then yields -7,200,000 ms.
                long unixTime = (Date - TICKS_AT_EPOCH)/TICKS_PER_MILLISECOND;
                unixTime = unixTime - TIMEZONEOFFSET;

                Date d = new Date(unixTime);
                // The formatter uses the device's default time zone, so the printed time also
                // depends on that zone.
                SimpleDateFormat formater = new SimpleDateFormat("dd.MM yyyy - HH:mm");

                String dateF = formater.format(d);

                StringBuilder textInformation = new StringBuilder();
                textInformation.append(c.getString(R.string.sjizdnost_aktualizovano));
                textInformation.append(": ");
                textInformation.append(dateF.toString());

                return textInformation.toString();
        }

}
