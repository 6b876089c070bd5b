package cloud.minevio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;

import bitmap.ResourceUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import content.KeyframeData;

import data.DataScope;

import function.Callback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cloud.CloudKitLog;

import option.Options;

import render.PathRenderer;

import request.NetworkRequest2;

import resource.Resource;

import app.resource.DataSource2;

import app.transcode.Transcoder;

public final class CloudIOFileRepository implements Transcoder {
   public static CloudIOFileRepository instance;
   public Object value;

   public final void drawKeyframes(Path path) {
      // walks the list from the last entry to the first
      for(int index = ((List)this.value).size(); --index >= 0; ) {
         KeyframeData keyframe = (KeyframeData)((List)this.value).get(index);
         if (keyframe != null && !keyframe.hidden) {
            PathRenderer.applyTrimPath(path, keyframe.start.getFloatValue() / 100.0F, keyframe.end.getFloatValue() / 100.0F, keyframe.offset.getFloatValue() / 360.0F);
         }
      }

   }

   public final int insertFile(CloudIOFile file) {
      int result;
      if (file.getType() == CloudIOType.UPLOAD.getType()) {
         result = this.getDatabase().d().c(file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
      } else {
         result = this.getDatabase().d().p(file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
      }

      return result;
   }

   public final CloudIOFile queryExistFile(CloudIOFile file) {
      List<CloudIOFile> files;
      if (file.getType() == CloudIOType.UPLOAD.getType()) {
         files = this.getDatabase().d().d(file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
      } else {
         files = this.getDatabase().d().u(file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
      }

      CloudIOFile existing;
      if (files != null && !files.isEmpty()) {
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
      return this.getDatabase().d().t(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
   }

   public final int updateFileByPath(String key, CloudIOFile file) {
      return this.getDatabase().d().h(key, file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
   }

   public final int updateFileStatus(String first, String second, CloudIOFile file) {
      return this.getDatabase().d().g(first, second, file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
   }

   public final int updateFileWithKey(String key, CloudIOFile file) {
      int result;
      if (file.getType() == CloudIOType.UPLOAD.getType()) {
         result = this.getDatabase().d().q(key, file.getModule(), file.getZone(), file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
      } else {
         result = this.getDatabase().d().z(key, file.getModule(), file.getZone(), file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
      }

      return result;
   }

   public CloudIOFileRepository(Object value) {
      this.value = value;
   }

   public CloudIOFileRepository(Context context) {
      this.value = context.getApplicationContext();
   }

   public CloudIOFileRepository(int number, String text, Map header, Callback first, Callback second, Map extra) {
      NetworkRequest2 request;
      if (text == null) {
         text = "";
      }

      request = new NetworkRequest2(number, text, header, first, second, extra);
      this.value = request;
   }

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

   public CloudIOFileRepository(DataSource2 source) {
      this.value = source;
      source.handle();
   }

   public CloudIOFileRepository(Resources resources) {
      this.value = resources;
   }

   public final void put2(String key, Object item) {
      ((HashMap)this.value).put(key, item);
   }

   @Override
   public final Resource transcode(Resource resource, Options options) {
      return ResourceUtils.decode((Resources)this.value, resource);
   }

   public final void addKeyframe(KeyframeData keyframe) {
      ((List)this.value).add(keyframe);
   }

   public final CloudDataBase getDatabase() {
      return CloudDataBase.h((DataScope)this.value);
   }
}
