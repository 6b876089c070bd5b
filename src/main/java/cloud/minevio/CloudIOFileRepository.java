/*
 * Wraps the CloudIOFile DAO of a CloudDataBase selected by a DataScope. For upload records it uses
 * the queries and updates that match a file by content URI; for every other type it matches by
 * file path, cloud id and thumbnail info. The same class also serves as a holder of one untyped
 * value whose kind depends on the constructor used. getDatabase works only when that value is a
 * DataScope, and put2 only when it is a HashMap.
 */
package cloud.minevio;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import datascope.DataScope;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.cloud.CloudKitLog;

public final class CloudIOFileRepository {
   public static CloudIOFileRepository instance;
   /**
    * Untyped holder that is cast on use; a value of the wrong kind raises ClassCastException in
    * getDatabase or put2.
    */
   public Object value;

   /**
    * Upload records are matched by module, zone, type, uri, md5 and share info. Other records are
    * matched by the path in place of the uri, plus cloud id and thumbnail info. The DAO's int
    * result is returned as it is.
    */
   public final int deleteFile(CloudIOFile file) {
      int result;
      if (file.getType() == CloudIOType.UPLOAD.getType()) {
         result = this.getDatabase().getCloudIOFileDao().deleteByUri(file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
      } else {
         result = this.getDatabase().getCloudIOFileDao().deleteByPath(file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
      }

      return result;
   }

   public final CloudIOFile queryExistFile(CloudIOFile file) {
      List<CloudIOFile> files;
      if (file.getType() == CloudIOType.UPLOAD.getType()) {
         files = this.getDatabase().getCloudIOFileDao().queryByUri(file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
      } else {
         files = this.getDatabase().getCloudIOFileDao().queryByPath(file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
      }

      CloudIOFile existing;
      if (files != null && !files.isEmpty()) {
         // More than one match is only logged; the first row from the DAO is returned.
         if (files.size() > 1) {
            CloudKitLog.error("CloudIOFileDaoImpl", "queryExistCloudIOFile size > 1 ");
         }

         existing = files.get(0);
      } else {
         existing = null;
      }

      return existing;
   }

   public final List querySuccessUploads() {
      return this.getDatabase().getCloudIOFileDao().listByStatusAndType(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
   }

   /**
    * Unlike deleteFile and queryExistFile, this always uses the path-based match, whatever the
    * file's type.
    */
   public final int updateFileByPath(String key, CloudIOFile file) {
      return this.getDatabase().getCloudIOFileDao().updateCacheUri(key, file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
   }

   /**
    * Always uses the uri-based match, whatever the file's type.
    */
   public final int updateFileStatus(String first, String second, CloudIOFile file) {
      return this.getDatabase().getCloudIOFileDao().updateUrls(first, second, file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
   }

   public final int updateFileWithKey(String key, CloudIOFile file) {
      int result;
      if (file.getType() == CloudIOType.UPLOAD.getType()) {
         result = this.getDatabase().getCloudIOFileDao().updateSliceRuleId(key, file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
      } else {
         result = this.getDatabase().getCloudIOFileDao().updateSliceRuleByPath(key, file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
      }

      return result;
   }

   public CloudIOFileRepository(Object value) {
      this.value = value;
   }

   /**
    * Kind 1 gives an ArrayDeque, 8 a HashMap, 9 an ArrayList, 11 a ConcurrentHashMap and 12 a
    * plain Object; any other kind leaves value null.
    */
   public CloudIOFileRepository(int kind) {
      if (kind != 1) {
         if (kind != 8) {
            if (kind != 9) {
               if (kind == 11) {
                  this.value = new ConcurrentHashMap();
               } else if (kind == 12) {
                  this.value = new Object();
               }
            } else {
               this.value = new ArrayList();
            }
         } else {
            this.value = new HashMap();
         }
      } else {
         this.value = new ArrayDeque();
      }

   }

   /**
    * Valid only after construction with kind 8, the one that makes a HashMap.
    */
   public final void put2(String key, Object item) {
      ((HashMap)this.value).put(key, item);
   }

   /**
    * getInstance is called on every use; value must be the DataScope passed to the Object
    * constructor.
    */
   public final CloudDataBase getDatabase() {
      return CloudDataBase.getInstance((DataScope)this.value);
   }
}
