/*
 * Implements SupportProgram's bind and close calls in two modes chosen by the final mode field. In
 * mode 0, target is a List and each bind records its value at the parameter's slot. In any other
 * mode, target is an SQLiteProgram and each call is passed on with the same 1-based index. The
 * constructor shown sets mode 1 and wraps an SQLiteProgram. target is public and mutable, so it
 * must keep the type the mode expects.
 */
package app.support;

import android.database.sqlite.SQLiteProgram;

import java.util.List;

import sqlsupport.SupportProgram;

// Mode 0 collects bound values into a list; any other mode binds straight to the SQLiteProgram.
public class StatementBinder implements SupportProgram {

     public final int mode;

     public Object target;

     /**
      * Turns the 1-based index into a list position and pads the list with nulls until that
      * position exists, then overwrites it, so a later bind to the same index replaces an earlier
      * one. For example, on an empty list bindValue(3, x) adds three nulls, giving size 3, then
      * sets element 2 to x. An index below 1 gives a negative position, which List.set rejects.
      */
     public final void bindValue(int index, Object value) {
          int position = index - 1;
          if (position >= ((List) this.target).size()) {
               for (int size = ((List) this.target).size(); size <= position; size++) {
                    ((List) this.target).add(null);
               }
          }
          ((List) this.target).set(position, value);
     }

         // sqlsupport.SupportProgram
         @Override
         public final void bindNull(int index) {
             switch (this.mode) {
                 case 0:
                     bindValue(index, null);
                     break;
                 default:
                     ((SQLiteProgram) this.target).bindNull(index);
                     break;
             }
         }

         @Override
         // sqlsupport.SupportProgram
         public final void bindString(int index, String value) {
             switch (this.mode) {
                 case 0:
                     bindValue(index, value);
                     return;
                 default:
                     ((SQLiteProgram) this.target).bindString(index, value);
                     return;
             }
         }

         @Override
         // sqlsupport.SupportProgram
         public final void bindDouble(int index, double value) {
             switch (this.mode) {
                 case 0:
                     // Boxing lets the primitive sit in the list. Double and Long are also the
                     // types QueryTask.apply knows how to bind.
                     bindValue(index, Double.valueOf(value));
                     return;
                 default:
                     ((SQLiteProgram) this.target).bindDouble(index, value);
                     return;
             }
         }

         @Override
         // sqlsupport.SupportProgram
         public final void bindLong(int index, long value) {
             switch (this.mode) {
                 case 0:
                     bindValue(index, Long.valueOf(value));
                     return;
                 default:
                     ((SQLiteProgram) this.target).bindLong(index, value);
                     return;
             }
         }

         @Override
         // sqlsupport.SupportProgram
         public final void bindBlob(int index, byte[] value) {
             switch (this.mode) {
                 case 0:
                     bindValue(index, value);
                     return;
                 default:
                     ((SQLiteProgram) this.target).bindBlob(index, value);
                     return;
             }
         }

    public StatementBinder(SQLiteProgram program) {
        this.mode = 1;
        this.target = program;
    }

     /**
      * In list mode there is nothing to release, and the recorded values stay in place.
      */
     @Override
     public final void close() {
         switch (this.mode) {
             case 0:
                 return;
             default:
                 ((SQLiteProgram) this.target).close();
                 return;
         }
     }
}
