/*
 * Public-field shape of the bid reply, nested as data, then bids, then each bid's price, win price
 * and win notice URL, all kept as strings.
 */
package com.obraren.sceneadsdk.kuaishoucore.net;

import java.util.List;

/**
 * The backend's reply to a Kuaishou bid request: its bids, the first of which a loader takes.
 */
public class BidResponse {

    public BidData data;

    public static class BidData {

        public List<BidItem> bids;

        public static class BidItem {

            /**
             * The price in fen.
             */
            public String price;

            /**
             * Left null when the reply has no win price, as in the test's bid.
             */
            public String winPrice;

            public String winNoticeUrl;
        }
    }
}
