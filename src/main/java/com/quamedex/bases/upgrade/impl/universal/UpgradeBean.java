/*
 * Upgrade check result that adds a Response object to the base upgrade flag and error; the
 * response stays null until setResponse is called.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseBean;

public class UpgradeBean extends BaseBean{
	private Response mResponse;

	public UpgradeBean(boolean isUpgrade, Exception error) {
		super(isUpgrade, error);
	}

	public Response getResponse() {
		return mResponse;
	}

	public void setResponse(Response response) {
		mResponse = response;
	}
}
