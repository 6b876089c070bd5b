/*
 * Wraps a SupportOpenHelper. The database name and write-ahead logging go straight to delegate,
 * getDelegate hands delegate out, and close goes to connection. Both are public mutable fields
 * assigned from outside, so each must be set before a method that uses it is called.
 */
package app.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import sqlsupport.SupportDatabase;
import sqlsupport.SupportOpenHelper;
import sqlsupport.SupportStatement;

public final class DelegatingOpenHelper implements SupportOpenHelper, DelegateHolder {

     /**
      * Catches every throwable from the connection's close, including its checked IOException, and
      * passes it to rethrowUnchecked. This lets the method keep a signature with no throws clause.
      */
     @Override
     public final void close() {
          try {
               this.connection.close();
          } catch (Throwable throwable) {
               // rethrowUnchecked always throws, so this throw is never reached. It only gives the
               // catch block an ending.
               throw rethrowUnchecked(throwable);
          }
     }

     @Override
     public final SupportDatabase openConnection() {
          Objects.requireNonNull(this.connection);
          throw null;
     }

     @Override
     public final String getDatabaseName() {
          return this.delegate.getDatabaseName();
     }

     @Override
     public final SupportOpenHelper getDelegate() {
          return this.delegate;
     }

     @Override
     public final void setWriteAheadLoggingEnabled(boolean enabled) {
          this.delegate.setWriteAheadLoggingEnabled(enabled);
     }


     // Throws the given throwable, checked or not, without declaring it.
     @SuppressWarnings("unchecked")
     private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
          // The cast to the type parameter is erased, so nothing is checked at run time and the
          // original throwable is thrown unchanged.
          throw (T) throwable;
     }

    /**
     * Pairs SQL text with its positional arguments. QueryTask.apply binds element i of args to
     * parameter i + 1.
     */
    public static final class SqlStatement implements SupportStatement {

          public String sql;
          public ArrayList<Object> args;
    }
    public DelegatingOpenHelper.DelegatingConnection connection;
    public SupportOpenHelper delegate;
    public static final class DelegatingConnection implements SupportDatabase {

         @Override
         public final void close() throws IOException {
              throw null;
         }
    }
}
