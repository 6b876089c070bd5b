/*
 * Response body of a small-file upload: the fields inherited from CloudIOLimitRsp plus bizResult.
 * @Keep keeps the fields and classes from being removed or renamed by code shrinking.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

/**
 * 上传文件返回的响应数据
 *
 */
@Keep
public class CloudSmallFileUploadData extends CloudIOLimitRsp {

	/**
	 * 上传文件成功后服务器返回的结果
	 */
	public BizResult bizResult;

	@Keep
	public static class BizResult {
		/**
		 * hash值
		 */
		public String hash;

		public String ocloudId;

		/**
		 * 文件大小
		 */
		public long fsize;

		/**
		 * 上传完成后是否需要透传给业务方的数据key
		 */
		public String checkPayload;

		/**
		 * checkPayload is left out of this string.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("BizResult{");
			sb.append("hash='").append(hash).append('\'');
			sb.append(", ocloudId='").append(ocloudId).append('\'');
			sb.append(", fsize=").append(fsize);
			sb.append('}');
			return sb.toString();
		}
	}
}
