package client;

import model.SummaryResult;

/**
 * Receives the summary service's state reports; result is null when the service sent no data.
 */
public interface SummaryCallback {
    void onStateChanged(int state, SummaryResult result);
}
