/*
 * Response for the current passability list: the common status fields plus the items, which Gson
 * leaves null when the JSON has no Data field.
 */
package com.teltavo.kilometraz.ServerAPI;

import java.io.Serializable;
import java.util.List;

public class RestApiCurrentSectionPassabilityListResult extends RestApiResult implements Serializable {
    public List<RestApiCurrentSectionPassabilityData> Data;
}
