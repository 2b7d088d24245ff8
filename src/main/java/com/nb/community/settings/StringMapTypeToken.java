/*
 * Jackson type token for reading JSON into a HashMap of strings.
 */
package com.nb.community.settings;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

class StringMapTypeToken extends TypeReference<HashMap<String, String>> {

}
