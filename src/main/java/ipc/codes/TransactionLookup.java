/*
 * Contract for resolving a transaction code to a name under a descriptor.
 */
package ipc.codes;

public interface TransactionLookup {
    String getDescriptor();

    String getTransactionName(int code);
}
