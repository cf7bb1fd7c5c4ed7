/*
 * Sync outcome that adds NeedSync, which turns true once at least one entry was pending.
 */
package com.teltavo.kilometraz.ServerAPI;

public class SyncResult extends BaseResult {

    public boolean NeedSync = false;
}
