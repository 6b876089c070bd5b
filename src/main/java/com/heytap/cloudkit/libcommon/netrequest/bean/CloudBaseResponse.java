/*
 * Generic envelope for a server reply: status code, error message, typed payload, retry delay and
 * an extra string, all public for direct reads and log printing.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
public class CloudBaseResponse<T> {

  public int code;

  public String errmsg;

  public T data;

  public long delayRetryTime;

  public String mgc;

  @Override
  public String toString() {
    return "CloudBaseResponse{" +
        "code=" + code +
        ", errmsg='" + errmsg + '\'' +
        ", data='" + ((null != data) ? data.toString() : data) + '\'' +
        ", delayRetryTime=" + delayRetryTime +
        ", mgc='" + mgc + "'" +
        '}';
  }
}
