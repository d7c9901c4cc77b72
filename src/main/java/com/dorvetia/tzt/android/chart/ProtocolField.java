/*
 * A tagged protocol field. decode reads a 4-byte id and a 4-byte type word from a buffer and takes
 * everything after them as the value: an Integer, BlockInfo, PriceCell, String or raw byte copy,
 * chosen by the low type code. encodedSize and encode write the same 8-byte header followed by the
 * value and set the type code from the value's Java class. Bit 0x1000 of the type word is ignored
 * when decoding and kept when encoding.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.PriceCell;

/**
 * 字段类，包含字段ID、字段类型
 * 
 *
 */
public class ProtocolField {
	
	public int		fieldId = 0;
	public int		valueType = 0;
	public Object	value = 0;
	
	/**
	 * Returns the offset after the value, which is the buffer's end for strings and byte copies,
	 * or -1 for a null field. If BlockInfo.parse or PriceCell.parse gives a negative offset, that
	 * offset is returned and field.value keeps its old content.
	 */
	public static int decode( ProtocolField field , byte[] buffer , int offset ) {
		if (field == null) return (-1);
			
		field.fieldId = ByteUtils.readInt( buffer , offset );
		offset += 4;
		field.valueType = ByteUtils.readInt( buffer , offset );
		offset += 4;
        
        // Integer, block and cell types are taken only when the bytes left match their exact size;
        // with any other length they fall to the final branch and become a raw byte copy. Example:
        // type 0x1003 gives an Integer with 4 bytes left, but a 6-byte array with 6 left.
        if ((field.valueType & ~0x1000) == 0x03 && buffer.length - offset == 4 ) {
			field.value = Integer.valueOf(ByteUtils.readInt(buffer, offset));
			offset += 4;
		} else if ((field.valueType & ~0x1000) == 0x01 && buffer.length - offset == BlockInfo.fixedSize() ) {
			BlockInfo info = new BlockInfo();
			offset = BlockInfo.parse(info, buffer, offset);
			if ( offset >= 0 ) {
				field.value = info;
			}
		} else if ((field.valueType & ~0x1000) == 0x07 && buffer.length - offset == PriceCell.fixedSize() ) {
			PriceCell tick = new PriceCell();
			offset = PriceCell.parse( tick, buffer, offset );
			if ( offset >= 0 ) {
				field.value = tick;
			}
		} else if ((field.valueType & ~0x1000) == 0x05 ) {
			// The whole remainder becomes the text, decoded with the platform default charset,
			// which encode also uses through getBytes.
			String textval = new String( buffer , offset , buffer.length - offset );
			field.value = textval;
			offset = buffer.length;
			
		} else if ((field.valueType & ~0x1000) == 0x06 ) {
			byte[] bufferval = new byte[ buffer.length - offset ];
			System.arraycopy( buffer , offset , bufferval , 0 , bufferval.length );
			offset += bufferval.length;
			field.value = bufferval;
		} else {
			byte[] bufferval = new byte[ buffer.length - offset ];
			System.arraycopy( buffer , offset , bufferval , 0 , bufferval.length );
			offset += bufferval.length;
			field.value = bufferval;
		}

		return offset;
	}
	
	/**
	 * The size is 8 header bytes plus the payload: the string bytes in the default charset, the
	 * array length, the fixed BlockInfo or PriceCell size, or 4 for anything else. The default
	 * Integer 0 therefore gives 12.
	 */
	public int encodedSize() {
		int result = ( value instanceof BlockInfo ? BlockInfo.fixedSize() : ( value instanceof String ? ((String) value).getBytes().length :
					  ( value instanceof byte[] ? ((byte[]) value).length : ( value instanceof PriceCell ? PriceCell.fixedSize() : 4) ) ) );

		return result + 8;
	}

	public byte[] encode() {
		int flen = encodedSize();
		byte[] buffer = new byte[flen];
		
		System.arraycopy( ByteUtils.intToBytes( fieldId ) , 0 , buffer , 0 , 4 );
		// The type code replaces the low three bits, so other bits already in valueType, such as 0x1000, are kept.
		if ( value instanceof BlockInfo ) {
			valueType = ( valueType & ~0x7 ) | 1;
			System.arraycopy( ByteUtils.intToBytes( valueType ) , 0 , buffer , 4 , 4 );
			System.arraycopy( ((BlockInfo) value).toBytes() , 0 , buffer , 8 , BlockInfo.fixedSize() );
			
		} else if ( value instanceof String ) {
			valueType = ( valueType & ~0x7 ) | 5;
			System.arraycopy( ByteUtils.intToBytes( valueType ) , 0 , buffer , 4 , 4 );
			
			String textval = (String) value;
			System.arraycopy( textval.getBytes() , 0 , buffer , 8 , textval.getBytes().length );
		} else if ( value instanceof byte[] ) {
			valueType = ( valueType & ~0x7 ) | 6;
			System.arraycopy( ByteUtils.intToBytes( valueType ) , 0 , buffer , 4 , 4 );
			
			byte[] bufferval = (byte[]) value;
			System.arraycopy( bufferval , 0 , buffer , 8 , bufferval.length );
		} else if ( value instanceof PriceCell ) {
			valueType = ( valueType & ~0x7 ) | 7;
			System.arraycopy( ByteUtils.intToBytes( valueType ) , 0 , buffer , 4 , 4 );
			
			PriceCell tick = (PriceCell) value;
			System.arraycopy( tick.toBytes() , 0 , buffer , 8 , tick.getSize() );
		} else if ( value instanceof Integer ) {
			valueType = ( valueType & ~0x7 ) | 3;
			System.arraycopy( ByteUtils.intToBytes( valueType ) , 0 , buffer , 4 , 4 );

			System.arraycopy( ByteUtils.intToBytes( ((Integer) value).intValue() ) , 0 , buffer , 8 , 4 );
		} else {
			// For a value of no known class, only the type word with code 0 is written, and the 4
			// payload bytes counted by encodedSize stay zero.
			valueType &= ~0x7;
			System.arraycopy( ByteUtils.intToBytes( valueType ) , 0 , buffer , 4 , 4 );
		}
		
		return buffer;
	}
}
