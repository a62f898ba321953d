/*
 * Supplies the string parameters for a request to a URL.
 */
package com.landanex.headline.network.volley;

import java.util.HashMap;

public interface IRequest {
    HashMap<String,String> getParams(String url);
}
