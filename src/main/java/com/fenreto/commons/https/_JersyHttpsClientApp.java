/*
 * Demo that creates a Jersey client and POSTs to the buy-tone path under a base URL read from the
 * ecommerce.url system property, with a default, sending sessionId and apiKey headers, accepting
 * JSON and printing the response body.
 */
package com.fenreto.commons.https;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

public class _JersyHttpsClientApp
{
	public _JersyHttpsClientApp()
	{
		Client client = Client.create();
		WebResource webresource = client.resource(System.getProperty("ecommerce.url", "https://192.168.254.12:8443/maps/resource/ecommerce/"));
		
		ClientResponse response = webresource.path("buy-tone").
									accept("application/json").
									header("sessionId", "demo_user").
									header("apiKey", "demo_user").
									post(ClientResponse.class);
		
		System.out.println(response.getEntity(String.class));
	}
	
	public static void main(String[] args)
	{
		new _JersyHttpsClientApp();
	}
}
