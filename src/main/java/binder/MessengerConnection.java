/*
 * Connects to one bound service through Android Messenger IPC. When the service connects, it
 * records itself in the registry's connections map under its key, wraps the binder in a Messenger
 * for sending and notifies the callback. On disconnect it drops both registry entries and the
 * callback. Replies come back through a Messenger whose handler runs on the main looper and holds
 * this connection only weakly.
 */
package binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;

public class MessengerConnection implements ServiceConnection {
	
	public String serviceKey ;
	public ServiceBinder registry;
	public TrafficLightService callback;
	
	/**
	 * Set as replyTo on each sent message, so the service's answers reach ReplyHandler.
	 */
	public Messenger replyMessenger;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected.
	 */
	public Messenger serverMessenger;
	
	public MessengerConnection(Context context, String serviceKey, ServiceBinder registry, TrafficLightService callback) {

		this.serviceKey  = serviceKey;
		this.callback 	 = callback;
		this.registry    = registry;
		
		// The handler holds this connection weakly, so it does not keep the connection reachable.
		final var h = new ReplyHandler(this);
		this.replyMessenger = new Messenger(h);
	}
	
	
	public void sendMessage(Message message, RoadMessageListener listener) {
		
		// Before connecting or after disconnecting, the message is dropped without any error.
		if (serverMessenger != null) { 
			try {
				
				message.replyTo = replyMessenger;
				this.serverMessenger.send(message);
				Log.d("Connection", "data send " + message);
			}
			catch (RemoteException err) {
				// A RemoteException is printed and not rethrown, so the caller is not told the
				// send failed.
				err.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("Connection", "onServiceConnected " + name.getClassName());
		
		
		// The pendingBinds entry is kept here; ServiceBinder.unbindService looks the connection up
		// in that map.
		registry.connections.put(serviceKey, this);
		serverMessenger = new Messenger(service);
		
		if (callback != null) {
			callback.onConnected(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("Connection", "onServiceDisconnected " + name.getClassName());
		
		registry.pendingBinds.remove(serviceKey);
		registry.connections.remove(serviceKey);
		
		// After this, sendMessage does nothing and the callback is no longer reachable.
		serverMessenger = null;
		callback = null;
	}
	
	
	public static class ReplyHandler extends Handler {
		
		public final WeakReference connectionRef;
		
		public ReplyHandler(MessengerConnection onwer) {
			// Replies are handled on the main thread.
			super(Looper.getMainLooper());
		
			this.connectionRef = new WeakReference<MessengerConnection>(onwer);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("Connection", "handleMessage " + msg);
		
			// This is null once the connection has been collected; then the reply is only logged.
			MessengerConnection connection = (MessengerConnection) connectionRef.get();
			if (connection != null) {
			
 				requireConnection(connection);
			}
		}
	}


	public static RoadMessageListener requireConnection(MessengerConnection connection) {
		
		return null;
	}
}
