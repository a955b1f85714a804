/*
 * Declares an open ComponentActivity subclass that adds no behavior.
 */
package com.evtevia.kit.activity

@Suppress("CanBeParameter", "DEPRECATION")
open class PortraitComponentActivity : ComponentActivity()
