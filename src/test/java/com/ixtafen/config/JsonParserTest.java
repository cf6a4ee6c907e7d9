/*
 * Evaluates rules with JsonParser.isMatch against a fixed map of three values, giving each
 * operator cases that match, that fail, and that meet a value of another type or a missing one.
 * match() parses the rule text into a JSONObject and passes values::get as the lookup, so a key
 * absent from the map, such as none, reads as null.
 */
package com.ixtafen.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtafen.config.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The JSON rule engine's operators, each true, false and on a value of another type. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    /**
     * JUnit builds a new instance for each test, so the map and its initializer values are fresh
     * every time.
     */
    private final Map<String, Object> values = new HashMap<>();

    {
        values.put("days", 3);
        values.put("ver", "1.10.2");
        values.put("name", "colour_book");
    }

    private boolean match(String rule) throws JSONException {
        return JsonParser.INSTANCE.isMatch(new JSONObject(rule), values::get);
    }

    @Test
    public void comparisonOperators() throws JSONException {
        assertTrue(match("{\"days\": {\"$gt\": 2}}"));
        // 3 is not greater than 3: $gt is strict, while $gte on the next line includes the value.
        assertFalse(match("{\"days\": {\"$gt\": 3}}"));
        assertTrue(match("{\"days\": {\"$gte\": 3}}"));
        assertFalse(match("{\"days\": {\"$gte\": 4}}"));
        assertTrue(match("{\"days\": {\"$lt\": 4}}"));
        assertFalse(match("{\"days\": {\"$lt\": 3}}"));
        assertTrue(match("{\"days\": {\"$lte\": 3}}"));
        assertFalse(match("{\"days\": {\"$lte\": 2}}"));
        assertTrue(match("{\"days\": {\"$between\": [3, 5]}}"));        // bounds included
        assertFalse(match("{\"days\": {\"$between\": [4, 5]}}"));
        // text orders as a version
        assertTrue(match("{\"ver\": {\"$gt\": \"1.9\"}}"));
        // Compared part by part, 10 beats 9, so 1.10.2 is the greater; plain text order would put
        // it first and make $lt true.
        assertFalse(match("{\"ver\": {\"$lt\": \"1.9.9\"}}"));
        // a missing value fails every ordering
        assertFalse(match("{\"none\": {\"$gte\": 0}}"));
    }

    @Test
    public void equalityAndMembershipOperators() throws JSONException {
        assertTrue(match("{\"days\": {\"$eq\": 3}}"));
        assertFalse(match("{\"days\": {\"$eq\": 3.0}}"));               // Int 3 is not Double 3.0
        assertTrue(match("{\"days\": {\"$ne\": 4}}"));
        assertFalse(match("{\"days\": {\"$ne\": 3}}"));
        assertTrue(match("{\"days\": {\"$in\": [1, 3]}}"));
        assertFalse(match("{\"days\": {\"$in\": [\"3\"]}}"));           // text "3" is not 3
        // A bare array stands for membership, matching like $in.
        assertTrue(match("{\"days\": [2, 3]}"));
        assertTrue(match("{\"days\": {\"$notIn\": [1, 2]}}"));
        assertFalse(match("{\"days\": {\"$notIn\": [3]}}"));
        assertTrue(match("{\"none\": {\"$null\": true}}"));
        assertFalse(match("{\"days\": {\"$null\": true}}"));
        assertTrue(match("{\"days\": {\"$notNull\": true}}"));
        assertFalse(match("{\"none\": {\"$notNull\": true}}"));
    }

    @Test
    public void textOperators() throws JSONException {
        // the read value is the receiver: it contains, starts or ends with the configured text
        assertTrue(match("{\"name\": {\"$contains\": \"our\"}}"));
        // The read value is shorter than the argument, so it cannot contain it.
        assertFalse(match("{\"name\": {\"$contains\": \"my_colour_book_2\"}}"));
        assertTrue(match("{\"name\": {\"$notContains\": \"dot\"}}"));
        assertFalse(match("{\"name\": {\"$notContains\": \"book\"}}"));
        assertTrue(match("{\"name\": {\"$startsWith\": \"col\"}}"));
        assertFalse(match("{\"name\": {\"$startsWith\": \"colour_book_2\"}}"));
        assertTrue(match("{\"name\": {\"$endsWith\": \"_book\"}}"));
        assertFalse(match("{\"name\": {\"$endsWith\": \"my_colour_book\"}}"));
        assertTrue(match("{\"days\": {\"$startsWith\": \"3\"}}"));      // a number reads as its text
        assertFalse(match("{\"none\": {\"$notContains\": \"x\"}}"));    // a missing value fails
        // A regex need only match part of the value: ur_b lies inside colour_book.
        assertTrue(match("{\"name\": {\"$regex\": \"ur_b\"}}"));
        // The anchor needs book at the start, which colour_book lacks.
        assertFalse(match("{\"name\": {\"$regex\": \"^book\"}}"));
    }

    @Test
    public void logicalOperators() throws JSONException {
        assertTrue(match("{\"$or\": [{\"days\": 1}, {\"days\": 3}]}"));
        // Neither 1 nor 2 equals 3, so $or fails.
        assertFalse(match("{\"$or\": [{\"days\": 1}, {\"days\": 2}]}"));
        assertTrue(match("{\"$and\": [{\"days\": 3}, {\"name\": \"colour_book\"}]}"));
        assertFalse(match("{\"$and\": [{\"days\": 3}, {\"name\": \"x\"}]}"));
        // $nor with a single non-matching rule holds.
        assertTrue(match("{\"$nor\": [{\"days\": 1}]}"));
        assertFalse(match("{\"$not\": {\"days\": 3}}"));
        // Inside a field, $not negates the operator: 3 > 5 is false, so the rule matches.
        assertTrue(match("{\"days\": {\"$not\": {\"$gt\": 5}}}"));
    }
}
