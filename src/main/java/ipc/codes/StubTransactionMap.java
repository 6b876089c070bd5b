/*
 * Builds a table from binder transaction codes to method names by reflecting over each field of
 * the class named descriptor plus "$Stub" whose name starts with TRANSACTION_, keeping the name
 * with that prefix removed. The table is filled once in the constructor. If the class is missing
 * or a field can't be read, the error is printed and the table stays empty or partial, and unknown
 * codes look up as null.
 */
package ipc.codes;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class StubTransactionMap implements TransactionLookup {
    public HashMap<Integer, String> codeNames;
    public String descriptor;

    public StubTransactionMap(String descriptor) {
        this.codeNames = new HashMap<>();
        this.descriptor = descriptor;
        try {
            // Collect the TRANSACTION_* codes declared on the AIDL stub
            Class<?> key = Class.forName(this.descriptor + "$Stub");
            for (Field field : key.getDeclaredFields()) {
                if (field.getName().startsWith("TRANSACTION_")) {
                    field.setAccessible(true);
                    // For a static field getInt ignores its argument, so passing the Class object
                    // works; two fields with the same code keep whichever one is read last.
                    int i = field.getInt(key);
                    String replaceFirst = field.getName().replaceFirst("TRANSACTION_", "");
                    this.codeNames.put(Integer.valueOf(i), replaceFirst);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final String getTransactionName(int code) {
        if (this.codeNames.containsKey(Integer.valueOf(code))) {
            return this.codeNames.get(Integer.valueOf(code));
        }
        return null;
    }
}
