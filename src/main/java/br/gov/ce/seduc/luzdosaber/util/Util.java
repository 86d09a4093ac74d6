/*
 * Gives static access to values in the classpath file properties.properties and to beans of the
 * Spring context built from applicationContext.xml.
 */
package br.gov.ce.seduc.luzdosaber.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Util {

	/**
	 * Built once when the class is first used, so that first use pays for loading the whole
	 * context.
	 */
	private static ApplicationContext app = new ClassPathXmlApplicationContext("applicationContext.xml");
	/**
	 * Static fields initialize top to bottom, so app already exists when this value is read.
	 */
	public final static String SCHEMA = Util.getValueProperty("schema");
	
	public Properties getProperties() {
		Properties prop = new Properties();		
		try {
			InputStream in = this.getClass().getResourceAsStream("/properties.properties");
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			return prop;
		} catch (IOException e) {
			return null;
		}
	}

	public static String getValueProperty(String key) {
		// Each call reloads the properties file, so nothing is cached between lookups.
		Util util = new Util();
		String value = (String) util.getProperties().get(key);

		// A value of ROOT, ignoring surrounding spaces, is replaced by the path_lds system
		// property, which the gateway sets on each request.
		if (value.trim().equals("ROOT")) {
			return System.getProperty("path_lds");
		}

		return value;
	}

	public static Object getBean(String bean) {
		return app.getBean(bean);
	}

}
