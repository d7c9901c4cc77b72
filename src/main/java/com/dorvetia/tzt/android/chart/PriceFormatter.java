/*
 * Static helpers that turn fixed-point quote values into display text. precisionOf and
 * defaultPrecision choose a decimal count from a quote's code bits, and unitScale picks a divisor
 * from the code. formatRounded and formatValue round half up: they add half a unit in the last
 * kept place, then cut the decimal string. formatValue also adds a sign relative to a reference
 * value, an optional percent sign and special text for zero.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.CodeName;

/**
 *	价格格式化类
 *
 */
public class PriceFormatter {
	
	private static String EMPTY_TEXT = " -";

	/**
	 * Returns 1 for a null quote, for codes whose high bits are 0x1100 with low digit 0xA, or for
	 * codes whose type bits are 0x2000; any other code goes to defaultPrecision with the caller's
	 * value. The null test comes first, so quote.code is never read on null.
	 */
	public static int	precisionOf( CodeName quote , int precisionval ) {

		return ( quote == null || ( StatusWord.getHighBits( quote.code ) == 0x1100 && StatusWord.getLowDigit( quote.code ) == 0xA ) || 
				 StatusWord.getTypeBits( quote.code ) == 0x2000 ) ? 1 : defaultPrecision( quote.code , precisionval );
	}
	
	/**
	 * A positive precisionval is returned unchanged. Zero or a negative value becomes 1 for type
	 * bits 0x4000, 0x5000 or -0x8000, for type 0x1000 with low nibble 0x3, or for index codes, and
	 * 100 for everything else.
	 */
	public static int	defaultPrecision( short code , int precisionval ) {

		int		result = precisionval;

		if ( precisionval <= 0 ) {

			if ( StatusWord.getTypeBits( code ) == 0x4000 || StatusWord.getTypeBits( code ) == 0x5000 || 
				 StatusWord.getTypeBits( code ) == -0x8000 ) {
			
				result = 1;

			}
			else {

				if ( ( StatusWord.getTypeBits( code ) == 0x1000 && StatusWord.getLowNibble( code ) == 0x3 ) ||
					 StatusWord.isIndex( code ) ) 
					result = 1;
				else result = 100;
			}
		}

		return result;
	}
	
	/**
	 * Precisions 1 to 4 keep that many decimals; any other value rounds to a whole number.
	 * Example, precision 1 and 2.37: 2.42 is padded to "2.420", the point sits at 1, and the first
	 * 3 characters give "2.4".
	 */
	public static String formatRounded( double value , int precision ) {
		

		String result = "";
		String text = "";
		int index;
		
		if ( precision == 1 ) {
			
			result = result + String.valueOf( 0.05 + value );
			
			index = result.indexOf( "." );
			if ( index < 0 )
				result = result + ".0";
			else {
				
				text = result + "0";
				result = text.substring( 0 , 2 + index );
			}
		}
		else {
			if ( precision == 2 ) {
				
				result = result + String.valueOf( 0.005 + value  );
				
				index = result.indexOf( "." );
				if ( index < 0 )
					result = result + ".00";
				else {
					
					// The padding keeps the substring end inside the string when valueOf gives
					// fewer decimals than needed, so "1.0" at precision 2 becomes "1.000" and is
					// cut to "1.00".
					text = result + "00";
					result = text.substring( 0 , 3 + index );
				}
			}
			else {
				if ( precision == 3 ) {
					
					result = result + String.valueOf( 0.0005 + value );

					index = result.indexOf( "." );
					if ( index < 0 )
						result = result + ".000";
					else {
						
						text = result + "000";
						result = text.substring( 0 , 4 + index );
					}
				}
				else {
					if ( precision == 4 ) {
						
						result = result + String.valueOf( 0.00005 + value );

						index = result.indexOf( "." );
						if ( index < 0 )
							result = result + ".0000";
						else {
							
							text = result + "0000";
							result = text.substring( 0 , 5 + index );
						}
					}
					else {
						
						// Other precisions add 0.5 and drop everything from the point, so 2.5
						// gives "3".
						result = result + String.valueOf( 0.5 + value );
						index = result.indexOf( "." );
						if ( index >= 0 ) result = result.substring( 0 , index );
					}
				}
			}
		}
		
		// Prepends a 0 if the decimal point was the first character.
		if ( index == 0 ) result = "0" + result;
		return result;
	}
	
