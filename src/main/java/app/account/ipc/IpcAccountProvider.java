/*
 * Single-method contract that returns an IpcAccountEntity for a token string.
 */
package app.account.ipc;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public interface IpcAccountProvider {
  IpcAccountEntity ipcEntity(String token);
}
