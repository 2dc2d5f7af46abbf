// Stand-in for the Branch attribution SDK session entry (no attribution service: sessions report nothing).
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

public class Branch {
    public interface BranchReferralInitListener {
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public static class InitSessionBuilder {
        BranchReferralInitListener callback;
        Uri data;

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        /**
         * Empty, as is reInit: the callback never runs, unlike Branch, which opens a session.
         */
        public void init() {
        }

        public void reInit() {
        }
    }
}
