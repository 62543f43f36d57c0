/*
 * Decides whether the upgrade dialog may appear. An active check or a forced upgrade in the
 * response body always allows it. Otherwise it appears only when an upgrade exists and no earlier
 * pop happened.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradePopPolicy;
import com.quamedex.bases.upgrade.UpgradeSession;

public class DefaultUpgradePopPolicy implements UpgradePopPolicy {

	/**
	 * Static, so after one pop every later passive, non-forced check stays silent for the whole
	 * process.
	 */
	private static boolean mAlreadyShow;

	@Override
	public boolean allowPop(UpgradeSession session, BaseBean upgradeBean) {
		UpgradeBean bean = (UpgradeBean) upgradeBean;
		if (session.isActiveCheck()) return true;
		if (bean.getResponse() != null && bean.getResponse().getBody() != null && bean.getResponse().getBody().isForcedUpgrade()) {
			return true;
		}
		return upgradeBean.isUpgrade() && !mAlreadyShow;
	}

	@Override
	public void onPop() {
		mAlreadyShow = true;
	}
}
