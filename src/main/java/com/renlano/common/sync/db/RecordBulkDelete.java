/*
 * Batches row deletions by id into single "column IN (?,...)" deletes on a content provider and
 * sends a batch automatically at 50 ids. Callers must call flush after the last delete so that a
 * partial batch is sent.
 */
package com.renlano.common.sync.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

class RecordBulkDelete {
    private static final int CLAUSE_SIZE_MAX = 50;
    public String mColume;
    private ContentResolver mProvider;
    private Uri mBaseUri;
    private StringBuilder mWhereClause;
    private ArrayList<String> mWhereArgs;

    public RecordBulkDelete(ContentResolver resolver, Uri baseUri, String columeId) {
        mWhereClause = new StringBuilder();
        mWhereArgs = new ArrayList<String>(CLAUSE_SIZE_MAX);
        mProvider = resolver;
        mBaseUri = baseUri;
        mColume = columeId;
    }

    public void delete(String id) throws RemoteException {
        if (mWhereClause.length() != 0) {
            mWhereClause.append(",");
        }
        // Each id becomes a bound placeholder: after ids "7" and "9" the clause is "?,?", and
        // flush sends "<column> IN (?,?)" with args ["7","9"].
        mWhereClause.append("?");
        mWhereArgs.add(id);

        if (mWhereArgs.size() >= CLAUSE_SIZE_MAX) {
            flush();
        }
    }

    public void flush() throws RemoteException {
        int size = mWhereArgs.size();
        if (size > 0) {
            String where = mColume + " IN (" + mWhereClause.toString() + ")";
            mProvider.delete(mBaseUri, where, mWhereArgs.toArray(new String[size]));

            // The buffers are reset only after delete returns, so if it throws, the pending ids
            // stay queued.
            mWhereClause.setLength(0);
            mWhereArgs.clear();
        }
    }
}
