package app.db;

public final class ConflictActionMap {

    // Maps each InsertStatement.Type ordinal to its switch case number
    public static final int[] conflictActionMap = new int[InsertStatement.Type.values().length];

    static {
        // The array is indexed by ordinal; types not listed stay 0, which is the switch's default
        // case.
        conflictActionMap[InsertStatement.Type.TYPE_INSERT_IGNORE_ON_CONFLICT.ordinal()] = 1;
        conflictActionMap[InsertStatement.Type.TYPE_INSERT_REPLACE_ON_CONFLICT.ordinal()] = 2;
    }
}
