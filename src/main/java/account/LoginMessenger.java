/*
 * Sends Message objects through the messenger service bound by ServiceBinder. Each send binds to
 * that service and posts once the connection is ready. A token travels in a Bundle under the key
 * "data", and every message carries the same what value. setContext must be called before sending
 * or unbinding.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.mellator.user.bean.Token;

import binder.MessengerConnection;
import binder.ServiceBinder;
import binder.TrafficLightService;

public class LoginMessenger {
  /**
   * Static, so constructing another LoginMessenger changes the what used by every instance and
   * returned by getMessageWhat.
   */
  private static int messageWhat;
  private Context context;

  public LoginMessenger(int what) {
    messageWhat = what;
  }

  public void setContext(Context ctx) {
    context = ctx;
  }

  private Message buildMessage(Token token) {
    Message messgae = Message.obtain();
    messgae.what = messageWhat;
    Bundle bundle = new Bundle();
    bundle.putParcelable("data", token);
    bundle.setClassLoader(token.getClass().getClassLoader());
    messgae.obj = bundle;
    return messgae;
  }

  public void sendToken(final Token token) {
    ServiceBinder.getInstance().bindMessageService(context,new TrafficLightService() {
      @Override
      public void onConnected(MessengerConnection aidl) {
        aidl.sendMessage(buildMessage(token), null);
      }
    });
  }

  public void sendEmptyMessage() {
    ServiceBinder.getInstance().bindMessageService(context,new TrafficLightService() {
      @Override
      public void onConnected(MessengerConnection aidl) {
        Message messgae = Message.obtain();
        messgae.what = messageWhat;
        aidl.sendMessage(messgae, null);
      }
    });
  }

  public void unbind() {
    // A messenger whose context was never set has nothing to unbind, so this returns without
    // calling the binder.
    if (context != null) {
      ServiceBinder.getInstance().unbindMessageService(context);
    }
  }

  public static int getMessageWhat() {
    return messageWhat;
  }
}
