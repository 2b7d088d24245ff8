/*
 * Jackson deserializer that turns a date string with milliseconds into a Date. It yields null
 * instead of failing when the value is absent or does not parse.
 */
package com.nb.community.db;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeserialize extends JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonParser jsonParser,
			DeserializationContext deserializationContext) throws IOException,
			JsonProcessingException {
		String str = jsonParser.getValueAsString(null);
		Date date = null;
		if (str != null) {
			// A new formatter is made on each call because SimpleDateFormat is not safe to share
			// across threads; parsing uses the device's default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			try {
				date = simpleDateFormat.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
}
