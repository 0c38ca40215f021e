/*
 * Contract for the chat service. Stub is a Binder that implementations extend, and asInterface
 * hands the same object back as an IChatService.
 */
package com.ralsarex.mobile72.sx.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralsarex.mobile72.sx.im.IUploadFileListener;

/**
 * ChatService 的业务接口；服务和界面在同一进程，Stub 就是本地的 Binder
 */
public interface IChatService {

	void login(String name, String password, int userType) throws RemoteException;

	void logout() throws RemoteException;

	void send(String message) throws RemoteException;

	void sendFile(long toId, String filePath) throws RemoteException;

	void setActiveBuddyId(long buddyId) throws RemoteException;

	void registerUploadListener(IUploadFileListener listener) throws RemoteException;

	void unregisterUploadListener(IUploadFileListener listener) throws RemoteException;

	abstract class Stub extends Binder implements IChatService {

		/**
		 * A plain cast, so it works only when the binder is itself an IChatService in this
		 * process; any other binder raises ClassCastException.
		 */
		public static IChatService asInterface(IBinder binder) {
			return (IChatService) binder;
		}
	}
}