	// stylebits: 0x1 no "+" when rising, 0x2 no "-" when falling, 0x4 append "%",
	// 0x8 blank for zero, 0x10..0x100 zero shown with 0..4 decimals (all of 0x1f0: by precision)
	public static String formatValue( long value , int parityVal , int unitprecision , int precisionval , int stylebits ) {

		String buffer = "";
		String sign = "";
		
		// A zero value, or a unit of zero or less that the division below cannot use, gets zero
		// text instead of a number. Flag 0x8 gives a single space, then the 0x1f0 bits are
		// checked, and with none of them set the result is " -".
		if ( value == 0 || unitprecision <= 0 )
			if ( ( stylebits & 0x8 ) != 0 )
				buffer = " ";
			else {
				if ( ( stylebits & 0x1f0 ) != 0 ) {
					// With all five zero bits set, the decimal count comes from precisionval;
					// precisions outside 0 to 4 give two spaces.
					if ( ( stylebits & 0x1f0 ) == 0x1f0 ) {
						if ( precisionval == 0 )
							buffer = " 0";
						else {
							if ( precisionval == 1 )
								buffer = " 0.0";
							else {
								if ( precisionval == 2 )
									buffer = " 0.00";
								else {
									if ( precisionval == 3 )
										buffer = " 0.000";
									else {
										if ( precisionval == 4 )
											buffer = " 0.0000";
										else buffer = "  ";
									}
								}
							}
						}
					} else {
						// Otherwise the lowest set bit wins, so 0x10 together with 0x40 gives "
						// 0".
						if ( ( stylebits & 0x10 ) != 0 )
							buffer = " 0";
						else {
							if ( ( stylebits & 0x20 ) != 0 )
								buffer = " 0.0";
							else {
								if ( ( stylebits & 0x40 ) != 0 )
									buffer = " 0.00";
								else {
									if ( ( stylebits & 0x80 ) != 0 )
										buffer = " 0.000";
									else {
										if ( ( stylebits & 0x100 ) != 0 )
											buffer = " 0.0000";
										else buffer = "  ";
									}
								}									
							}
						}
					}
				} else buffer = EMPTY_TEXT;
			}
		else {
			// The sign compares the raw value with parityVal before the absolute value is taken.
			// Above gives "+" (a space with 0x1), equal gives a space, and below gives "-" (a
			// space with 0x2).
			if ( value > parityVal )
				if ( ( stylebits & 0x1 ) != 0 )
					sign = " ";
				else sign = "+";
			else {
				if ( value == parityVal )
					sign = " ";
				else if ( ( stylebits & 0x2 ) != 0 )
					sign = " ";
				else sign = "-";
			}
			
			if ( value < 0 ) value = - value;
			if ( precisionval < 0 ) {
				// A negative precisionval means a zero-padded whole number of that width: -3
				// builds "%03d", so 5000 with unit 1000 prints "005" after the sign.
				String text = String.format( "%%0%dd" , -precisionval );
				buffer = sign + String.format( text , Integer.valueOf( (int) ( value / unitprecision ) ) );
			}
			else {
				if ( precisionval == 0 ) {

					buffer = sign + String.valueOf( (int) ( value / unitprecision ) );
				}
				else {
					if ( precisionval == 1 ) {

						buffer = sign + String.valueOf( 0.05 + (double) value / unitprecision );

						int index = buffer.indexOf( "." );
						if ( index < 0 )
							buffer = buffer + ".0";
						else {
													
							String result = buffer + "0";
							buffer = result.substring( 0 , 2 + index );
						}
					}
					else {
						
						if ( precisionval == 2 ) {
							
							// Example: 12345 with unit 1000 is 12.345; adding 0.005 gives about
							// 12.35, and keeping 2 characters past the point at index 3 gives
							// "+12.35".
							buffer = sign + String.valueOf( 0.005 + (double) value / unitprecision );

							int index = buffer.indexOf( "." );
							if ( index < 0 )
								buffer = buffer + ".00";
							else {
								
								String result = buffer + "00";
								buffer = result.substring( 0 , 3 + index );
							}
						}
						else {
							if ( precisionval == 3 ) {
								
								buffer = sign + String.valueOf( 0.0005 + (double) value / unitprecision );
																
								int index = buffer.indexOf( "." );
								if ( index < 0 )
									buffer = buffer + ".000";
								else {
									
									String result = buffer + "000";
									buffer = result.substring( 0 , 4 + index );
								}
							}
							else {
								if ( precisionval == 4 ) {
									
									buffer = sign + String.valueOf( 0.00005 + (double) value / unitprecision );
																		
									int index = buffer.indexOf( "." );
									if ( index < 0 )
										buffer = buffer + ".0000";
									else {
										
										String result = buffer + "0000";
										buffer = result.substring( 0 , 5 + index );
									}
								}
								else {
									
									// Precisions above 4 give a whole number, like precision 0,
									// but round by adding 0.5 instead of truncating.
									buffer = sign + String.valueOf( 0.5 + (double) value / unitprecision );
									
									int index = buffer.indexOf( "." );
									if ( index >= 0 ) buffer = buffer.substring( 0 , index );
								}
							}
						}
					}
				}
			}
			
			if ( ( stylebits & 0x4 ) != 0 ) {
				buffer = buffer + "%";				
			}
		}

		// Text longer than 8 characters is cut to 8 only if it has a point and the cut keeps at
		// least precisionval decimals; otherwise it stays whole. So "+12.3456%" at precision 4
		// loses its percent sign, while "+1234.567" at precision 3 keeps all 9 characters.
		if ( buffer.length() > 8 )
		{
			String result = buffer.substring( 0 , 8 );
			int index = result.indexOf( "." );
			int len = result.substring( 1 + index ).length();

			if ( index >= 0 && len >= precisionval ) buffer = result;
		} 
		else {
			// Empty text is shown as " -", the same as the zero case with no flags.
			if ( buffer.length() <= 0 )	buffer = EMPTY_TEXT;
		}
	
		return buffer;
	}

	public static short unitScale( short code ) {

		// Returns 10000 only for codes that are not status one and whose type bits are -0x8000;
		// every other code gets 1000.
		return ( ! StatusWord.isStatusOne( code ) && StatusWord.getTypeBits( code ) == -0x8000 ? (short) 10000 : (short) 1000 );
	}

}
