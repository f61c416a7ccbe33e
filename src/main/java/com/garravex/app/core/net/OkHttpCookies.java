/*
 * Makes an okhttp3 Cookie serializable by hand, since the Cookie fields are transient. writeObject
 * stores the name, value, expiry, domain, path and four flags, and readObject rebuilds a Cookie
 * from them into clientCookies. getCookies prefers that rebuilt cookie, so after deserialization
 * callers get the restored cookie even though the constructor's cookie is null.
 */
package com.garravex.app.core.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {
		
		private final transient Cookie cookies;
		private transient Cookie clientCookies;

		public OkHttpCookies(Cookie cookies) {
			this.cookies = cookies;
		}
		
		 public Cookie getCookies(){  
		     Cookie bestCookies = cookies;  
		     if(clientCookies != null){  
		         bestCookies = clientCookies;  
		     }  
		     return bestCookies;  
		 } 
		
		 /**
		  * readObject reads the fields in exactly this order, so the two methods must change
		  * together.
		  */
		 private void writeObject(ObjectOutputStream out) throws IOException {
			 out.writeObject(cookies.name());
			 out.writeObject(cookies.value());
			 out.writeLong(cookies.expiresAt());
			 out.writeObject(cookies.domain());
			 out.writeObject(cookies.path());
			 out.writeBoolean(cookies.secure());
			 out.writeBoolean(cookies.httpOnly());
			 out.writeBoolean(cookies.hostOnly());
			 out.writeBoolean(cookies.persistent());
	     } 
		 
		 private void readObject(ObjectInputStream in) throws IOException,
	     ClassNotFoundException { 
			 String name = (String) in.readObject();
			 String value = (String) in.readObject();
			 long expiresAt = in.readLong();
			 String domain = (String) in.readObject();
			 String path = (String) in.readObject();
			 boolean secure = in.readBoolean();
			 boolean httpOnly = in.readBoolean();
			 boolean hostOnly = in.readBoolean();
			 // persistent flag decides whether the expiry is restored
			 boolean persistent = in.readBoolean();

			 Cookie.Builder builder = new Cookie.Builder()
		         .name(name)
		         .value(value);
		     if (persistent) builder = builder.expiresAt(expiresAt);
		     // hostOnlyDomain keeps a host-only cookie matching just that host, while domain()
		     // also lets it match subdomains.
		     builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
		     builder = builder.path(path);
		     if (secure) builder = builder.secure();
		     if (httpOnly) builder = builder.httpOnly();
		     clientCookies = builder.build();	
	     } 

	}
