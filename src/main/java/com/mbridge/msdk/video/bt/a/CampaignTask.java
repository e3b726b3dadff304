/*
 * Runnable that records a campaign in a local frequency table, then passes it and its unit id to
 * its owner, even when no DAO is available. Any Throwable is logged under the OperateViews tag and
 * swallowed, so run never throws.
 */
package com.mbridge.msdk.video.bt.a;

import com.mbridge.msdk.foundation.db.g;
import com.mbridge.msdk.foundation.db.j;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.f_2;
import com.mbridge.msdk.foundation.tools.q;

final class CampaignTask implements Runnable {

    final c_2 owner;
    final CampaignEx campaign;

    CampaignTask(c_2 owner, CampaignEx campaign) {
        this.owner = owner;
        this.campaign = campaign;
    }

    @Override
    public final void run() {
        try {
            j dao = j.a(g.a(com.mbridge.msdk.foundation.controller.a_2.e().g()));
            if (dao != null) {
                // A new id gets a row holding the campaign's fca and fcb, d of 0, c of 1 and the
                // current time; a known id is passed to dao.b.
                if (!dao.a(this.campaign.getId())) {
                    f_2 frequency = new f_2();
                    frequency.a(this.campaign.getId());
                    frequency.a(this.campaign.getFca());
                    frequency.b(this.campaign.getFcb());
                    frequency.d(0);
                    frequency.c(1);
                    frequency.a(System.currentTimeMillis());
                    dao.a(frequency);
                } else {
                    dao.b(this.campaign.getId());
                }
            }
            c_2.access$4000(this.owner, this.campaign.getCampaignUnitId(), this.campaign);
        } catch (Throwable th) {
            q.a("OperateViews", th.getMessage(), th);
        }
    }
}
