/*
 * Builds the JSON body for uploading one user entry from a BO_UserEntry plus the user's name and
 * device id. Times are sent as .NET ticks, text fields pass through Utils.EscapeNonStandardChars,
 * and a photo is attached as base64 only when its file exists on disk.
 */
package com.teltavo.kilometraz.ServerAPI;

import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.System.PictureUtils;
import com.teltavo.kilometraz.System.Utils;

import java.io.File;

public class UserEntry2Data {

    public long DateOfCreation;
    public String UserName;
    public String DeviceId;


    public String Description;
    public float GpsLat;
    public float GpsLng;

    public int RiverRecordId;
    public int RiverId;
    public int Type;

    public long DateOfSend;
    public long DateOfPhoto;
    public boolean AddPhoto;

    public String dataBase64;

    // converts unix milliseconds to .NET ticks
    private Long MillisToTick (Long milisTime) {
        // For example, 1,000 ms gives 10,000,000 ticks plus the epoch offset, which is
        // 621,355,968,010,000,000.
        return (milisTime * 10000) + 621355968000000000L;
    }

    public UserEntry2Data (BO_UserEntry userEntry, String username, String deviceId) {
        this.DateOfCreation = MillisToTick(userEntry.getDateCreated());
        this.DeviceId = Utils.EscapeNonStandardChars(deviceId);
        this.UserName = Utils.EscapeNonStandardChars(username);

        this.Description = Utils.EscapeNonStandardChars(userEntry.getDescription());

        this.GpsLat = userEntry.getLatitude();
        this.GpsLng = userEntry.getLongtitude();

        this.RiverRecordId = userEntry.getRiverRecordId();
        this.RiverId = userEntry.getRiverId();
        this.Type = userEntry.getType();

        // The entry's own send date is set only after the server accepts it, so this is now.
        this.DateOfSend = MillisToTick(System.currentTimeMillis());

        // Whether a photo is attached depends on the file on disk, not on the stored path alone,
        // so a path to a deleted file gives AddPhoto false.
        File f = new File(userEntry.getPhotoPath());

        this.AddPhoto = f.exists();
        // Without a photo, DateOfPhoto stays 0 and dataBase64 stays null, and Gson omits null
        // fields from the JSON by default.
        if (this.AddPhoto) {
            try {
                // The file's last-modified time serves as the photo date; any exception while
                // reading it sends the date as 0.
                this.DateOfPhoto = MillisToTick(f.lastModified());
            } catch (Exception e) {
                this.DateOfPhoto = 0L;
            }
            this.dataBase64 = PictureUtils.GetBitmapInBase64(userEntry.getPhotoPath());
        }


    }

}
