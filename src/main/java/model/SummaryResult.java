package model;

import shared.SummaryError;

/**
 * One state report of the summary service, as read from its listener call. For state 2 (another
 * summary running) the last* fields name the running one.
 */
public class SummaryResult {
    public int state;
    public String callId;
    public Long mediaId;
    public String md5;
    public String noteId;
    public long count = -1L;
    public String errorMessage;
    public SummaryError errorInfo;
    public String lastCallId;
    public Long lastMediaId;
    public String lastMd5;
}
