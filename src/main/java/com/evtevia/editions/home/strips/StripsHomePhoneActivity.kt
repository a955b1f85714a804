/*
 * Phone strips home that inherits every behaviour unchanged from the base.
 */
package com.evtevia.editions.home.strips

import com.dralanor.itch.core.ItchInjectable

@ItchInjectable
class StripsHomePhoneActivity : BaseStripsHomeActivity()
