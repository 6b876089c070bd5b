/*
 * Runs one write statement, whose SQL comes from a subclass's createQuery and whose parameters it
 * fills in bind, for one entity or many, and returns the number of rows changed. Each public
 * method acquires the statement, binds and executes it per entity, and releases it in a finally
 * block, so it is returned even when bind or execution throws.
 */
package app.support;

import java.util.Iterator;

import sqlsupport.SupportStatement;

public abstract class EntityStatement<T> extends ReusableStatement {

    public abstract void bind(SupportStatement statement, T entity);

    public final int handle(T entity) {
        SupportStatement acquire = acquire();
        try {
            bind(acquire, entity);
            return acquire.executeUpdateDelete();
        } finally {
            release(acquire);
        }
    }

    /**
     * Rebinds the same statement for each item and sums the results. An empty iterable returns 0,
     * and entities changing 1, 0 and 1 rows return 2.
     */
    public final int handleMultiple(Iterable<? extends T> iterable) {
        SupportStatement acquire = acquire();
        int total = 0;
        try {
            Iterator<? extends T> it = iterable.iterator();
            while (it.hasNext()) {
                bind(acquire, (T) it.next());
                total += acquire.executeUpdateDelete();
            }
            return total;
        } finally {
            release(acquire);
        }
    }

    public EntityStatement(StorageDatabase database) {
        super(database);
    }

    public final int handleMultiple(T[] entities) {
        SupportStatement acquire = acquire();
        int total = 0;
        try {
            for (T entity : entities) {
                bind(acquire, entity);
                total += acquire.executeUpdateDelete();
            }
            return total;
        } finally {
            release(acquire);
        }
    }

    @Override
    public abstract String createQuery();
}
