/*
 * Describes a river section as the server sends it, with its hydrometer and two pairs of min/max
 * limits.
 */
package com.teltavo.kilometraz.ServerAPI;

import java.io.Serializable;

public class RestApiSectionPassabilityData implements Serializable {

    public int Id;
    public int RiverId;
    public String Name;
    public int HydrometerId;
    public int Min;
    public int Max;
    public int RaftMin;
    public int RaftMax;

}
