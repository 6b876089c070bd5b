/*
 * Contract for storing transfer records under a string key, updating their counters, and pruning
 * them by their data value.
 */
package app.cloud.db;

import java.util.List;

public interface CloudTransferRecordDao {
    int deleteAll();

    int updateRecord(long transferData, int successCount, int failCount, String key);

    void insertRecord(CloudTransferRecord record);

    List<CloudTransferRecord> getRecordsByKey(String key);

    int deleteRecordsOlderThan(long before);
}
