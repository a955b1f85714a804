/*
 * Implements the javax.xml.datatype factory by handing each creation call straight to a
 * DurationImpl or XMLGregorianCalendarImpl constructor, or to a static factory method. It adds no
 * checks or state of its own, so parsing rules, accepted ranges and failure behavior all come from
 * those two classes. Durations can be built from lexical text, from a millisecond count, or from a
 * sign plus field values. Calendars can be built from no arguments, from lexical text, from a
 * GregorianCalendar, or from sets of int or BigInteger fields.
 */
package com.quatador.android.purchase.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public class DatatypeFactoryImpl extends DatatypeFactory {

	/*
	 * (non-Javadoc)
	 * @see javax.xml.datatype.DatatypeFactory#newDuration(java.lang.String)
	 */
  @Override
  public Duration newDuration(String lexicalRepresentation) {
    // Malformed text is rejected, if at all, inside the DurationImpl constructor; this method adds
    // no check.
    return new DurationImpl(lexicalRepresentation);
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newDuration(long)
   */
  @Override
  public Duration newDuration(long durationInMilliSeconds) {
    // The millisecond count is passed unchanged; splitting it into days, hours and so on is left
    // to DurationImpl.
    return new DurationImpl(durationInMilliSeconds);
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newDuration(boolean, java.math.BigInteger, java.math.BigInteger, java.math.BigInteger, java.math.BigInteger, java.math.BigInteger,
   * java.math.BigDecimal)
   */
  @Override
  public Duration newDuration(boolean isPositive, BigInteger years, BigInteger months, BigInteger days, BigInteger hours, BigInteger minutes, BigDecimal seconds) {
    // The sign and every field, including any nulls, reach the constructor exactly as given.
    return new DurationImpl(isPositive, years, months, days, hours, minutes, seconds);
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newXMLGregorianCalendar()
   */
  @Override
  public XMLGregorianCalendar newXMLGregorianCalendar() {
    // The calendar's initial field values are whatever the no-argument constructor sets.
    return new XMLGregorianCalendarImpl();
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newXMLGregorianCalendar(java.lang.String)
   */
  @Override
  public XMLGregorianCalendar newXMLGregorianCalendar(String lexicalRepresentation) {
    // Parsing of the lexical form happens in the constructor, which decides what input is
    // accepted.
    return new XMLGregorianCalendarImpl(lexicalRepresentation);
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newXMLGregorianCalendar(java.util.GregorianCalendar)
   */
  @Override
  public XMLGregorianCalendar newXMLGregorianCalendar(GregorianCalendar cal) {
    // Conversion from the GregorianCalendar, including its time zone, is done by the constructor.
    return new XMLGregorianCalendarImpl(cal);
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newXMLGregorianCalendar(int, int, int, int, int, int, int, int)
   */
  @Override
  public XMLGregorianCalendar newXMLGregorianCalendar(int year, int month, int day, int hour, int minute, int second, int millisecond, int timezone) {
    // Unlike the BigInteger overload below, this one goes through the static createDateTime, which
    // takes milliseconds as an int rather than a BigDecimal fractional second.
    return XMLGregorianCalendarImpl.createDateTime(year, month, day, hour, minute, second, millisecond, timezone);
  }

  /*
   * (non-Javadoc)
   * @see javax.xml.datatype.DatatypeFactory#newXMLGregorianCalendar(java.math.BigInteger, int, int, int, int, int, java.math.BigDecimal, int)
   */
  @Override
  public XMLGregorianCalendar newXMLGregorianCalendar(BigInteger year, int month, int day, int hour, int minute, int second, BigDecimal fractionalSecond, int timezone) {
    // A BigInteger year allows values outside int range, and the BigDecimal fractional second is
    // passed on with its full precision.
    return new XMLGregorianCalendarImpl(year, month, day, hour, minute, second, fractionalSecond, timezone);
  }

}
