/*
 * Public-field message holding a token and a list of items, each with one string.
 */
package com.obraren.sceneadsdk.kuaishoucore.net;

import java.util.List;

/**
 * A Kuaishou bid request to the backend: the bid token ({@code a}) and its items.
 */
public class BidRequest {

    public String a;

    public List<AdItem> b;

    public static class AdItem {

        public String a;
    }
}
