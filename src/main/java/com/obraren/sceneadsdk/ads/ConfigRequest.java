/*
 * Holds two public fields, a string and a list of strings, and has no behaviour of its own.
 */
package com.obraren.sceneadsdk.ads;

import java.util.List;

/**
 * AdConfigRequester's bid request: the network's bid token, and the request's info (app, position, code id).
 */
public class ConfigRequest {

    public String a;

    public List<String> b;
}
