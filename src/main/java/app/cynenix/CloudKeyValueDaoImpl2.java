/*
 * Carries out the CloudKeyValueDao operations on the o_2 database it is handed. insert passes the
 * pair to the insertion adapter, deleteByKey runs the prefix-LIKE statement, and getValue runs a
 * one-argument select and reads the first column of the first row. Every method calls
 * assertNotSuspendingTransaction, then wraps its work in beginTransaction and
 * setTransactionSuccessful. endTransaction sits in a finally block, so it also runs when the work
 * throws.
 */
package app.cynenix;

import android.database.Cursor;

import app.support.o_2;
import app.support.q_2;
import app.support.s_2;

import l1.f_2;

public final class CloudKeyValueDaoImpl2 implements CloudKeyValueDao {
    public final o_2 database;
    public final CloudKeyValueDaoImpl2$InsertionAdapter insertionAdapter;

    public final CloudKeyValueDaoImpl2$DeletePrefixAdapter deletePrefixStatement;

    public CloudKeyValueDaoImpl2(o_2 database) {
        this.database = database;
        this.insertionAdapter = new CloudKeyValueDaoImpl2$InsertionAdapter(database);
        new CloudKeyValueDaoImpl2$DeleteAdapter(database);
        this.deletePrefixStatement = new CloudKeyValueDaoImpl2$DeletePrefixAdapter(database);
        new CloudKeyValueDaoImpl2$DeleteAllAdapter(database);
    }

    /**
     * A null str takes the F(1) branch, and any other value takes h(1, str). The int from j() is
     * returned only after setTransactionSuccessful. The finally ends the transaction and then
     * hands the acquired object back through release.
     */
    @Override
    public final int deleteByKey(String str) {
        this.database.assertNotSuspendingTransaction();
        s_2 statement = this.deletePrefixStatement;
        f_2 acquire = statement.acquire();
        if (str == null) {
            acquire.F(1);
        } else {
            acquire.h(1, str);
        }
        this.database.beginTransaction();
        try {
            int i = acquire.j();
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
            statement.release(acquire);
        }
    }

    @Override
    public final void insert(CloudKeyValue cloudKeyValue) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(cloudKeyValue);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final String getValue(String str) {
        q_2 query = q_2.i("select cloudvalue from CloudKeyValue where cloudkey=?", 1);
        if (str == null) {
            query.F(1);
        } else {
            query.h(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        String string = null;
        try {
            Cursor query2 = this.database.query(query, null);
            try {
                // Yields column 0 of the first row, or null when there is no row or that column is
                // NULL. The inner finally closes the cursor and calls n() before the outer finally
                // ends the transaction.
                if (query2.moveToFirst()) {
                    if (!query2.isNull(0)) {
                        string = query2.getString(0);
                    }
                }
                this.database.setTransactionSuccessful();
                return string;
            } finally {
                query2.close();
                query.n();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
