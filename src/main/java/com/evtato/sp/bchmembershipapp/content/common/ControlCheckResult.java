/*
 * One finding from the control checks, read by ExecuteListener and the callers of
 * executeVersionCheck.
 */
package com.evtato.sp.bchmembershipapp.content.common;

public class ControlCheckResult {
    public int type;
    public int state;
    public String description; // message to show for the issue
    public String fromDate;
    public String toDate;
    public String url;
}
