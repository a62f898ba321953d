/*
 * Adds request parameters, as a string map, looked up per API name.
 */
package com.landanex.shop.network.volley;

import java.util.HashMap;

public interface IRequest extends com.landanex.headline.network.volley.IRequest {
	HashMap<String, String> getParams(String apiName);
}
