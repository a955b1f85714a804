/*
 * Shared string constants for two client keys and three template names, so callers compare against
 * one definition of each.
 */
package com.evtevia.editions;

public class Const {

    public static final String PROTEGEZVOUS_CLIENT_KEY = "pv";
    public static final String LEDEVOIR_CLIENT_KEY = "ledevoir";

    public static final String TEMPLATE_SOHO_STATS = "soho";
    public static final String TEMPLATE_CROSSWORD = "games";
    public static final String TEMPLATE_PRESS_READER = "pressreader";
}
