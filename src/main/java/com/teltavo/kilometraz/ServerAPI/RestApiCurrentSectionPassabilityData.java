/*
 * Pairs a section description with its latest passability report in one item of the server's list.
 */
package com.teltavo.kilometraz.ServerAPI;

import java.io.Serializable;

public class RestApiCurrentSectionPassabilityData implements Serializable {

    public RestApiPassabilityData LastPassability;
    public RestApiSectionPassabilityData SectionPassability;
}
