package shared;

/**
 * Why a summary ended without a result (state 5): the speech and summary engines' error codes
 * and the two content checks. kind is the report it came from (3: a finished summary).
 */
public final class SummaryError {
    public final int kind;
    public Integer asrError;
    public Integer summaryError;
    public boolean over14kSize;
    public boolean contentSafe;

    public SummaryError(int kind) {
        this.kind = kind;
    }

    /**
     * The speech engine's error when it has one (not 0), else the summary engine's.
     */
    public Integer getBoundedValue() {
        return (asrError != null && asrError != 0) ? asrError : summaryError;
    }

    @Override
    public String toString() {
        return "SummaryError(asrError=" + asrError + ", summaryError=" + summaryError
                + ", isOver14kSize=" + over14kSize + ", isContentSafe=" + contentSafe + ")";
    }
}
