/*
 * Shared names for the encryption-box integration. They cover the provider column names and
 * projection that EncryptBoxProviderQueryUtil queries with, and the two provider URIs and two
 * broadcast actions, each handled as a pair. They also hold the intent extra key that carries sync
 * data from the receiver onward, and the type codes that SyncBeanProcessor switches on.
 */
package com.renlano.common.sync.encryptbox;

/**
 * 加密助手Database的简单描述
 *
 */
public class EncryptBoxConstant {
    public static final boolean ENCRYBOX_FEATURE_ON = true;


    //column names
    public static final String ENCRYPTBOX_COLUMN_NAME_ID = "_id";
    public static final String ENCRYPTBOX_COLUMN_NAME_DISPLAYNAME = "_display_name";
    public static final String ENCRYPTBOX_COLUMN_NAME_RELATIEPATH = "relative_path";
    public static final String ENCRYPTBOX_COLUMN_NAME_MD5 = "fileMd5";
    public static final String ENCRYPTBOX_COLUMN_NAME_SIZE = "orignal_size";


    /**
     * Column order here is the cursor's column order, though the existence check only counts rows
     * and reads no column.
     */
    public static final String[] ENCRYPTBOX_QUERY_PROJECTION = new String[]{
            ENCRYPTBOX_COLUMN_NAME_ID,
            ENCRYPTBOX_COLUMN_NAME_DISPLAYNAME,
            ENCRYPTBOX_COLUMN_NAME_RELATIEPATH,
            ENCRYPTBOX_COLUMN_NAME_MD5,
            ENCRYPTBOX_COLUMN_NAME_SIZE
    };


    public static final String ENCRYPT_BOX_PROVIDER_URI = "content://com.coloros.encyptionserver/file";
    public static final String ENCRYPT_BOX_PROVIDER_OPLUS_URI = "content://com.oplus.encyptionserver/file";
    public static final String ENCRYPTBOX_ACTION = "com.coloros.encryption.action.AUDIO_DATA_CHANGED";
    public static final String ENCRYPTBOX_ACTION_OPLUS = "com.oplus.encryption.action.AUDIO_DATA_CHANGED";
    public static final String ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY = "ENCRYPTION_SYNC_DATA";

    /**
     * These type codes are matched by SyncBeanProcessor.processIncomingSyncBean; any other value
     * falls to its default branch, which only shows the bean's message.
     */
    public static final int TYPE_ENCRYPTION = 1000;
    public static final int TYPE_DECRYPTION = 1001;
    public static final int TYPE_DELETE = 1002;

    public static final int TYPE_DATA_LARGE = 1003;
}
