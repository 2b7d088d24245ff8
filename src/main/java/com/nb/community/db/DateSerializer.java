/*
 * Turns a Date into a text value for Jackson, at millisecond precision.
 */
package com.nb.community.db;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a Date as "yyyy-MM-dd HH:mm:ss.SSS", the format DateDeserialize reads back.
 */
public class DateSerializer extends JsonSerializer<Date> {
	/**
	 * The pattern carries no zone, so the time is written in the device's default time zone and
	 * must be read back in that same zone.
	 */
	@Override
	public void serialize(Date date, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
			throws IOException {
		// Created per call because SimpleDateFormat is not thread-safe.
		jsonGenerator.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date));
	}
}
