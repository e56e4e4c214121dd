/*
 * Parses an XML weather document into one WeatherSina holding a city, two status texts and two
 * temperatures, read from the city, status1, status2, temperature1 and temperature2 tags. Fields
 * keep their initial values, "晴", 18 and 25, when a tag is absent, and getTemp joins the two
 * temperatures into one display string.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherSina implements Serializable {
	@SerializedName("city")
	private String city;
	@SerializedName("status1")
	private String status1 = "晴";
	@SerializedName("status2")
	private String status2 = "晴";
	@SerializedName("temp1")
	private String temp1 = "18";
	@SerializedName("temp2")
	private String temp2 = "25";
	
	/**
	 * Returns null only when no pull parser can be created; once parsing starts, an XML or IO
	 * error is printed and the instance is returned with whatever fields were set before it.
	 */
	public static WeatherSina parseWeatherData(String xmlData) {
		WeatherSina info = null;
		info = new WeatherSina();
		List<WeatherSina> infos = new ArrayList<WeatherSina>();
		XmlPullParserFactory factory;
		XmlPullParser parser;
		try {
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			if (parser == null)
				return null;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			if (xmlData != null) {
				parser.setInput(new StringReader(xmlData));
			}
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// Each matching start tag overwrites its field, so if a tag appears twice the
				// later text wins.
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String rootName = parser.getName();
					if (rootName.equals("city")) {
						// nextText consumes the element's text and stops on its end tag, which the
						// next() at the bottom of the loop then steps past.
						info.setCity(parser.nextText());
					} else if (rootName.equals("status1"))
						info.setStatus1(parser.nextText());
					else if (rootName.equals("status2"))
						info.setStatus2(parser.nextText());
					else if (rootName.equals("temperature1"))
						info.setTemp1(parser.nextText());
					else if (rootName.equals("temperature2")) {
						info.setTemp2(parser.nextText());
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getCity() {
		return city;
	}

	public String getStatus1() {
		return status1;
	}

	public String getStatus2() {
		return status2;
	}

	/**
	 * Puts temp2 first: with the initial values this gives "25°C ~ 18°C".
	 */
	public String getTemp() {
		return temp2 + "°C ~ " + temp1 + "°C";
	}

	public String getTemp1() {
		return temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
}
