/*
 * Holds the shared state of a login screen's model: the view, the chosen login type, the account
 * core with its transport, and an image loader. loadAdvertising asks the configured ad manager for
 * a zone's adverts and shows the first advert's content as an image on the view. onDestroy drops
 * the view and cancels that request by its tag.
 */
package login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

import ads.action.AdManager;
import ads.action.AdSpace;
import ads.action.Advert;
import app.http.Callback2;
import app.net.ImageLoader;
import app.net.ImageLoaderConfig;
import cn.mellator.user.AccountManager;
import com.quamedex.bases.utils.LogUtils;
import contract.LifecyclePresenter;
import contract.LoginView;

public abstract class BaseLoginModel implements LifecyclePresenter
{
    public ImageLoader imageLoader;

    public LoginView view;

    /**
     * Runs during construction, before any subclass field is set and before this constructor's
     * body, so defaultLoginType must not read instance state.
     */
    public int loginType = defaultLoginType();

    public Context context;

    public LoginClient2 loginClient;

    public LoginClient client;

    public BaseLoginModel(Context context)
    {
        this.context = context;
        // AccountManager must already hold its core, because that core's transport is read
        // straight away.
        this.loginClient = AccountManager.getInstance().getCore();
        this.client = loginClient.transport;
        this.imageLoader = new ImageLoader(new ImageLoaderConfig(context));
    }

    public abstract int defaultLoginType();

    public int getLoginType()
    {
        return loginType;
    }

    public void logCreate()
    {
        LogUtils.debug("BaseLoginModel", "onCreate %s", this.view);
    }

    public void loadAdvertising()
    {
        // With no ad manager configured, nothing is requested.
        AdManager adManager = AccountManager.getInstance().getConfig().getCallback();
        if (adManager != null)
        {
            String zoneId;
            // Config type 0 picks the product code as the zone id; any other value picks the
            // overseas code.
            if (AccountManager.getInstance().getConfig().getType() == 0)
            {
                zoneId = AccountManager.getInstance().getConfig().getProductCode();
            }
            else
            {
                zoneId = AccountManager.getInstance().getConfig().getOverseasProductCode();
            }
            new AdManager.AdRequest
                    .AdRequestBuilder(zoneId)
                    .setCallback(new Callback2()
            {
                @Override
                public void onSuccess(Object data)
                {
                    handleAdSpace((AdSpace)data);
                }

                public void handleAdSpace(AdSpace advertisingSpace)
                {
                    LogUtils.debug("BaseLoginModel", "advertisingSpace = %s", advertisingSpace);
                    if (advertisingSpace != null)
                    {
                        List<Advert> adverts = advertisingSpace.getDefaultAdverts();
                        LogUtils.debug("BaseLoginModel", "getAdverts %s", adverts.size());
                        if (adverts.size() > 0)
                        {
                            // Only the first default advert is used, and its content is passed to
                            // the image loader as the image source.
                            Advert advert = adverts.get(0);
                            String data = advert.getContent();
                            if (view != null && !TextUtils.isEmpty(data))
                            {
                                imageLoader.loadImage(data, new ImageLoader.ImageCallback()
                                {
                                    @Override
                                    public void onSuccess(Bitmap bitmap, boolean fromCache)
                                    {
                                        // The view is read once into a local because onDestroy may
                                        // clear it between the earlier check and this callback.
                                        LoginView currentView = view;
                                        if (currentView != null)
                                        {
                                            currentView.showMarketingImage(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(Exception ex)
                {
                    ex.printStackTrace();
                }
            }).setUseCache(false).setTag("BaseLoginModel").enqueue(adManager);
        }
    }

    public void setLoginType(int loginType)
    {
        LogUtils.debug("BaseLoginModel", "setCurrentLoginType %s", loginType);
        this.loginType = loginType;
    }

    public void setView(LoginView loginView)
    {
        this.view = loginView;
        LogUtils.debug("BaseLoginModel", "setView %s", loginView);
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestroy()
    {
        // Clearing view first turns any late image callback into a no-op.
        view = null;

        if (AccountManager.getInstance().getConfig().getCallback() != null)
        {
            // Cancels every pending request carrying the BaseLoginModel tag set in
            // loadAdvertising.
            AccountManager.getInstance().getConfig().getCallback().cancelAdRequest("BaseLoginModel");
        }
    }
}
