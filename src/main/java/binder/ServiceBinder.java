package binder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.messaging.ExplicitIntents;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceBinder {

	/**
	 * Concurrent maps, since binder callbacks and callers may touch them from different threads.
	 * Entries stay in pendingBinds after connecting and leave only on unbind or disconnect.
	 */
	public ConcurrentHashMap connections = new ConcurrentHashMap<String, MessengerConnection>();
	
	public ConcurrentHashMap pendingBinds= new ConcurrentHashMap<String, MessengerConnection>();
	
	/**
	 * The holder class is initialised on first use, so the single instance is created lazily.
	 */
	public static ServiceBinder getInstance() {
	  
		return InstanceHolder.instance;
	}
	
	public static abstract class InstanceHolder {
	  
		public static ServiceBinder instance = new ServiceBinder();
	}
	
	/**
	 * Binds the service with the given action name, or reuses an existing connection.
	 * 
	 * @param context the context used to bind
	 * @param name the key to lookup a service
	 * @param callback notified once connected, may be null
	 * @return whether the service is connected or being bound
	 */
	public boolean bindNamedService(Context context, String name, TrafficLightService callback) {
	
		// An existing connection notifies the callback at once, on the calling thread.
		if (connections.containsKey(name)) {
			
			Log.d("ServiceBinder", name + " is connect success");
			
			if (callback != null) {
				callback.onConnected((MessengerConnection) this.connections.get(name));
			}
			
			return true;
		}
		else {
			
			final var intent = new Intent(name);
			final var explicit = ExplicitIntents.resolveExplicitIntent(context, intent); 
			
			if (explicit != null) {
				
				final var connection = new MessengerConnection(context, name, this, callback);
				
				// While an earlier bind is pending, no second bind is made; the pending connection
				// tells this callback too once it connects, and true is returned.
				if (pendingBinds.containsKey(name)) {
					Log.d("ServiceBinder", connection + " is bind and wait service connect");
					final var pending = (MessengerConnection) pendingBinds.get(name);
					final var earlier = pending.callback;
					if (callback != null) {
						pending.callback = connected -> {
							if (earlier != null) earlier.onConnected(connected);
							callback.onConnected(connected);
						};
					}
					return true;
				}
				else if (context.bindService(explicit, connection, Context.BIND_AUTO_CREATE)) {
					
					Log.d("ServiceBinder", name + " bind success");
					// Stored only after bindService succeeds; onServiceConnected later adds the
					// connected entry.
					this.pendingBinds.put(name, connection);
					
					return true;
				}
			}
			
			Log.e("ServiceBinder", name + " bind error");
			return false;
		}
	}
	
	// shortcut for the message service
	public boolean bindMessageService(Context context, TrafficLightService callback) {
	 
		return bindNamedService(context, "com.tw.core.model.MessageService", callback);
	}
	
	public void unbindService(Context context, String name) {
	  
		// Looked up in pendingBinds, which also holds connected services; an unknown name does
		// nothing.
		final var connection = (MessengerConnection) this.pendingBinds.get(name);
		Log.d("ServiceBinder", "unbind connection " + connection);
		
		if (connection != null) {
		
			context.unbindService(connection);
		   
			this.pendingBinds.remove(name);
			this.connections.remove(name);
			Log.d("ServiceBinder", name + " unbind success");
	    }
	  }
	  
	  // shortcut for the message service
	  public void unbindMessageService(Context context) {
		  
	        unbindService(context, "com.tw.core.model.MessageService");
	  }

}
