package account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.mellator.user.bean.Token;

import remote.RemoteService;
import remote.ServiceCallback;
import remote.ServiceConnector;

public class LoginMessenger {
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
    ServiceConnector.getInstance().bind(context,new ServiceCallback() {
      @Override
      public void onConnected(RemoteService aidl) {
        aidl.send(buildMessage(token), null);
      }
    });
  }

  public void sendEmptyMessage() {
    ServiceConnector.getInstance().bind(context,new ServiceCallback() {
      @Override
      public void onConnected(RemoteService aidl) {
        Message messgae = Message.obtain();
        messgae.what = messageWhat;
        aidl.send(messgae, null);
      }
    });
  }

  public void unbind() {
    if (context != null) {
      ServiceConnector.getInstance().unbind(context);
    }
  }

  public static int getMessageWhat() {
    return messageWhat;
  }
}
