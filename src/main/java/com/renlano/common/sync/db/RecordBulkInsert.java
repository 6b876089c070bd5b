/*
 * Buffers ContentValues rows and sends them to the provider in one bulkInsert per 50 rows, and a
 * final flush is needed for any remainder. For example, 120 inserts make two automatic calls of 50
 * each and leave 20 rows for flush.
 */
package com.renlano.common.sync.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

class RecordBulkInsert {
    private static final int CLAUSE_SIZE_MAX = 50;
    private ContentResolver mProvider;
    private Uri mBaseUri;
    private ArrayList<ContentValues> mValues;

    public RecordBulkInsert(ContentResolver resolver, Uri baseeUri) {
        mValues = new ArrayList<ContentValues>(CLAUSE_SIZE_MAX);
        mProvider = resolver;
        mBaseUri = baseeUri;
    }

    public void flush() throws RemoteException {
        int size = mValues.size();
        if (size > 0) {
            ContentValues[] values = mValues.toArray(new ContentValues[size]);
            mProvider.bulkInsert(mBaseUri, values);
            // The buffer is cleared only after bulkInsert returns, so a call that throws keeps the
            // rows buffered.
            mValues.clear();
        }
    }

    public void insert(ContentValues value) throws RemoteException {
        mValues.add(value);
        if (mValues.size() >= CLAUSE_SIZE_MAX) {
            flush();
        }
    }

}
